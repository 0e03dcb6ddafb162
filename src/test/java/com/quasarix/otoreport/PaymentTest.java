/*
 * Tests PilihMetodeBayar after signing in. open() builds it from an intent for one product and
 * destination, writes the e-wallet flag to preferences and settles its startup requests. The tests
 * check the product and balance shown, the wallet rows and their fees, paying by balance or
 * e-wallet, and the repeat confirmation. They also check the info texts, masking, the app lock
 * prompt and the server's error replies. Balances and transaction codes come from StubServer's
 * data, which each test starts fresh.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import service.TransactionService;

public class PaymentTest extends AppTest {
    /**
     * Product list passed as the output extra: one key mapping to two products with codes, names
     * and dot-grouped prices. The intent selects S10, whose name and price string the screen
     * shows.
     */
    private static final String OUTPUT = "{\"0101\":[{\"kode\":\"X25\",\"nama\":\"Pulsa 25.000\",\"harga_jual\":\"25.500\"},"
            + "{\"kode\":\"S10\",\"nama\":\"Pulsa 10.000\",\"harga_jual\":\"10.500\"}]}";

    /**
     * commit writes synchronously, so the screen built next reads the value.
     */
    private static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    private static PilihMetodeBayar open(String bulk) throws Exception {
        return open(bulk, "1");
    }

    /**
     * Signs in first so the session exists, then sets fiturewallet: 1 shows the wallet rows and 0
     * hides them all. hargabulk is empty for the normal layout, and the tests pass x to get the
     * layout without price and fee rows.
     */
    private static PilihMetodeBayar open(String bulk, String wallets) throws Exception {
        MainActivityTest.signIn("AG0001", "1234");
        prefs("fiturewallet", wallets);
        Intent intent = new Intent().putExtra("kodeproduk", "S10").putExtra("tujuan", "081299998888").putExtra("qty", "1")
                .putExtra("enduser", "").putExtra("jenis", "Pulsa").putExtra("hargajual", "10500").putExtra("output", OUTPUT)
                .putExtra("hargabulk", bulk);
        // Net.settle waits for the startup requests that fill the balance and wallet rows.
        PilihMetodeBayar a = Robolectric.buildActivity(PilihMetodeBayar.class, intent).setup().get();
        Net.settle();
        return a;
    }

    private static String text(PilihMetodeBayar a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks proceed, confirms the dialog it shows with the positive button, then waits for the
     * payment request and its reply.
     */
    private static void pay(PilihMetodeBayar a) throws Exception {
        a.findViewById(R.id.proceedpay).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
    }

    @Test
    public void openShowsTheProductAndTheWalletSlots() throws Exception {
        PilihMetodeBayar a = open("");
        assertEquals("Pulsa 10.000", text(a, R.id.deskripsiproduk));
        assertEquals("10.500", text(a, R.id.pricevalue));
        assertEquals("150000", text(a, R.id.tvbalances));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutEwallet1).getVisibility());
        assertEquals("DANA", text(a, R.id.metodeewallet1));
        // With two wallets in the reply, slots 1 and 2 are filled and the third row stays hidden.
        assertEquals("25000", text(a, R.id.tvewallets1));
        assertEquals("OVO", text(a, R.id.metodeewallet2));
        assertEquals("40000", text(a, R.id.tvewallets2));
        assertEquals(View.GONE, a.findViewById(R.id.layoutEwallet3).getVisibility());

        // A non-empty hargabulk hides both the price and fee rows.
        PilihMetodeBayar bulk = open("x");
        assertEquals(View.GONE, bulk.findViewById(R.id.pricemetodebayar).getVisibility());
        assertEquals(View.GONE, bulk.findViewById(R.id.feemetodebayar).getVisibility());
    }

    @Test
    public void eachWalletRowShowsTheBalanceTheServerHoldsForItsSlot() throws Exception {
        PilihMetodeBayar a = open("");
        // The one-element array lets the anonymous callback hand the reply out. The request runs
        // on a thread, so reply[0] is read only after Net.settle.
        JSONObject[] reply = new JSONObject[1];
        // Repeats the balance request with the token the server issues on sign-in, then compares
        // each slot's saldo with the row that shows it.
        TransactionService.requestBalance(a, false, "tok-AG0001", "S10", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) { reply[0] = response; }

            @Override
            public void onError(String message) { }
        });
        Net.settle();
        JSONArray slots = reply[0].getJSONArray("0101");
        assertEquals(slots.getJSONObject(0).getString("saldo"), text(a, R.id.tvewallets1));
        assertEquals(slots.getJSONObject(1).getString("saldo"), text(a, R.id.tvewallets2));
    }

    @Test
    public void withTheWalletFeatureOffTheBalanceShowsAndPaysWithNoWalletRow() throws Exception {
        PilihMetodeBayar a = open("", "0");
        assertEquals("150000", text(a, R.id.tvbalances));
        // With the feature off, all five wallet rows stay hidden, yet paying by balance still
        // reaches TransaksiProsesActivity.
        for (int row : new int[]{R.id.layoutEwallet1, R.id.layoutEwallet2, R.id.layoutEwallet3, R.id.layoutEwallet4, R.id.layoutEwallet5}) {
            assertEquals(View.GONE, a.findViewById(row).getVisibility());
        }
        pay(a);
        assertEquals(TransaksiProsesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The masked screen opens after the first payment, so its revealed balance is 150000 minus
        // 10500, which gives 139500.
        prefs("fiturhidesaldo", "1");
        PilihMetodeBayar masked = open("", "0");
        assertEquals("******", text(masked, R.id.tvbalances));
        masked.findViewById(R.id.tvbalances).performClick();
        assertEquals("139500", text(masked, R.id.tvbalances));
    }

    @Test
    public void choosingASlotShowsItsFeeAndTheTotal() throws Exception {
        PilihMetodeBayar a = open("");
        // Clicking a wallet row checks its radio button. The 1.500 fee plus the 10.500 price gives
        // the 12.000 total. Switching back to balance sets the fee to 0 and the total to the
        // price.
        a.findViewById(R.id.layoutEwallet2).performClick();
        assertTrue(((CompoundButton) a.findViewById(R.id.ewallet2RadioButton)).isChecked());
        assertEquals("1.500", text(a, R.id.feevalue));
        assertEquals("12.000", text(a, R.id.totalvalue));
        a.findViewById(R.id.balanceRadioButton).performClick();
        assertTrue(((CompoundButton) a.findViewById(R.id.balanceRadioButton)).isChecked());
        assertEquals("0", text(a, R.id.feevalue));
        assertEquals("10.500", text(a, R.id.totalvalue));
    }

    @Test
    public void payWithTheBalanceThenRepeatAfterConfirm() throws Exception {
        PilihMetodeBayar a = open("");
        pay(a);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TransaksiProsesActivity.class.getName(), result.getComponent().getClassName());
        // The first payment gets code TRX1000 and takes 10500 off the member's 150000, leaving
        // 139500 on the server.
        assertEquals("TRX1000", result.getStringExtra("kodetransaksi"));
        assertEquals("Pulsa 10.000", result.getStringExtra("produk"));
        assertEquals("081299998888", result.getStringExtra("tujuan"));
        assertEquals("10500", result.getStringExtra("harga"));
        assertEquals(139500, server.find("idmember", "AG0001").getLong("saldo"));

        // Paying for the same product and destination again first asks for confirmation.
        // Confirming sends it, giving TRX1001 and taking another 10500 off, from 139500 to 129000.
        pay(a);
        assertEquals("Transaksi yang sama sudah ada hari ini. Kirim lagi?", message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals("TRX1001", shadowOf(a).getNextStartedActivity().getStringExtra("kodetransaksi"));
        assertEquals(129000, server.find("idmember", "AG0001").getLong("saldo"));
    }

    @Test
    public void eWalletWithAPaymentPageGoesThroughTheAccessCheck() throws Exception {
        PilihMetodeBayar a = open("");
        // Choosing the second wallet row sends payment to WebViewActivity with modekhusus 5 and
        // the order's details as extras, instead of to TransaksiProsesActivity.
        a.findViewById(R.id.layoutEwallet2).performClick();
        pay(a);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pay.reload-shop.example/ovo", web.getStringExtra("target"));
        assertEquals("5", web.getStringExtra("modekhusus"));
        assertEquals("OVO", web.getStringExtra("kodeewallet"));
        assertEquals("S10", web.getStringExtra("kodeproduk"));
        assertEquals("081299998888", web.getStringExtra("tujuan"));
        assertEquals("1", web.getStringExtra("qty"));
        assertEquals("", web.getStringExtra("enduser"));
    }

    @Test
    public void infoTextsAndFooterFromThePaymentInfo() throws Exception {
        PilihMetodeBayar a = open("");
        assertEquals("Pembayaran diproses otomatis", text(a, R.id.infopembayaran1));
        assertEquals("Hubungi CS bila ada kendala", text(a, R.id.infopembayaran2));
        // The footer shows, and clicking it opens the help page in WebViewActivity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.backdropheader).getVisibility());
        a.findViewById(R.id.backdropheader).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://reload-shop.example/bantuan", web.getStringExtra("target"));
    }

    @Test
    public void maskedBalancesShowOnATap() throws Exception {
        // A single tap on the main balance reveals it and the wallet balances together.
        prefs("fiturhidesaldo", "1");
        PilihMetodeBayar a = open("");
        assertEquals("******", text(a, R.id.tvbalances));
        assertEquals("******", text(a, R.id.tvewallets1));
        a.findViewById(R.id.tvbalances).performClick();
        assertEquals("150000", text(a, R.id.tvbalances));
        assertEquals("25000", text(a, R.id.tvewallets1));
    }

    @Test
    public void appLockAsksAgainOnAWrongPinAndLogoutRestartsMain() throws Exception {
        // App lock with a stored password makes the screen show the password prompt on open.
        // dialogWith finds it among the other shown dialogs by its password field.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "rahasia").commit();
        PilihMetodeBayar a = open("");
        Dialog lock = dialogWith(R.id.passwordInput);
        ((EditText) lock.findViewById(R.id.passwordInput)).setText("salah");
        press(lock, DialogInterface.BUTTON_POSITIVE);
        // A wrong password brings a new prompt instead of reusing the first one. Its negative
        // button restarts MainActivity with keluar set.
        Dialog again = dialogWith(R.id.passwordInput);
        assertTrue(again != lock);
        press(again, DialogInterface.BUTTON_NEGATIVE);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("keluar", false));
    }

    @Test
    public void errors() throws Exception {
        PilihMetodeBayar a = open("");
        // Lowering the member's balance to 100 makes the 10500 payment fail with the server's
        // insufficient-balance message.
        server.find("idmember", "AG0001").put("saldo", 100);
        pay(a);
        assertEquals("Saldo tidak cukup", message(latestDialog()));
        // Once the server is stopped the request cannot connect, and the app shows its
        // connection-error message. AppTest's stopServer still calls stop again after the test.
        server.stop();
        pay(a);
        assertEquals("Gagal terhubung ke server", message(latestDialog()));
    }
}
