/*
 * Plain record of the member's row, with package-private fields so DatabaseHelper can fill them
 * directly. The getters for the balance and the five e-wallet balances go through shown, so the
 * mask covers those values but not commission or points.
 */
package com.quasarix.otoreport.library;

/**
 * The signed-in member's record (the "user" row) as the screens show it. Balances read "******"
 * while they are masked; the view model flips the mask on this same object.
 */
public class BannerItem {
    String memberId, token, level, balance, commission, points, name, runningText, menuRights;
    String ewallet1, ewallet2, ewallet3, ewallet4, ewallet5;
    boolean hideable, masked;

    private String shown(String value) {
        return masked ? "******" : value;
    }

    public String getMemberId() { return memberId; }
    /**
     * Token, level and running text come back as "" when null; the other getters may return null.
     */
    public String getToken() { return token == null ? "" : token; }
    public String getLevel() { return level == null ? "" : level; }
    public String getName() { return name; }
    public String getBalance() { return shown(balance); }
    public boolean isVisible() { return hideable; }
    public String getCommission() { return commission; }
    public String getPoints() { return points; }
    public String getRunningText() { return runningText == null ? "" : runningText; }
    public String getMenuRights() { return menuRights; }
    public String getEwalletBalance() { return shown(ewallet1); }
    public String getEwalletBalance2() { return shown(ewallet2); }
    public String getEwalletBalance3() { return shown(ewallet3); }
    public String getEwalletBalance4() { return shown(ewallet4); }
    public String getEwalletBalance5() { return shown(ewallet5); }

    /**
     * A record that is not hideable can never be masked: with hideable false, setMasked(true)
     * leaves masked false, so setHideable has to run first.
     */
    public void setMasked(boolean masked) { this.masked = hideable && masked; }
    public boolean isMasked() { return masked; }
    public void setHideable(boolean hideable) { this.hideable = hideable; }
}
