package app.home;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.DatabaseHelper;

/**
 * Shared by a screen and its tabs: the member record read from the database (re-read whenever
 * the account fields are stored), the balance mask, the menu key a banner asks for, and whether
 * the carousels may scroll on their own.
 */
public class SessionViewModel extends AndroidViewModel {
    private final MutableLiveData<BannerItem> userData = new MutableLiveData<>();
    private final MutableLiveData<String> menuCode = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> autoScroll = new MutableLiveData<>(true);
    private boolean hideBalance;

    public SessionViewModel(Application application) {
        super(application);
        reload();
    }

    /** Reads the member's row again and emits it, keeping the balance mask. */
    public void reload() {
        BannerItem item = DatabaseHelper.getInstance(getApplication()).readUser();
        BannerItem old = userData.getValue();
        item.setHideable(hideBalance);
        item.setMasked(old == null ? hideBalance : old.isMasked());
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
        item.setMasked(!item.isMasked());
        userData.setValue(item);
    }

    public void updateUserInfo(String level, String saldo, String saldoewallet, String saldoewallet2, String saldoewallet3,
                               String saldoewallet4, String saldoewallet5, String komisi, String poin, String nama, String flashnews) {
        DatabaseHelper.getInstance(getApplication()).updateAccount(level, saldo, saldoewallet, saldoewallet2, saldoewallet3,
                saldoewallet4, saldoewallet5, komisi, poin, nama, flashnews);
        reload();
    }

    /** Updates one row with the given SET clause, then re-reads the member. */
    public void saveRecord(String table, String setClause, String id) {
        DatabaseHelper.getInstance(getApplication()).saveRecord(table, setClause, id);
        reload();
    }

    public LiveData<String> getMenuCode() { return menuCode; }

    public void setMenuCode(String code) { menuCode.setValue(code); }

    public LiveData<Boolean> getAutoScroll() { return autoScroll; }

    public void setAutoScroll(boolean enabled) { autoScroll.setValue(enabled); }
}
