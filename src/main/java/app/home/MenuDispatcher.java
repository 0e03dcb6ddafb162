/*
 * Maps menu keys from the home screen and side menu to Android screens, and guards the route into
 * settings. dispatchMenuKey walks a single else-if chain of exact string matches. Most branches
 * build an explicit Intent to a transaction form activity with a fixed set of String extras plus
 * the modejadwal value held in scheduleMode. Other branches open history, account or web screens,
 * send an external ACTION_VIEW link, or restart MainActivity. Two keys share a settings gate that
 * reads the default SharedPreferences and picks fingerprint authentication, the password dialog
 * from showPasswordDialog, or a direct launch; that dialog, verifyPassword and its error dialog
 * call each other in a loop driven by button presses.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.CekSaldoActivity;
import com.quasarix.otoreport.CsoActivity;
import com.quasarix.otoreport.DaftarkanAgenActivity;
import com.quasarix.otoreport.HistoryInboxActivity;
import com.quasarix.otoreport.HistoryMutasiActivity;
import com.quasarix.otoreport.HistoryTrxActivity;
import com.quasarix.otoreport.IsiPulsaActivity;
import com.quasarix.otoreport.ListDownlineActivity;
import com.quasarix.otoreport.ListPengirim;
import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.NfcActivity;
import com.quasarix.otoreport.PilihKategoriActivity;
import com.quasarix.otoreport.PilihProdukActivity;
import com.quasarix.otoreport.PriceListActivity;
import com.quasarix.otoreport.R;
import com.quasarix.otoreport.RekapPiutangActivity;
import com.quasarix.otoreport.Settings2Activity;
import com.quasarix.otoreport.SettingsActivity;
import com.quasarix.otoreport.StrukActivity;
import com.quasarix.otoreport.SubKategoriActivity;
import com.quasarix.otoreport.TiketDepositActivity;
import com.quasarix.otoreport.TransaksiDownlineActivity;
import com.quasarix.otoreport.TransferSaldoActivity;
import com.quasarix.otoreport.TukarPoinSaldoActivity;
import com.quasarix.otoreport.WebViewActivity;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;

/**
 * Stateless apart from its three final fields, so one instance can serve any number of
 * dispatchMenuKey calls from the Activity that owns it. Every Intent, preference read and dialog
 * uses that Activity as its Context, so the instance should not outlive it.
 */
public class MenuDispatcher {

    /**
     * The Context for every Intent, preference lookup, string resource and AlertDialog built here.
     * The fingerprint path casts it to FragmentActivity, so that path needs a FragmentActivity or
     * the cast throws ClassCastException.
     */
    private final Activity activity;
    private final BannerItem session;
    /**
     * Sent as the modejadwal extra by every form-launching branch of dispatchMenuKey. It is fixed
     * at construction, so changing the mode means building a new dispatcher.
     */
    private final String scheduleMode;

    /**
     * Two-argument form; it fixes scheduleMode to the string "0", so every form launched through
     * this instance carries modejadwal "0". Use the three-argument constructor to pass any other
     * mode.
     */
    public MenuDispatcher(Activity activity, BannerItem session) {
        this.activity = activity;
        this.session = session;
        this.scheduleMode = "0";
    }

