/*
 * Drives the QRIS payment flow end to end under Robolectric, from the scanner screen (gallery pick
 * or camera frame) through the confirmation screen to the result screen. Each test signs in as
 * member AG0001 and builds ScanQrisActivity. It feeds the activity a QR image that ZXing generates
 * from one of two fixed payloads, then follows the intent the scanner starts into
 * KonfirmasiQrisActivity. Fee, balance, token and server state come from the shared `server`
 * fixture, which tests change before opening the screens. `Net.settle()` must run after every step
 * that calls the server, or its answer is not yet applied.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Image;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quasarix.otoreport.library.setting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class QrisTest extends AppTest {
    /**
     * Static payload: the test below expects it to parse as not dynamic, with no amount, merchant
     * WARUNG A in JAKARTA and transaction id INV01.
     */
    static final String STATIC_QR = "00020101021126330015ID.CO.BANKA.WWW011093600012345204581253033605802ID"
            + "5908WARUNG A6007JAKARTA61051234562090105INV016304ABCD";
    /**
     * Dynamic payload: the tests expect it to carry amount 20000 and transaction id REF77, so the
     * confirmation screen needs no typed amount.
     */
    static final String DYNAMIC_QR = "00020101021226330015ID.CO.BANKA.WWW0110936000123452045812530336054052000058"
            + "02ID5908WARUNG A6007JAKARTA61051234562090505REF776304ABCD";

    /**
     * Encodes the text as a 300x300 QR module matrix, one cell per pixel of the picture built from
     * it.
     */
    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
    }

    /** A PNG holding the text as a QR code, or a blank one. */
    private static Uri picture(String text) throws Exception {
        // Writes every pixel, black where the matrix is set and white elsewhere; with null text
        // the matrix is null, so the image stays all white and holds no code.
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? null : qr(text);
        for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) img.setRGB(x, y, m != null && m.get(x, y) ? 0 : 0xFFFFFF);
        // The image goes to a temporary PNG because the gallery result hands the scanner a file
        // Uri, not pixels.
        File f = File.createTempFile("qris", ".png");
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    private static ScanQrisActivity scanner() throws Exception {
        // The scanner calls the server when it opens, so a signed-in session must exist before it
        // is built.
        MainActivityTest.signIn("AG0001", "1234");
        ScanQrisActivity scan = Robolectric.buildActivity(ScanQrisActivity.class).setup().get();
        Net.settle();
        // Consumes the permission launch so later getNextStartedActivity calls see only what the
        // scanner opens after decoding.
        shadowOf(scan).getNextStartedActivity(); // the camera permission request
        return scan;
    }

    /**
     * Simulates picking an image from the gallery and returns the activity the scanner starts
     * afterwards, or null if it starts none.
     */
    private static Intent pick(ScanQrisActivity scan, String text) throws Exception {
        scan.findViewById(R.id.btnGallery).performClick();
        // The request intent is answered with that same intent, so the result reaches the
        // scanner's own handler.
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        // Drops the picker launch from the plain started-activity queue, so the final poll cannot
        // return the picker itself.
        shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture(text)));
        // Decoding finishes on main-looper callbacks, so the looper is idled before reading what
        // was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(scan).getNextStartedActivity();
    }

    /** The confirmation screen as the scanner opens it. */
    private static KonfirmasiQrisActivity confirm(String text) throws Exception {
        // Opens the confirmation with exactly the extras the scanner produced, so parsing and fee
        // lookup are exercised together.
        Intent next = pick(scanner(), text);
        return Robolectric.buildActivity(KonfirmasiQrisActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryImageWithQrisOpensTheConfirmationWithParsedFieldsAndFees() throws Exception {
        ScanQrisActivity scan = scanner();
        Intent next = pick(scan, STATIC_QR);
        assertEquals(KonfirmasiQrisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WARUNG A", next.getStringExtra("merchant_name"));
        assertEquals("JAKARTA", next.getStringExtra("merchant_city"));
        assertEquals("9360001234", next.getStringExtra("merchant_pan"));
        assertEquals("ID.CO.BANKA.WWW", next.getStringExtra("acquirer_bank"));
        assertEquals("INV01", next.getStringExtra("transaction_id"));
        assertFalse(next.getBooleanExtra("is_dynamic", true));
        // The fee settings come from the member's server record, read when the scanner opens, and
        // are passed on as strings.
        assertEquals("10000", next.getStringExtra("minimal"));
        assertEquals("0.7", next.getStringExtra("persenfee"));
        assertEquals("1000", next.getStringExtra("nominalfee2"));

        // A blank image starts nothing, shows a toast and leaves the scanner open so the user can
        // try again.
        assertNull(pick(scan, null));
        assertEquals("Tidak ada kode QRIS pada gambar", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void cameraFramesGoThroughTheAnalyzerAndRefusalAsksAgainOrCloses() throws Exception {
        ScanQrisActivity scan = scanner();
        BitMatrix m = qr(DYNAMIC_QR);
        // Builds one luminance byte per pixel, row by row: index i maps to x = i % 300 and y = i /
        // 300, with 0 for a dark module and 255 for a light one.
        byte[] luma = new byte[300 * 300];
        for (int i = 0; i < luma.length; i++) luma[i] = m.get(i % 300, i / 300) ? 0 : (byte) 255;
        // A single 300x300 plane with row stride 300 and pixel stride 1 is enough for ML Kit to
        // read the QR from luminance.
        Image.Plane plane = new Image.Plane() {
            public int getRowStride() { return 300; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return ByteBuffer.wrap(luma); }
        };
        Image frame = new Image() {
            public int getFormat() { return 35; }
            public int getWidth() { return 300; }
            public int getHeight() { return 300; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Plane[] getPlanes() { return new Plane[]{plane}; }
            public void close() { }
        };
        // Every ImageInfo method answers 0, so the frame is read with rotation 0.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[]{ImageInfo.class}, (p, meth, a) -> 0);
        // Only getImage and getImageInfo are answered; every other ImageProxy method returns null.
        ImageProxy proxy = (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (p, meth, a) -> meth.getName().equals("getImage") ? frame : meth.getName().equals("getImageInfo") ? info : null);
        // Calls the analyzer directly with a real ML Kit client, so no camera is needed; the
        // started intent appears only after the main looper idles.
        ScanQrisActivity.analyzeFrame(scan, BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()), proxy);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("is_dynamic", false));
        assertEquals("20000", next.getStringExtra("amount"));
        assertEquals("REF77", next.getStringExtra("transaction_id"));

        // A result of -1 is a denied permission; the positive dialog button must request the
        // camera again under the same code 1001.
        scan.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1001, shadowOf(scan).getLastRequestedPermission().requestCode);
        // A second denial followed by the negative button closes the scanner.
        scan.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void staticCodeGroupsTheAmountAndPicksTheFeeTier() throws Exception {
        KonfirmasiQrisActivity k = confirm(STATIC_QR);
        EditText amount = k.findViewById(R.id.etAmount);
        // An empty amount is rejected before any dialog opens; zero gets a separate message.
        k.findViewById(R.id.btnBayar).performClick();
        assertEquals("Nominal wajib diisi", ((TextInputLayout) k.findViewById(R.id.tilAmount)).getError().toString());
        amount.setText("0");
        k.findViewById(R.id.btnBayar).performClick();
        assertEquals("Nominal tidak boleh 0", ((TextInputLayout) k.findViewById(R.id.tilAmount)).getError().toString());

        // Typing regroups the text with dots as it changes. 15001 is at or above the minimal
        // 10000, so the fee is 0.7%: 15001 × 0.007 = 105.007, shown as 106 (rounded up), for a
        // total of 15001 + 106 = 15107.
        amount.setText("15001");
        assertEquals("15.001", amount.getText().toString());
        assertEquals("Biaya 0.7%", text(k, R.id.tvFee));
        assertEquals(": 106", text(k, R.id.nilaiFee));
        assertEquals(": 15.107", text(k, R.id.nilaiTotalBayar));
        // 5000 is below the minimal 10000, so the flat nominalfee2 of 1000 replaces the
        // percentage, for a total of 6000.
        amount.setText("5000");
        assertEquals("1.000", text(k, R.id.nilaiFee));
        assertEquals("6.000", text(k, R.id.nilaiTotalBayar));
    }

    @Test
    public void dynamicCodeShowsAmountFeeAndTotalAtOnce() throws Exception {
        KonfirmasiQrisActivity k = confirm(DYNAMIC_QR);
        // The fixed amount 20000 at 0.7% gives a fee of 140 and a total of 20140, all computed
        // when the screen opens.
        assertEquals("20.000", text(k, R.id.tvAmount));
        assertEquals(": 140", text(k, R.id.nilaiFee));
        assertEquals(": 20.140", text(k, R.id.nilaiTotalBayar));
    }

    @Test
    public void dynamicCodeFeesWithDecimalPercentsInBothTiers() throws Exception {
        JSONObject fee = server.find("idmember", "AG0001").getJSONObject("fee");
        // The percent is read from the server when the scanner opens, so changing the fixture
        // first changes the fee: 20000 × 0.3% = 60.
        fee.put("persenfee", "0.3");
        KonfirmasiQrisActivity k = confirm(DYNAMIC_QR);
        assertEquals(": 60", text(k, R.id.nilaiFee));
        assertEquals(": 20.060", text(k, R.id.nilaiTotalBayar));

        // With minimal raised to 30000, 20000 falls in the lower tier; jenisfee2 1 makes that tier
        // a percentage, so 1.5% of 20000 = 300. The expected texts here have no leading colon.
        fee.put("minimal", "30000").put("jenisfee2", "1").put("persenfee2", "1.5");
        k = confirm(DYNAMIC_QR);
        assertEquals("20.000", text(k, R.id.tvAmount));
        assertEquals("300", text(k, R.id.nilaiFee));
        assertEquals("20.300", text(k, R.id.nilaiTotalBayar));
    }

    @Test
    public void revokedTokenOnOpeningTheScannerSignsOut() throws Exception {
        MainActivityTest.signIn("AG0001", "1234");
        // Changing the stored token makes the server reject the session the device still holds.
        server.find("idmember", "AG0001").put("token", "lain");
        ScanQrisActivity scan = Robolectric.buildActivity(ScanQrisActivity.class).setup().get();
        Net.settle();
        shadowOf(scan).getNextStartedActivity(); // the camera permission request
        assertEquals("Silakan masuk kembali", message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent main = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("logout", false));
    }

    /**
     * Taps pay, accepts the confirmation dialog, then lets the payment request complete.
     */
    private static void pay(KonfirmasiQrisActivity k) throws Exception {
        k.findViewById(R.id.btnBayar).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
    }

    @Test
    public void payingOpensTheResultAndLowersTheBalance() throws Exception {
        KonfirmasiQrisActivity k = confirm(DYNAMIC_QR);
        pay(k);
        Intent result = shadowOf(k).getNextStartedActivity();
        assertEquals(TransaksiProsesActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("TRX1000", result.getStringExtra("kodetransaksi"));
        assertEquals("Transaksi QRIS WARUNG A berhasil", result.getStringExtra("keterangan"));
        // harga carries the total including the fee, written without separators.
        assertEquals("20140", result.getStringExtra("harga"));
        assertEquals("WARUNG A", result.getStringExtra("tujuan"));
        assertEquals("Sukses", result.getStringExtra("status"));
        assertNotNull(result.getStringExtra("tanggal"));
        assertEquals("QRIS WARUNG A", result.getStringExtra("produk"));
        // The server debits the full 20140 total from the member's saldo.
        assertEquals(129860, server.find("idmember", "AG0001").getLong("saldo"));
    }

    @Test
    public void staticCodeOutsideIndonesianPaysTheTypedAmountWithoutSeparators() throws Exception {
        // language is a shared static field; the finally block restores it so later tests still
        // see Indonesian formatting.
        setting.language = "en";
        try {
            KonfirmasiQrisActivity k = confirm(STATIC_QR);
            ((EditText) k.findViewById(R.id.etAmount)).setText("15001");
            pay(k);
            // Without Indonesian grouping the typed 15001 is read as is; the 0.7% fee of 106 gives
            // 15107.
            assertEquals("15107", shadowOf(k).getNextStartedActivity().getStringExtra("harga"));
        } finally {
            setting.language = "id";
        }
    }

    @Test
    public void appLockAsksForThePasswordFirst() throws Exception {
        // Turns on the app lock with a stored password, so paying asks for it after the
        // confirmation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "rahasia").commit();
        KonfirmasiQrisActivity k = confirm(DYNAMIC_QR);
        k.findViewById(R.id.btnBayar).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        android.app.Dialog prompt = latestDialog();
        ((EditText) prompt.findViewById(R.id.passwordInput)).setText("salah");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // A wrong password brings up a new prompt rather than paying.
        assertTrue(latestDialog() != prompt);
        ((EditText) latestDialog().findViewById(R.id.passwordInput)).setText("rahasia");
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals(TransaksiProsesActivity.class.getName(), shadowOf(k).getNextStartedActivity().getComponent().getClassName());
        // A successful payment leaves a non-empty uuid in the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(k).getString("uuid", "").isEmpty());
    }

    @Test
    public void refusals() throws Exception {
        KonfirmasiQrisActivity k = confirm(DYNAMIC_QR);
        JSONObject member = server.find("idmember", "AG0001");
        // A saldo of 1000 is below the 20140 total, so the server refuses and no result screen
        // opens.
        member.put("saldo", 1000);
        pay(k);
        assertEquals("Saldo tidak cukup", message(latestDialog()));
        assertNull(shadowOf(k).getNextStartedActivity());

        // The same screen is reused; a revoked token now leads to a sign-out intent.
        member.put("token", "lain");
        pay(k);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(k).getNextStartedActivity().getBooleanExtra("logout", false));

        // With the server stopped, the request fails to connect and a failure dialog replaces the
        // result.
        server.stop();
        pay(k);
        assertEquals("Gagal", ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Tidak dapat terhubung ke server. Periksa koneksi internet Anda.", message(latestDialog()));
    }
}
