/*
 * Holds one BannerItem LiveData for the signed-in member, plus a menu-code LiveData and an
 * auto-scroll LiveData that a screen and its fragments observe together. Every write to the
 * member's account row goes through updateUserInfo or saveRecord, which then call reload so a
 * fresh record read from DatabaseHelper replaces the emitted one. The hide-balance choice lives in
 * hideBalance and is copied onto each new record, while the current mask state is carried over
 * from the previous record. The setters here use setValue, so they must run on the main thread;
 * only reload also accepts other threads.
 */
package app.home;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.EwalletInfo;

/**
 * Shared by a screen and its tabs: the member record read from the database (re-read whenever
 * the account fields are stored), the balance mask, the menu key a banner asks for, and whether
 * the carousels may scroll on their own.
 */
public class SessionViewModel extends AndroidViewModel {
    private final MutableLiveData<BannerItem> userData = new MutableLiveData<>();
    /**
     * Starts empty, so observers get "" until a banner asks for a menu.
     */
    private final MutableLiveData<String> menuCode = new MutableLiveData<>("");
    /**
     * Carousels scroll on their own until they are told otherwise.
     */
    private final MutableLiveData<Boolean> autoScroll = new MutableLiveData<>(true);
    private boolean hideBalance;
    private final EwalletInfo ewalletInfo = new EwalletInfo();
    private String[] paymentInfo;

    public SessionViewModel(Application application) {
        super(application);
        // Emits the first record at once, so getValue is non-null for the methods below when the
        // model is built on the main thread.
        reload();
    }

    /** Reads the member's row again and emits it, keeping the balance mask. */
    public void reload() {
        BannerItem item = DatabaseHelper.getInstance(getApplication()).readUser();
        BannerItem old = userData.getValue();
        // Hideable must be set before the mask, because setMasked ignores a true value on a record
        // that is not hideable.
        item.setHideable(hideBalance);
        // The first record takes the feature default, and later ones keep what the user chose; for
        // example, balances the user has revealed stay revealed after a save.
        item.setMasked(old == null ? hideBalance : old.isMasked());
        // setValue makes the record visible to getValue immediately; from a worker thread,
        // postValue delivers it later.
        if (Looper.myLooper() == Looper.getMainLooper()) userData.setValue(item);
        else userData.postValue(item);
    }

    public LiveData<BannerItem> getUserData() { return userData; }

    /** With the hide-balance feature on, balances start masked and a tap shows them. */
    public void setHideBalance(boolean hide) {
        hideBalance = hide;
        BannerItem item = userData.getValue();
        item.setHideable(hide);
        item.setMasked(hide);
        userData.setValue(item);
    }

    /** Masks or shows the balances of the current record. */
    public void refreshBalances() {
        BannerItem item = userData.getValue();
        // With the feature off the record is not hideable, so flipping false to true leaves it
        // false and the balances stay shown.
        item.setMasked(!item.isMasked());
        userData.setValue(item);
    }

    public void updateUserInfo(String level, String saldo, String saldoewallet, String saldoewallet2, String saldoewallet3,
                               String saldoewallet4, String saldoewallet5, String komisi, String poin, String nama, String flashnews) {
        DatabaseHelper.getInstance(getApplication()).updateAccount(level, saldo, saldoewallet, saldoewallet2, saldoewallet3,
                saldoewallet4, saldoewallet5, komisi, poin, nama, flashnews);
        // Re-reading after the write makes the emitted record match the database.
        reload();
    }

    /** Updates one row with the given SET clause, then re-reads the member. */
    public void saveRecord(String table, String setClause, String id) {
        DatabaseHelper.getInstance(getApplication()).saveRecord(table, setClause, id);
        reload();
    }

    public EwalletInfo getEwalletInfo() { return ewalletInfo; }

    public void setEwallet1Info(String kode, String nama, String saldo, String admin, String jenisgambar, String icon,
                                 String jenisaction, String link, String metodetrx, String projecttrx) {
        ewalletInfo.set(1, kode, nama, admin);
    }

    public void setEwallet2Info(String kode, String nama, String saldo, String admin, String jenisgambar, String icon,
                                 String jenisaction, String link, String metodetrx, String projecttrx) {
        ewalletInfo.set(2, kode, nama, admin);
    }

    public void setEwallet3Info(String kode, String nama, String saldo, String admin, String jenisgambar, String icon,
                                 String jenisaction, String link, String metodetrx, String projecttrx) {
        ewalletInfo.set(3, kode, nama, admin);
    }

    public void setEwallet4Info(String kode, String nama, String saldo, String admin, String jenisgambar, String icon,
                                 String jenisaction, String link, String metodetrx, String projecttrx) {
        ewalletInfo.set(4, kode, nama, admin);
    }

    public void setEwallet5Info(String kode, String nama, String saldo, String admin, String jenisgambar, String icon,
                                 String jenisaction, String link, String metodetrx, String projecttrx) {
        ewalletInfo.set(5, kode, nama, admin);
    }

    public void clearEwallet1() { ewalletInfo.set(1, "", "", ""); }
    public void clearEwallet2() { ewalletInfo.set(2, "", "", ""); }
    public void clearEwallet3() { ewalletInfo.set(3, "", "", ""); }
    public void clearEwallet4() { ewalletInfo.set(4, "", "", ""); }
    public void clearEwallet5() { ewalletInfo.set(5, "", "", ""); }

    /** The payment texts of the balance reply (0110, 0111, 0011, 1011). */
    public void setPaymentInfo(String info0110, String info0111, String info0011, String info1011) {
        paymentInfo = new String[]{info0110, info0111, info0011, info1011};
    }

    /** The wallet slots are in: the record is emitted again so the screen draws them. */
    public void finishLoading() { userData.setValue(userData.getValue()); }

    public LiveData<String> getMenuCode() { return menuCode; }

    public void setMenuCode(String code) { menuCode.setValue(code); }

    public LiveData<Boolean> getAutoScroll() { return autoScroll; }

    public void setAutoScroll(boolean enabled) { autoScroll.setValue(enabled); }
}