    /**
     * Success callback for the fingerprint gate on key "94597". It launches SettingsActivity on
     * top of the current task, so Back returns to the caller.
     */
    private void openSettings() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Failure callback for the fingerprint gate on key "94597". It replaces the whole task with a
     * fresh MainActivity flagged to exit, then finishes the caller.
     */
    private void exitToMain() {
        // Intent.makeRestartActivityTask builds a launcher-style MAIN intent for the component and
        // already carries FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK. Starting it
        // therefore wipes the existing back stack before MainActivity becomes the root.
        Intent intent = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class)
                .getComponent());
        // addFlags ORs these into the flags set above rather than replacing them, so CLEAR_TASK
        // from makeRestartActivityTask stays in force alongside CLEAR_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ACTIVITY_NO_HISTORY, MainActivity is not kept in the stack once the user
        // leaves it, so Back cannot return to this exit instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Boolean extra read by MainActivity. Every restart path in this class sets it to true,
        // and the logout branch of dispatchMenuKey uses a separate "logout" extra instead.
        intent.putExtra("keluar", true);
        activity.startActivity(intent);
        // Finishing the caller keeps the calling Activity from lingering after the task restart.
        // The dialog-driven restart helpers below leave this call out.
        activity.finish();
    }

    /**
     * Success callback for the side-menu fingerprint gate on key "sidemenu9312". Its body matches
     * openSettings line for line, so a change to one should be mirrored in the other.
     */
    private void openSettingsFromMenu() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Failure callback for the side-menu fingerprint gate. It builds the same flags and keluar
     * extra as exitToMain and also finishes the caller; keep the two in step when changing the
     * restart behaviour.
     */
    private void exitToMainAgain() {
        Intent intent = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class)
                .getComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("keluar", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Handler for the button labelled "Cancel" on the wrong-password dialog. It dismisses that
     * dialog and restarts MainActivity as a fresh task with keluar true. Unlike exitToMain it does
     * not call finish on the caller, and clearing the task is left to the CLEAR_TASK flag from
     * makeRestartActivityTask.
     */
    private void restartMainAfterDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class)
                .getComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("keluar", true);
        activity.startActivity(intent);
    }

    /**
     * Handler for the retry button on the wrong-password dialog. It ignores both arguments and
     * opens a brand-new password dialog, so every retry builds a new dialog and a new EditText
     * instead of reusing the old ones.
     */
    private void retryPasswordPrompt(DialogInterface dialog, int which) {
        showPasswordDialog();
    }

    /**
     * Positive-button handler of the password dialog. It compares the typed text with the password
     * stored under "setpassword" in the default SharedPreferences. A match opens SettingsActivity;
     * anything else opens an error dialog whose two buttons either restart MainActivity or loop
     * back to showPasswordDialog.
     */
    private void verifyPassword(EditText passwordInput,
                                DialogInterface dialog,
                                int which) {
        // getText on an EditText returns an Editable; toString takes a snapshot of the field at
        // the moment the button is pressed.
        String typed = passwordInput.getText().toString();
        // The stored value is read on every attempt, not cached, so a password changed elsewhere
        // takes effect at the next press. A missing key yields null through the default argument.
        String savedPassword = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("setpassword", null);

        // A match needs a non-null, non-empty stored password and an exact, case-sensitive equals
        // with no trimming. Example: stored "1234" and typed "1234" opens settings; typed "1234 "
        // or "123" fails. If nothing is stored, every attempt fails, including an empty input.
        if (savedPassword != null
                && !savedPassword.isEmpty()
                && typed.equals(savedPassword)) {

            // The dialog is dismissed before the settings screen starts so it does not stay
            // attached to the Activity behind the new screen.
            dialog.dismiss();
            Intent intent = new Intent(activity, SettingsActivity.class);
            activity.startActivity(intent);

        } else {

            // The error text comes from the string resource pesan_error, so it follows the device
            // locale; the title "Error" and the button label "Cancel" are literal and do not.
            String errorMessage = activity.getString(R.string.pesan_error);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Error");
            builder.setMessage(errorMessage);

            // The positive slot is labelled "Cancel" and leads to restartMainAfterDialog, which
            // resets the whole task. A failed attempt therefore offers only two ways on: restart
            // or retry.
            builder.setPositiveButton("Cancel", (dialog1, which1) ->
                    restartMainAfterDialog(dialog1, which1));

            // The negative slot carries the localized coba_lagi label and reopens the password
            // prompt. Each failure adds one more dialog, and this chain has no cap on attempts.
            builder.setNegativeButton(activity.getString(R.string.coba_lagi),
                    (dialog1, which1) -> retryPasswordPrompt(dialog1, which1));

            // The error dialog is not made non-cancelable, unlike the password dialog, so Back or
            // a touch outside can close it without taking either button. The user is then left on
            // the calling screen with no settings launched.
            builder.create().show();
        }
    }

    /**
     * Negative-button handler of the password dialog itself. It matches restartMainAfterDialog
     * step for step: dismiss, restart MainActivity as a fresh task with keluar true, and no finish
     * call.
     */
    private void restartMainAfterCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class)
                .getComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("keluar", true);
        activity.startActivity(intent);
    }

    /**
     * Three-argument form; the given scheduleMode becomes the modejadwal extra of every form this
     * dispatcher opens. The value is stored as given; no null or format check is made here.
     */
    public MenuDispatcher(Activity activity, BannerItem session, String scheduleMode) {
        this.activity = activity;
        this.session = session;
        this.scheduleMode = scheduleMode;
    }

    /**
     * Runs the first branch whose literal equals menuKey, and at most one branch runs per call.
     * Keys are compared exactly and case-sensitively, so "96204" matches but " 96204" or
     * "SIDEMENU9315" match nothing. A key that matches no branch falls off the end with no effect.
     */
    public void dispatchMenuKey(String menuKey) {
        // An empty key returns early. A null key never reaches the comparisons because isEmpty
        // throws NullPointerException first; all later comparisons put the literal first and would
        // tolerate null.
        if (menuKey.isEmpty()) {
            return;
        }

        if ("96204".equals(menuKey)) {
            // Form branches share one recipe: an explicit Intent, about two dozen String extras,
            // and modejadwal from scheduleMode. Every value, even a number like "2" or "0", is a
            // String, so the receiving activity must read them with getStringExtra; getIntExtra
            // would miss them and return its default. Here the target is IsiPulsaActivity with
            // flowmenu "5", and jenis and title share one label.
            Intent intent = new Intent(activity, IsiPulsaActivity.class);
            intent.putExtra("jenis", "Pulsa Reguler");
            intent.putExtra("title", "Pulsa Reguler");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "5");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96206".equals(menuKey)) {
            // Differs from key "96204" only in the shared jenis and title label; the target stays
            // IsiPulsaActivity and flowmenu stays "5". A new product that behaves the same way
            // needs only a new label.
            Intent intent = new Intent(activity, IsiPulsaActivity.class);
            intent.putExtra("jenis", "Paket Data");
            intent.putExtra("title", "Paket Data");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "5");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96207".equals(menuKey)) {
            // Same IsiPulsaActivity target, but flowmenu is "1" rather than the "5" of the two
            // branches above. This shows the flow value is chosen per product, not per target
            // activity.
            Intent intent = new Intent(activity, IsiPulsaActivity.class);
            intent.putExtra("jenis", "Paket Telp");
            intent.putExtra("title", "Paket Telp");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "1");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96208".equals(menuKey)) {
            // Mirrors key "96207" in every extra except jenis and title: IsiPulsaActivity,
            // flowmenu "1", and the buyer-number text that contains an HTML line-break tag.
            Intent intent = new Intent(activity, IsiPulsaActivity.class);
            intent.putExtra("jenis", "Paket Sms");
            intent.putExtra("title", "Paket Sms");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "1");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96397".equals(menuKey)) {
            // The only PilihKategoriActivity branch with flowmenu "3"; every other branch that
            // targets PilihKategoriActivity sends "4". descnotujuan asks for a meter number
            // instead of a destination number.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Token Pln");
            intent.putExtra("title", "Token Pln");
            intent.putExtra("descnotujuan", "Nomor Meter :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "3");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("120276".equals(menuKey)) {
            // Targets SubKategoriActivity and is one of the two branches that add grupkategori,
            // here "OMNI". It is also one of few where jenis and title carry different strings.
            // flowmenu is "7", matching the other SubKategoriActivity branch.
            Intent intent = new Intent(activity, SubKategoriActivity.class);
            intent.putExtra("grupkategori", "OMNI");
            intent.putExtra("jenis", "Digipos");
            intent.putExtra("title", "Digipos Telkomsel");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "7");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("418075".equals(menuKey)) {
            // IsiPulsaActivity with flowmenu "5", like key "96204". Its textnoenduser joins the
            // two sentences with a plain space instead of an HTML line-break tag, so the receiving
            // screen gets a different string for the same message.
            Intent intent = new Intent(activity, IsiPulsaActivity.class);
            intent.putExtra("jenis", "Promo");
            intent.putExtra("title", "Promo");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "5");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469897".equals(menuKey)) {
            // The second SubKategoriActivity branch, with grupkategori "VoucherFisik" and flowmenu
            // "7". jenis here is one string of six comma-separated labels instead of one label,
            // and title is empty, so the receiving screen must cope with both a list-shaped jenis
            // and a blank title.
            Intent intent = new Intent(activity, SubKategoriActivity.class);
            intent.putExtra("grupkategori", "VoucherFisik");
            intent.putExtra("jenis", "Voucher Smartfren,Voucher Axis,Voucher XL,Voucher indosat,Voucher Telkomsel,Voucher Three");
            intent.putExtra("title", "");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "7");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("470265".equals(menuKey)) {
            // PilihKategoriActivity with flowmenu "4" and the plain-space buyer text. Apart from
            // the label, its extras match the other flowmenu "4" branches.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Cek Status");
            intent.putExtra("title", "Cek Status");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("470650".equals(menuKey)) {
            // Opens WebViewActivity on a fixed page given by the target extra, with modekhusus
            // "1". It takes no form extras and does not send modejadwal, so scheduleMode has no
            // effect here.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("target", "https://pwa.ioh.co.id/#/bimahome");
            intent.putExtra("modekhusus", "1");
            activity.startActivity(intent);

        } else if ("471186".equals(menuKey)) {
            // Opens NfcActivity with a fixed title and an empty jenis. Like the other
            // single-screen branches, it sends neither the form extras nor modejadwal.
            Intent intent = new Intent(activity, NfcActivity.class);
            intent.putExtra("title", "Cek Etoll");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("96404".equals(menuKey)) {
            // The first PilihProdukActivity branch. Every PilihProdukActivity branch sends
            // flowmenu "2", and this one asks for a meter number in descnotujuan.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "PLN Pascabayar");
            intent.putExtra("title", "PLN Pascabayar");
            intent.putExtra("descnotujuan", "Nomor Meter :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96405".equals(menuKey)) {
            // PilihProdukActivity with flowmenu "2"; only jenis, title and the descnotujuan prompt
            // differ from key "96404", the prompt asking for a member ID.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "BPJS");
            intent.putExtra("title", "BPJS");
            intent.putExtra("descnotujuan", "Nomor ID BPJS Kesehatan :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96408".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2", with a customer-number prompt. The buyer text
            // carries the HTML line-break tag, as it does in every PilihProdukActivity branch.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Telkom Speedy");
            intent.putExtra("title", "Telkom Speedy");
            intent.putExtra("descnotujuan", "Nomor Pelanggan :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96409".equals(menuKey)) {
            // Same extras as key "96408", including the customer-number prompt, apart from the
            // jenis and title label.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "PDAM");
            intent.putExtra("title", "PDAM");
            intent.putExtra("descnotujuan", "Nomor Pelanggan :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96407".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2"; descnotujuan asks for a customer ID. All limits
            // stay at the shared values: mintujuan "2", maxtujuan "0", minenduser "2", maxenduser
            // "0", minpjgqty "1", maxpjgqty "0".
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "TV Pascabayar");
            intent.putExtra("title", "TV Pascabayar");
            intent.putExtra("descnotujuan", "Nomor ID Pelanggan :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96406".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2"; descnotujuan asks for a contract number. Apart
            // from the label and prompt, its extras match the other PilihProdukActivity branches.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Cicilan Finance");
            intent.putExtra("title", "Cicilan Finance");
            intent.putExtra("descnotujuan", "Nomor Kontrak :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96410".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2", with the generic destination-number prompt used
            // by the IsiPulsaActivity branches rather than a service-specific one.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Telp Pascabayar");
            intent.putExtra("title", "Telp Pascabayar");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("242971".equals(menuKey)) {
            // PilihKategoriActivity, flowmenu "4", plain-space buyer text; descnotujuan asks for a
            // customer ID.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Pembayaran PGN");
            intent.putExtra("title", "Pembayaran PGN");
            intent.putExtra("descnotujuan", "ID Pelanggan :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469813".equals(menuKey)) {
            // First of six consecutive keys, "469813" to "469818", that share the title "ACT
            // Voucher Kosong" and differ only in jenis. All six open PilihKategoriActivity with
            // flowmenu "4", so the screen title alone cannot tell them apart; the receiving code
            // must look at jenis.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong Indosat");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469814".equals(menuKey)) {
            // Second of the six shared-title branches; only jenis differs from key "469813".
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong Axis");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469815".equals(menuKey)) {
            // Third of the six shared-title branches; only jenis differs from key "469813".
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong Tsel");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469816".equals(menuKey)) {
            // Fourth of the six shared-title branches; only jenis differs from key "469813".
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong Tri");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469817".equals(menuKey)) {
            // Fifth of the six shared-title branches; only jenis differs from key "469813".
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong Smart");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("469818".equals(menuKey)) {
            // Last of the six shared-title branches. Adding another label of this kind means
            // adding one more branch with a new key and the same extras.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Voucher Kosong XL");
            intent.putExtra("title", "ACT Voucher Kosong");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96418".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2"; descnotujuan asks for the phone number registered
            // with the service named in jenis.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "DANA");
            intent.putExtra("title", "DANA");
            intent.putExtra("descnotujuan", "Nomor HP Dana :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96415".equals(menuKey)) {
            // Unlike the PilihProdukActivity wallet branches around it, this one opens
            // PilihKategoriActivity with flowmenu "4", yet keeps the HTML line-break buyer text.
            // Which screen opens is therefore chosen per key, not by product type.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Gojek");
            intent.putExtra("title", "Gojek");
            intent.putExtra("descnotujuan", "Nomor HP Gojek :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96416".equals(menuKey)) {
            // PilihKategoriActivity with flowmenu "4" and the HTML line-break buyer text, the same
            // pairing as key "96415".
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Grab");
            intent.putExtra("title", "Grab");
            intent.putExtra("descnotujuan", "Nomor HP Grab :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96417".equals(menuKey)) {
            // Back to PilihProdukActivity with flowmenu "2"; descnotujuan asks for the service
            // phone number.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "LinkAja");
            intent.putExtra("title", "LinkAja");
            intent.putExtra("descnotujuan", "Nomor HP LinkAja :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96419".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2"; only jenis, title and the prompt label differ
            // from key "96417".
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "OVO");
            intent.putExtra("title", "OVO");
            intent.putExtra("descnotujuan", "Nomor HP OVO :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96625".equals(menuKey)) {
            // PilihProdukActivity, flowmenu "2"; only jenis, title and the prompt label differ
            // from key "96417".
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Shopee");
            intent.putExtra("title", "Shopee");
            intent.putExtra("descnotujuan", "Nomor HP Shopee :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("377277".equals(menuKey)) {
            // PilihKategoriActivity, flowmenu "4", plain-space buyer text; descnotujuan asks for
            // an account ID rather than a phone number.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Maxim");
            intent.putExtra("title", "Maxim");
            intent.putExtra("descnotujuan", "Nomor ID Maxim:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("96422".equals(menuKey)) {
            // PilihKategoriActivity, flowmenu "4", with the HTML line-break buyer text;
            // descnotujuan asks for a card number. The physical card reader is reached through key
            // "471186" instead.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "E - Toll");
            intent.putExtra("title", "E - Toll");
            intent.putExtra("descnotujuan", "Nomor Kartu :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("110495".equals(menuKey)) {
            // First of the game branches that open PilihProdukActivity with flowmenu "2";
            // descnotujuan asks for a game ID.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Free Fire");
            intent.putExtra("title", "Free Fire");
            intent.putExtra("descnotujuan", "Nomor ID Game :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("110498".equals(menuKey)) {
            // Same extras as key "110495" apart from jenis and title.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Mobile Legends");
            intent.putExtra("title", "Mobile Legends");
            intent.putExtra("descnotujuan", "Nomor ID Game :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("110496".equals(menuKey)) {
            // Same extras as key "110495" apart from jenis and title. Keys in this group are not
            // consecutive: "110495", "110498", "110496" and "110493" appear in that order.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "PUBG Mobile");
            intent.putExtra("title", "PUBG Mobile");
            intent.putExtra("descnotujuan", "Nomor ID Game :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("158374".equals(menuKey)) {
            // PilihKategoriActivity, flowmenu "4", plain-space buyer text, generic destination
            // prompt.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Google Play");
            intent.putExtra("title", "Google Play");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("110493".equals(menuKey)) {
            // Last of the PilihProdukActivity game branches: flowmenu "2" and the game-ID prompt.
            Intent intent = new Intent(activity, PilihProdukActivity.class);
            intent.putExtra("jenis", "Arena of Valor");
            intent.putExtra("title", "Arena of Valor");
            intent.putExtra("descnotujuan", "Nomor ID Game :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "2");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("242972".equals(menuKey)) {
            // Catch-all game category. It opens PilihKategoriActivity with flowmenu "4" rather
            // than the PilihProdukActivity used for the named titles above, so picking happens one
            // level higher.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Games Lainnya");
            intent.putExtra("title", "Games Lainnya");
            intent.putExtra("descnotujuan", "ID Games :");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("94591".equals(menuKey)) {
            // Single-screen branch: TiketDepositActivity gets only a title and an empty jenis, and
            // no modejadwal.
            Intent intent = new Intent(activity, TiketDepositActivity.class);
            intent.putExtra("title", "Isi Persediaan Lewat Bank");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("158379".equals(menuKey)) {
            // PilihKategoriActivity, flowmenu "4"; descnotujuan asks for the registered phone
            // number. Key "158380" repeats this apart from the label.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Alfamart");
            intent.putExtra("title", "Alfamart");
            intent.putExtra("descnotujuan", "Nomor HP Terdaftar:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("158380".equals(menuKey)) {
            // Identical to key "158379" except for the jenis and title label.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Indomaret");
            intent.putExtra("title", "Indomaret");
            intent.putExtra("descnotujuan", "Nomor HP Terdaftar:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("158396".equals(menuKey)) {
            // The number is written without a leading plus, and the code appends it as-is to the
            // chat link base below, so the stored format must already suit that link.
            String nomorWA = "6280000000001";

            // An implicit ACTION_VIEW Intent lets the system pick the handler, a chat app or a
            // browser. startActivity throws ActivityNotFoundException if no installed app can
            // handle it, and nothing here catches that.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/" + nomorWA));
            activity.startActivity(intent);

        } else if ("158395".equals(menuKey)) {
            // Same chat-link pattern as key "158396" with a second fixed number; the two branches
            // differ only in that constant.
            String nomorWA = "6280000000002";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/" + nomorWA));
            activity.startActivity(intent);

        } else if ("94598".equals(menuKey)) {
            // CsoActivity with only title and an empty jenis; the contact flow lives in that
            // activity.
            Intent intent = new Intent(activity, CsoActivity.class);
            intent.putExtra("title", "Hubungi CS Server");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94594".equals(menuKey)) {
            // Opens HistoryInboxActivity with title "Messenger" and an empty jenis.
            Intent intent = new Intent(activity, HistoryInboxActivity.class);
            intent.putExtra("title", "Messenger");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("300891".equals(menuKey)) {
            // Opens RekapPiutangActivity with a fixed title and an empty jenis.
            Intent intent = new Intent(activity, RekapPiutangActivity.class);
            intent.putExtra("title", "Rekap Piutang");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94604".equals(menuKey)) {
            // Opens PriceListActivity; an empty jenis is sent, so any filtering is left to that
            // activity.
            Intent intent = new Intent(activity, PriceListActivity.class);
            intent.putExtra("title", "Daftar Harga Produk");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94592".equals(menuKey)) {
            // Opens TransferSaldoActivity with a downline-specific title. Key "sidemenu9309"
            // reaches the same activity with a shorter title.
            Intent intent = new Intent(activity, TransferSaldoActivity.class);
            intent.putExtra("title", "Transfer Persediaan Downline");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94593".equals(menuKey)) {
            // Opens DaftarkanAgenActivity. Key "sidemenu9310" opens the same activity with a
            // different title, so title is the only thing that marks the entry point.
            Intent intent = new Intent(activity, DaftarkanAgenActivity.class);
            intent.putExtra("title", "Daftarkan Downline");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94595".equals(menuKey)) {
            // Opens StrukActivity with a fixed title and an empty jenis.
            Intent intent = new Intent(activity, StrukActivity.class);
            intent.putExtra("title", "Cetak Struk");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94596".equals(menuKey)) {
            // Opens ListDownlineActivity with a fixed title and an empty jenis.
            Intent intent = new Intent(activity, ListDownlineActivity.class);
            intent.putExtra("title", "List Nama Downline");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94599".equals(menuKey)) {
            // Opens ListPengirim. Key "sidemenu9311" opens the same class under another title.
            Intent intent = new Intent(activity, ListPengirim.class);
            intent.putExtra("title", "List Nomor HP Paralel");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94600".equals(menuKey)) {
            // Opens TransaksiDownlineActivity with a fixed title and an empty jenis.
            Intent intent = new Intent(activity, TransaksiDownlineActivity.class);
            intent.putExtra("title", "Jumlah Transaksi Downline");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94589".equals(menuKey)) {
            // Opens CekSaldoActivity under the title "Info Akun" with an empty jenis.
            Intent intent = new Intent(activity, CekSaldoActivity.class);
            intent.putExtra("title", "Info Akun");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94597".equals(menuKey)) {
            // Settings gate. All three values are read fresh on each press with default false,
            // false and null, so a fresh install with no preferences set goes straight to
            // settings.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean gunakanFingerprint = prefs.getBoolean("gunakanfingerprint", false);
            boolean gunakanApplock = prefs.getBoolean("gunakanapplock", false);
            String savedPassword = prefs.getString("setpassword", null);

            // The checks run in order and the first one that holds wins. Fingerprint beats
            // applock: with gunakanfingerprint true, the password is never asked even if
            // gunakanapplock is also true.
            if (gunakanFingerprint) {
                // The Activity is cast because the helper wants a FragmentActivity. The first
                // lambda opens settings and the second restarts the task through exitToMain; which
                // one AppUtils calls, and when, is decided inside the helper.
                AppUtils.authenticateWithFingerprint(
                        (FragmentActivity) activity,
                        () -> openSettings(),
                        () -> exitToMain()
                );
            } else if (gunakanApplock && savedPassword != null && !savedPassword.isEmpty()) {
                // Reached only when applock is on and a non-empty password is stored. Example:
                // gunakanapplock true with setpassword "" falls through to the direct launch
                // below, since an empty password could never be matched in verifyPassword.
                showPasswordDialog();
            } else {
                // No lock configured: settings open at once, the same as a successful unlock.
                Intent intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            }

        } else if ("158388".equals(menuKey)) {
            // Opens TukarPoinSaldoActivity with a fixed title and an empty jenis.
            Intent intent = new Intent(activity, TukarPoinSaldoActivity.class);
            intent.putExtra("title", "Tukar Point ke Saldo");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("470651".equals(menuKey)) {
            // Form branch placed among the account screens: PilihKategoriActivity, flowmenu "4",
            // plain-space buyer text and the generic destination prompt.
            Intent intent = new Intent(activity, PilihKategoriActivity.class);
            intent.putExtra("jenis", "Transfer Bank");
            intent.putExtra("title", "Transfer Bank");
            intent.putExtra("descnotujuan", "Nomor Tujuan:");
            intent.putExtra("styleinput", "0");
            intent.putExtra("titlenoenduser", "Nomor HP Pembeli");
            intent.putExtra("textnoenduser", "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.");
            intent.putExtra("styleinputenduser", "0");
            intent.putExtra("titleqty", "Tentukan Jumlah");
            intent.putExtra("textqty", "Silakan tentukan jumlah/nominal");
            intent.putExtra("styleinputqty", "0");
            intent.putExtra("textvcrawal", "Voucher Awal");
            intent.putExtra("textjmlvcr", "Jumlah Voucher");
            intent.putExtra("textvcrakhir", "Voucher Akhir");
            intent.putExtra("flowmenu", "4");
            intent.putExtra("subkategori", "0");
            intent.putExtra("mintujuan", "2");
            intent.putExtra("maxtujuan", "0");
            intent.putExtra("minenduser", "2");
            intent.putExtra("maxenduser", "0");
            intent.putExtra("minpjgqty", "1");
            intent.putExtra("maxpjgqty", "0");
            intent.putExtra("tujuan", "");
            intent.putExtra("modejadwal", scheduleMode);
            activity.startActivity(intent);

        } else if ("94606".equals(menuKey)) {
            // Opens HistoryTrxActivity with an empty title and an empty jenis, so any heading must
            // come from the activity itself.
            Intent intent = new Intent(activity, HistoryTrxActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("94607".equals(menuKey)) {
            // First of three HistoryMutasiActivity branches. All send an empty title and differ
            // only in jenis: "tambahsaldo" here, then "transfersaldo" and "tukarkomisi". jenis
            // alone selects which ledger view appears.
            Intent intent = new Intent(activity, HistoryMutasiActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("jenis", "tambahsaldo");
            activity.startActivity(intent);

        } else if ("94601".equals(menuKey)) {
            // Same HistoryMutasiActivity launch as key "94607" with jenis "transfersaldo".
            Intent intent = new Intent(activity, HistoryMutasiActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("jenis", "transfersaldo");
            activity.startActivity(intent);

        } else if ("94602".equals(menuKey)) {
            // Same HistoryMutasiActivity launch as key "94607" with jenis "tukarkomisi".
            Intent intent = new Intent(activity, HistoryMutasiActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("jenis", "tukarkomisi");
            activity.startActivity(intent);

        } else if ("sidemenu9308".equals(menuKey)) {
            // Kosong
        } else if ("sidemenu9310".equals(menuKey)) {
            // Side-menu route to DaftarkanAgenActivity, titled "Daftarkan Agen" rather than the
            // downline title used by key "94593".
            Intent intent = new Intent(activity, DaftarkanAgenActivity.class);
            intent.putExtra("title", "Daftarkan Agen");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("sidemenu9309".equals(menuKey)) {
            // Side-menu route to TransferSaldoActivity under the title "Transfer Persediaan".
            Intent intent = new Intent(activity, TransferSaldoActivity.class);
            intent.putExtra("title", "Transfer Persediaan");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("sidemenu9311".equals(menuKey)) {
            // Side-menu route to ListPengirim under the title "Pengirim Terdaftar".
            Intent intent = new Intent(activity, ListPengirim.class);
            intent.putExtra("title", "Pengirim Terdaftar");
            intent.putExtra("jenis", "");
            activity.startActivity(intent);

        } else if ("sidemenu10724".equals(menuKey)) {
            // Implicit ACTION_VIEW to a fixed store listing; as with the chat links, a device with
            // no handler makes startActivity throw.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.reloadapp"));
            activity.startActivity(intent);

        } else if ("sidemenu9316".equals(menuKey)) {
            // Implicit ACTION_VIEW to a fixed web address, handed to whatever browser the system
            // picks, unlike the privacy page, which stays inside WebViewActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://reload-shop.example"));
            activity.startActivity(intent);

        } else if ("sidemenu9312".equals(menuKey)) {
            // Side-menu copy of the settings gate on key "94597", with the same three preference
            // reads, defaults and order of checks; only the callbacks differ by name. An edit to
            // one gate should be made in both.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean gunakanFingerprint = prefs.getBoolean("gunakanfingerprint", false);
            boolean gunakanApplock = prefs.getBoolean("gunakanapplock", false);
            String savedPassword = prefs.getString("setpassword", null);
            // The fingerprint path wins over applock here too, and it also requires a
            // FragmentActivity.
            if (gunakanFingerprint) {
                AppUtils.authenticateWithFingerprint(
                        (FragmentActivity) activity,
                        () -> openSettingsFromMenu(),
                        () -> exitToMainAgain()
                );
            } else if (gunakanApplock && savedPassword != null && !savedPassword.isEmpty()) {
                // The same showPasswordDialog as the home-menu gate, so password checks and
                // retries behave identically from both entry points.
                showPasswordDialog();
            } else {
                // Settings open directly when neither lock is configured or applock has no stored
                // password.
                Intent intent = new Intent(activity, SettingsActivity.class);
                activity.startActivity(intent);
            }

        } else if ("sidemenu9313".equals(menuKey)) {
            // Opens Settings2Activity directly with no extras and without the fingerprint or
            // password gate.
            Intent intent = new Intent(activity, Settings2Activity.class);
            activity.startActivity(intent);

        } else if ("sidemenu29141".equals(menuKey)) {
            // In-app WebViewActivity with modekhusus "1", the same pattern as key "470650" but for
            // the privacy page.
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("target", "https://reload-shop.example/privacypolicy.php");
            intent.putExtra("modekhusus", "1");
            activity.startActivity(intent);

        } else if ("sidemenu9314".equals(menuKey)) {
            // Starts MainActivity with a boolean logout extra and no task flags, so whether a new
            // instance is created or an existing one is reused depends on MainActivity's launch
            // mode, not on this Intent.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("logout", true);
            activity.startActivity(intent);

        } else if ("sidemenu9315".equals(menuKey)) {
            // Side-menu exit: the same restart intent as exitToMain, including the keluar extra,
            // but the caller is not finished here.
            Intent intent = Intent.makeRestartActivityTask(new Intent(activity, MainActivity.class)
                    .getComponent());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.putExtra("keluar", true);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds and shows the applock prompt; dispatchMenuKey calls it from both settings gates, and
     * retryPasswordPrompt calls it again after a failure. The positive button hands the typed text
     * to verifyPassword; the negative button restarts MainActivity through restartMainAfterCancel.
     */
    public void showPasswordDialog() {
        // Inflated with a null root because the AlertDialog supplies the container, so the
        // layout's root layout parameters are not applied against any parent.
        View dialogView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_password_singkat, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);

        // The field is looked up once and captured by the positive-button lambda, so
        // verifyPassword reads the EditText belonging to this particular dialog instance.
        EditText passwordInput = dialogView.findViewById(R.id.passwordInput);

        // setCancelable(false) blocks Back and outside touches. The user must press either the
        // masuk button or Cancel, so every path out of the prompt ends in settings, the error
        // dialog, or a task restart.
        builder.setCancelable(false)
                .setPositiveButton(
                        activity.getString(R.string.masuk),
                        (dialog, which) -> verifyPassword(passwordInput, dialog, which)
                )
                .setNegativeButton("Cancel", (dialog, which) ->
                        restartMainAfterCancel(dialog, which));

        // show returns at once; the result arrives later through the button lambdas, so callers
        // must not expect settings to be open when this method returns.
        builder.create().show();
    }
}
