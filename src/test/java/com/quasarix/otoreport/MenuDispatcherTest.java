/*
 * Checks how MenuDispatcher maps menu keys to started screens, using a WebViewActivity host that
 * records the intents. FORMS lists keys that open a form screen with a fixed set of extras, and
 * SIMPLE lists keys that open a screen with only title and jenis. The remaining keys are checked
 * one by one: web pages, view links, settings, logout, restart and keys that start nothing.
 * settingsGate covers the password prompt and the biometric prompt shown before settings open when
 * app lock is on.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.BannerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.home.MenuDispatcher;

public class MenuDispatcherTest extends AppTest {
    /**
     * BR and SP differ only in the separator between the two sentences, an HTML break or a space.
     * Each FORMS row picks one as its expected textnoenduser.
     */
    private static final String BR = "Silakan isi nomor HP pembeli/konsumen.<br>SMS laporan sukses akan dikirimkan ke nomor tersebut.";
    private static final String SP = "Silakan isi nomor HP pembeli/konsumen. SMS laporan sukses akan dikirimkan ke nomor tersebut.";
    /**
     * Shared label for rows whose destination field is a phone number.
     */
    private static final String TUJUAN = "Nomor Tujuan:";

    /** Form branches: key, screen, jenis, title, descnotujuan, textnoenduser, flowmenu, grupkategori. */
    private static final String[][] FORMS = {
            {"96204", "IsiPulsaActivity", "Pulsa Reguler", "Pulsa Reguler", TUJUAN, BR, "5", null},
            {"96206", "IsiPulsaActivity", "Paket Data", "Paket Data", TUJUAN, BR, "5", null},
            {"96207", "IsiPulsaActivity", "Paket Telp", "Paket Telp", TUJUAN, BR, "1", null},
            {"96208", "IsiPulsaActivity", "Paket Sms", "Paket Sms", TUJUAN, BR, "1", null},
            {"96397", "PilihKategoriActivity", "Token Pln", "Token Pln", "Nomor Meter :", BR, "3", null},
            {"120276", "SubKategoriActivity", "Digipos", "Digipos Telkomsel", TUJUAN, BR, "7", "OMNI"},
            {"418075", "IsiPulsaActivity", "Promo", "Promo", TUJUAN, SP, "5", null},
            {"469897", "SubKategoriActivity", "Voucher Smartfren,Voucher Axis,Voucher XL,Voucher indosat,Voucher Telkomsel,Voucher Three", "", TUJUAN, SP, "7", "VoucherFisik"},
            {"470265", "PilihKategoriActivity", "Cek Status", "Cek Status", TUJUAN, SP, "4", null},
            {"96404", "PilihProdukActivity", "PLN Pascabayar", "PLN Pascabayar", "Nomor Meter :", BR, "2", null},
            {"96405", "PilihProdukActivity", "BPJS", "BPJS", "Nomor ID BPJS Kesehatan :", BR, "2", null},
            {"96408", "PilihProdukActivity", "Telkom Speedy", "Telkom Speedy", "Nomor Pelanggan :", BR, "2", null},
            {"96409", "PilihProdukActivity", "PDAM", "PDAM", "Nomor Pelanggan :", BR, "2", null},
            {"96407", "PilihProdukActivity", "TV Pascabayar", "TV Pascabayar", "Nomor ID Pelanggan :", BR, "2", null},
            {"96406", "PilihProdukActivity", "Cicilan Finance", "Cicilan Finance", "Nomor Kontrak :", BR, "2", null},
            {"96410", "PilihProdukActivity", "Telp Pascabayar", "Telp Pascabayar", TUJUAN, BR, "2", null},
            {"242971", "PilihKategoriActivity", "Pembayaran PGN", "Pembayaran PGN", "ID Pelanggan :", SP, "4", null},
            {"469813", "PilihKategoriActivity", "Voucher Kosong Indosat", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"469814", "PilihKategoriActivity", "Voucher Kosong Axis", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"469815", "PilihKategoriActivity", "Voucher Kosong Tsel", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"469816", "PilihKategoriActivity", "Voucher Kosong Tri", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"469817", "PilihKategoriActivity", "Voucher Kosong Smart", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"469818", "PilihKategoriActivity", "Voucher Kosong XL", "ACT Voucher Kosong", TUJUAN, SP, "4", null},
            {"96418", "PilihProdukActivity", "DANA", "DANA", "Nomor HP Dana :", BR, "2", null},
            {"96415", "PilihKategoriActivity", "Gojek", "Gojek", "Nomor HP Gojek :", BR, "4", null},
            {"96416", "PilihKategoriActivity", "Grab", "Grab", "Nomor HP Grab :", BR, "4", null},
            {"96417", "PilihProdukActivity", "LinkAja", "LinkAja", "Nomor HP LinkAja :", BR, "2", null},
            {"96419", "PilihProdukActivity", "OVO", "OVO", "Nomor HP OVO :", BR, "2", null},
            {"96625", "PilihProdukActivity", "Shopee", "Shopee", "Nomor HP Shopee :", BR, "2", null},
            {"377277", "PilihKategoriActivity", "Maxim", "Maxim", "Nomor ID Maxim:", SP, "4", null},
            {"96422", "PilihKategoriActivity", "E - Toll", "E - Toll", "Nomor Kartu :", BR, "4", null},
            {"110495", "PilihProdukActivity", "Free Fire", "Free Fire", "Nomor ID Game :", BR, "2", null},
            {"110498", "PilihProdukActivity", "Mobile Legends", "Mobile Legends", "Nomor ID Game :", BR, "2", null},
            {"110496", "PilihProdukActivity", "PUBG Mobile", "PUBG Mobile", "Nomor ID Game :", BR, "2", null},
            {"110493", "PilihProdukActivity", "Arena of Valor", "Arena of Valor", "Nomor ID Game :", BR, "2", null},
            {"158374", "PilihKategoriActivity", "Google Play", "Google Play", TUJUAN, SP, "4", null},
            {"242972", "PilihKategoriActivity", "Games Lainnya", "Games Lainnya", "ID Games :", SP, "4", null},
            {"158379", "PilihKategoriActivity", "Alfamart", "Alfamart", "Nomor HP Terdaftar:", SP, "4", null},
            {"158380", "PilihKategoriActivity", "Indomaret", "Indomaret", "Nomor HP Terdaftar:", SP, "4", null},
            {"470651", "PilihKategoriActivity", "Transfer Bank", "Transfer Bank", TUJUAN, SP, "4", null},
    };

    /** Simple branches: key, screen, title, jenis. */
    private static final String[][] SIMPLE = {
            {"471186", "NfcActivity", "Cek Etoll", ""}, {"94591", "TiketDepositActivity", "Isi Persediaan Lewat Bank", ""},
            {"94598", "CsoActivity", "Hubungi CS Server", ""}, {"94594", "HistoryInboxActivity", "Messenger", ""},
            {"300891", "RekapPiutangActivity", "Rekap Piutang", ""}, {"94604", "PriceListActivity", "Daftar Harga Produk", ""},
            {"94592", "TransferSaldoActivity", "Transfer Persediaan Downline", ""}, {"sidemenu9309", "TransferSaldoActivity", "Transfer Persediaan", ""},
            {"94593", "DaftarkanAgenActivity", "Daftarkan Downline", ""}, {"sidemenu9310", "DaftarkanAgenActivity", "Daftarkan Agen", ""},
            {"94595", "StrukActivity", "Cetak Struk", ""}, {"94596", "ListDownlineActivity", "List Nama Downline", ""},
            {"94599", "ListPengirim", "List Nomor HP Paralel", ""}, {"sidemenu9311", "ListPengirim", "Pengirim Terdaftar", ""},
            {"94600", "TransaksiDownlineActivity", "Jumlah Transaksi Downline", ""}, {"94589", "CekSaldoActivity", "Info Akun", ""},
            {"158388", "TukarPoinSaldoActivity", "Tukar Point ke Saldo", ""}, {"94606", "HistoryTrxActivity", "", ""},
            {"94607", "HistoryMutasiActivity", "", "tambahsaldo"}, {"94601", "HistoryMutasiActivity", "", "transfersaldo"},
            {"94602", "HistoryMutasiActivity", "", "tukarkomisi"},
    };

    /**
     * Builds a new WebViewActivity through a full setup lifecycle. It serves only as the context
     * whose started intents are recorded.
     */
    private WebViewActivity host() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    private Intent dispatch(WebViewActivity host, String key, String scheduleMode) {
        // Each dispatch uses a new MenuDispatcher with an empty BannerItem. The scheduleMode
        // argument is what form intents must carry as modejadwal.
        new MenuDispatcher(host, new BannerItem(), scheduleMode).dispatchMenuKey(key);
        // Consumes the next recorded intent, so each dispatch reads only its own. Returns null
        // when the key started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void everyKeyOpensItsScreenWithItsExtras() {
        WebViewActivity host = host();
        // Form keys run with schedule mode 1, which each intent must carry back unchanged as
        // modejadwal.
        for (String[] f : FORMS) {
            Intent i = dispatch(host, f[0], "1");
            // The key is passed as the assertion message, so a failure names the row.
            assertEquals(f[0], "com.quasarix.otoreport." + f[1], i.getComponent().getClassName());
            assertEquals(f[0], f[2], i.getStringExtra("jenis"));
            assertEquals(f[0], f[3], i.getStringExtra("title"));
            assertEquals(f[0], f[4], i.getStringExtra("descnotujuan"));
            assertEquals(f[0], f[5], i.getStringExtra("textnoenduser"));
            assertEquals(f[0], f[6], i.getStringExtra("flowmenu"));
            assertEquals(f[0], f[7], i.getStringExtra("grupkategori"));
            assertEquals(f[0], "1", i.getStringExtra("modejadwal"));
            // A form intent must carry 23 extras, or 24 when the row has a grupkategori. This
            // means grupkategori must be absent, not present with a null value, for the other
            // rows. Adding or dropping any extra breaks this count.
            assertEquals(f[0], f[7] == null ? 23 : 24, i.getExtras().size());
            // Every form key shares these values: titlenoenduser, a mintujuan of 2 and an empty
            // tujuan.
            assertEquals("Nomor HP Pembeli", i.getStringExtra("titlenoenduser"));
            assertEquals("2", i.getStringExtra("mintujuan"));
            assertEquals("", i.getStringExtra("tujuan"));
        }
        for (String[] s : SIMPLE) {
            // Simple keys run with schedule mode 0 and must carry exactly two extras, title and
            // jenis, even when both are empty.
            Intent i = dispatch(host, s[0], "0");
            assertEquals(s[0], "com.quasarix.otoreport." + s[1], i.getComponent().getClassName());
            assertEquals(s[0], s[2], i.getStringExtra("title"));
            assertEquals(s[0], s[3], i.getStringExtra("jenis"));
            assertEquals(s[0], 2, i.getExtras().size());
        }
        // This key opens an in-app web page with modekhusus 1 instead of starting a view intent.
        Intent web = dispatch(host, "470650", "0");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pwa.ioh.co.id/#/bimahome", web.getStringExtra("target"));
        assertEquals("1", web.getStringExtra("modekhusus"));
        assertEquals("https://reload-shop.example/privacypolicy.php", dispatch(host, "sidemenu29141", "0").getStringExtra("target"));
        // These keys start a view intent with the link as its data instead of naming a screen, so
        // getData is read.
        assertEquals("https://wa.me/6280000000001", dispatch(host, "158396", "0").getData().toString());
        assertEquals("https://wa.me/6280000000002", dispatch(host, "158395", "0").getData().toString());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.reloadapp", dispatch(host, "sidemenu10724", "0").getData().toString());
        assertEquals("https://reload-shop.example", dispatch(host, "sidemenu9316", "0").getData().toString());
        assertEquals(Settings2Activity.class.getName(), dispatch(host, "sidemenu9313", "0").getComponent().getClassName());
        // sidemenu9314 starts an intent with logout set. sidemenu9315 restarts MainActivity with
        // keluar set.
        assertTrue(dispatch(host, "sidemenu9314", "0").getBooleanExtra("logout", false));
        Intent restart = dispatch(host, "sidemenu9315", "0");
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("keluar", false));
        // sidemenu9308 and the empty key start nothing, so the next recorded intent is null.
        assertNull(dispatch(host, "sidemenu9308", "0"));
        assertNull(dispatch(host, "", "0"));
    }

    /**
     * Writes the three preferences the settings gate reads: fingerprint use, app lock and the
     * stored password. commit makes them visible before the next dispatch.
     */
    private static void prefs(boolean fingerprint, boolean appLock, String password) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gunakanfingerprint", fingerprint).putBoolean("gunakanapplock", appLock)
                .putString("setpassword", password).commit();
    }

    /**
     * Same as latestDialog, which fails unless the newest dialog is showing.
     */
    private static Dialog prompt() {
        return latestDialog();
    }

    @Test
    public void settingsGate() {
        WebViewActivity host = host();
        // With none of the gate's preferences set, 94597 opens SettingsActivity directly.
        assertEquals(SettingsActivity.class.getName(), dispatch(host, "94597", "0").getComponent().getClassName());

        prefs(false, true, "rahasia");
        // With app lock on and fingerprint off, the key starts nothing and shows the password
        // prompt instead. Typing the stored password and pressing positive then opens
        // SettingsActivity.
        assertNull(dispatch(host, "sidemenu9312", "0"));
        ((EditText) prompt().findViewById(R.id.passwordInput)).setText("rahasia");
        press(prompt(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // A wrong password shows the error message. The error's negative button brings back a new
        // prompt, which is checked to be a different dialog.
        assertNull(dispatch(host, "94597", "0"));
        Dialog first = prompt();
        ((EditText) first.findViewById(R.id.passwordInput)).setText("salah");
        press(first, DialogInterface.BUTTON_POSITIVE);
        Dialog error = prompt();
        assertEquals("Password salah", message(error));
        press(error, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(prompt().findViewById(R.id.passwordInput));
        assertTrue(prompt() != first);
        ((EditText) prompt().findViewById(R.id.passwordInput)).setText("lagi salah");
        // A second wrong password shows the error again. This time its positive button restarts
        // MainActivity with keluar set, so positive leaves the app while negative retries.
        press(prompt(), DialogInterface.BUTTON_POSITIVE);
        press(prompt(), DialogInterface.BUTTON_POSITIVE);
        Intent out = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), out.getComponent().getClassName());
        assertTrue(out.getBooleanExtra("keluar", false));

        // With fingerprint on, the gate shows the androidx biometric prompt, found by the tag of
        // the fragment it adds to the host. The idle lets that fragment's transaction run.
        prefs(true, true, "rahasia");
        assertNull(dispatch(host, "94597", "0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
    }
}
