/*
 * Holds five e-wallet slots in three parallel arrays, indexed by slot minus one; set fills a slot
 * and the numbered getters read it back, and an unfilled slot returns the empty string.
 */
package com.quasarix.otoreport.library;

/** The member's e-wallet slots 1-5 as the server lists them: code, display name and fee. */
public class EwalletInfo {
    /**
     * Index 0 is slot 1, so one index picks a slot's code, name and fee together.
     */
    final String[] code = {"", "", "", "", ""};
    final String[] name = {"", "", "", "", ""};
    final String[] fee = {"", "", "", "", ""};

    /** Fills a slot (1-5); an empty code leaves it hidden. */
    public void set(int slot, String code, String name, String fee) {
        // The slot must be 1 to 5; slot 0 or 6 gives index -1 or 5 and throws
        // ArrayIndexOutOfBoundsException.
        this.code[slot - 1] = code;
        this.name[slot - 1] = name;
        this.fee[slot - 1] = fee;
    }

    /**
     * Each getEwalletNName returns the slot's code, and each getEwalletNLabel returns its display
     * name.
     */
    public String getEwallet1Name() { return code[0]; }
    public String getEwallet1Label() { return name[0]; }
    public String getEwallet1Fee() { return fee[0]; }
    public String getEwallet2Name() { return code[1]; }
    public String getEwallet2Label() { return name[1]; }
    public String getEwallet2Fee() { return fee[1]; }
    public String getEwallet3Name() { return code[2]; }
    public String getEwallet3Label() { return name[2]; }
    public String getEwallet3Fee() { return fee[2]; }
    public String getEwallet4Name() { return code[3]; }
    public String getEwallet4Label() { return name[3]; }
    public String getEwallet4Fee() { return fee[3]; }
    public String getEwallet5Name() { return code[4]; }
    public String getEwallet5Label() { return name[4]; }
    public String getEwallet5Fee() { return fee[4]; }
}
