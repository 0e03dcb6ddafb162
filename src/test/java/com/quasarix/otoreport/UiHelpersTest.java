/*
 * Robolectric tests of shared UI helpers and list adapters, using WebViewActivity only as a host
 * activity. They cover the options bottom sheet, CacheFragment across recreation, the
 * rounded-corner bitmap transform, and PermissionHelper. For each adapter, row maps are built with
 * row(), a single position is inflated through show(), and its texts, text colours and background
 * resource ids are read. Backgrounds are identified by the resource id Robolectric recorded when
 * loading the drawable. The "showmore" rows of each adapter are checked separately, and so are the
 * ID-photo buttons that start Camera2Activity or ask for the camera permission.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.home.IdPhotoAdapter;
import app.home.MessageAdapter;
import app.home.RedeemHistoryAdapter;
import app.home.ResellerAdapter;
import app.home.TransactionAdapter;
import app.ui.CacheFragment;
import app.ui.OptionsBottomSheet;
import app.ui.PermissionHelper;
import app.ui.RoundedCornerTransforms;
import app.ui.SheetActions;

public class UiHelpersTest extends AppTest {
    /**
     * Any fully set-up activity can serve as the context and parent for these views.
     */
    private static WebViewActivity host() {
        return Robolectric.buildActivity(WebViewActivity.class).setup().get();
    }

    @Test
    public void optionsBottomSheetShowsTitlesAndRunsTheTappedAction() {
        StringBuilder ran = new StringBuilder();
        // Each action appends its own number, so the final string shows which actions ran and in
        // what order.
        SheetActions actions = new SheetActions() {
            public void onFirstOption() { ran.append(1); }
            public void onSecondOption() { ran.append(2); }
            public void onThirdOption() { ran.append(3); }
        };
        // Only two titles are given for three options; the test expects the third option to show
        // "Pilihan 3".
        OptionsBottomSheet sheet = new OptionsBottomSheet(host(), Arrays.asList("Salin", "Bagikan"), actions);
        sheet.showIfNotShowing();
        // The second call must not show the sheet again: exactly one dialog is recorded as shown.
        sheet.showIfNotShowing();
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        assertEquals("Salin", ((TextView) sheet.findViewById(R.id.option_one)).getText().toString());
        assertEquals("Bagikan", ((TextView) sheet.findViewById(R.id.option_two)).getText().toString());
        assertEquals("Pilihan 3", ((TextView) sheet.findViewById(R.id.option_three)).getText().toString());
        // Tapping the third option must run only onThirdOption and dismiss the sheet.
        sheet.findViewById(R.id.option_three).performClick();
        assertEquals("3", ran.toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void cacheFragmentKeepsValuesAcrossRecreation() {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        // The value is put through one getInstance call and read through another on the same
        // activity.
        CacheFragment.getInstance(controller.get()).putValue("tujuan", "0812");
        assertEquals("0812", CacheFragment.getInstance(controller.get()).getValue("tujuan"));
        // recreate() builds a new activity instance; the value must survive it, while an unknown
        // key reads as null.
        controller.recreate();
        assertEquals("0812", CacheFragment.getInstance(controller.get()).getValue("tujuan"));
        assertEquals(null, CacheFragment.getInstance(controller.get()).getValue("lain"));
    }

    @Test
    public void roundedCornersGiveANewBitmapAndAKey() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Radius 8, colour red, third argument 2. The result must be a new 40×30 bitmap, and the
        // source must be recycled.
        Bitmap out = RoundedCornerTransforms.createRoundedCorners(8, Color.RED, 2).transform(source);
        assertNotSame(source, out);
        assertEquals(40, out.getWidth());
        assertEquals(30, out.getHeight());
        assertTrue(source.isRecycled());
        // Key format is "rounded-<radius>-<colour>-<third argument>"; the one-argument form must
        // give colour 0 and -1, as in "rounded-5-0--1".
        assertEquals("rounded-8-" + Color.RED + "-2", RoundedCornerTransforms.createRoundedCorners(8, Color.RED, 2).key());
        assertEquals("rounded-5-0--1", RoundedCornerTransforms.createRoundedCorners(5).key());
    }

    @Test
    public void permissionHelperReportsAndRequests() {
        WebViewActivity a = host();
        PermissionHelper helper = new PermissionHelper(a);
        // Robolectric starts with no runtime permission granted; granting CAMERA on the
        // application flips hasPermission to true.
        assertFalse(helper.hasPermission(Manifest.permission.CAMERA));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(helper.hasPermission(Manifest.permission.CAMERA));
        // The request code passed in must be the one recorded for the request.
        helper.requestPermission(Manifest.permission.INTERNET, 7);
        assertEquals(7, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    private static HashMap<String, String> row(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static View show(WebViewActivity a, BaseAdapter adapter, int position) {
        ListView list = new ListView(a);
        list.setAdapter(adapter);
        // A null convertView forces a freshly inflated row, and the ListView serves as its parent.
        return adapter.getView(position, null, list);
    }

    private static TextView tv(View row, int id) {
        return row.findViewById(id);
    }

    private static int color(WebViewActivity a, int id) {
        return ContextCompat.getColor(a, id);
    }

    private static int background(View v) {
        // Gives the drawable resource id the background was created from, so backgrounds can be
        // compared with R.drawable ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void listAdaptersDrawTheirRows() {
        WebViewActivity a = host();
        // Status "Open" must give a green stamp on the normal card; "Cancel" gives red on the
        // "_on_phone" card; the "showmore" row gets the common_full_open_on_phone background.
        ArrayList trx = new ArrayList(Arrays.asList(row("iddata", "1", "kode", "TRX1", "waktu", "10:00", "status", "Open", "jumlah", "10.500"),
                row("iddata", "2", "kode", "TRX2", "waktu", "11:00", "status", "Cancel", "jumlah", "5.000"),
                row("iddata", "showmore", "kode", "Tampilkan lagi")));
        View open = show(a, new TransactionAdapter(a, trx), 0);
        assertEquals("TRX1", tv(open, R.id.transkdtrans).getText().toString());
        assertEquals(color(a, R.color.green), tv(open, R.id.transstamp).getCurrentTextColor());
        assertEquals(R.drawable.site_card_item_bg, background(open.findViewById(R.id.transbg)));
        View cancel = show(a, new TransactionAdapter(a, trx), 1);
        assertEquals(color(a, R.color.red), tv(cancel, R.id.transstamp).getCurrentTextColor());
        assertEquals(R.drawable.site_card_item_bg_on_phone, background(cancel.findViewById(R.id.transbg)));
        assertEquals(R.drawable.common_full_open_on_phone, background(show(a, new TransactionAdapter(a, trx), 2).findViewById(R.id.transbg)));

        // "selesai" 0 must give a blue label on list_notice and 1 a green label; the redeem
        // adapter marks its "showmore" row in "kodedata" rather than "iddata".
        ArrayList redeem = new ArrayList(Arrays.asList(row("hadiah", "Payung", "tgl_tukar", "1 Des", "poin", "50", "kodedata", "R1", "keterangan", "Diproses", "selesai", "0"),
                row("hadiah", "Kaos", "kodedata", "R2", "keterangan", "Selesai", "selesai", "1"), row("kodedata", "showmore", "hadiah", "Lagi")));
        View pending = show(a, new RedeemHistoryAdapter(a, redeem), 0);
        assertEquals("Payung", tv(pending, R.id.rednama).getText().toString());
        assertEquals(color(a, R.color.blue), tv(pending, R.id.redjenis).getCurrentTextColor());
        assertEquals(R.drawable.list_notice, background(pending.findViewById(R.id.transbg)));
        assertEquals(color(a, R.color.green), tv(show(a, new RedeemHistoryAdapter(a, redeem), 1), R.id.redjenis).getCurrentTextColor());
        assertEquals(R.drawable.common_full_open_on_phone, background(show(a, new RedeemHistoryAdapter(a, redeem), 2).findViewById(R.id.transbg)));

        // Status "1" must colour the description with FontColorSuccess. The "showmore" row shows
        // twShowMore, hides the upline block and uses the black item background.
        ArrayList resellers = new ArrayList(Arrays.asList(row("kodereseller", "AG02", "iddata", "1", "nama", "Sari", "saldo", "9.000", "upline", "AG01",
                "markup", "50", "downline", "3", "keterangan", "Aktif", "status", "1"), row("iddata", "showmore", "kodereseller", "Lagi")));
        View reseller = show(a, new ResellerAdapter(a, resellers), 0);
        assertEquals("Sari", tv(reseller, R.id.twNama).getText().toString());
        assertEquals(color(a, R.color.FontColorSuccess), tv(reseller, R.id.twKeterangan).getCurrentTextColor());
        View more = show(a, new ResellerAdapter(a, resellers), 1);
        assertEquals(View.VISIBLE, more.findViewById(R.id.twShowMore).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.rlUpline).getVisibility());
        assertEquals(R.drawable.listview_black_item, background(more.findViewById(R.id.vwProfile)));

        // An outbox message goes to twRight on the secondary bubble. An inbox message with status
        // "9" gets the error bubble and a visible vwCola. A "showmore" row puts its label in
        // twCode.
        ArrayList messages = new ArrayList(Arrays.asList(row("iddata", "1", "tgl", "09:00", "pesan", "Halo", "kode", "", "jenis", "outbox", "status", "1"),
                row("iddata", "2", "tgl", "09:01", "pesan", "Gagal", "kode", "", "jenis", "inbox", "status", "9"), row("iddata", "showmore", "kode", "Lagi")));
        View outbox = show(a, new MessageAdapter(a, messages), 0);
        assertEquals("Halo", tv(outbox, R.id.twRight).getText().toString());
        assertEquals(R.drawable.txt_message_bg_sec, background(outbox.findViewById(R.id.vwMessage)));
        View failed = show(a, new MessageAdapter(a, messages), 1);
        assertEquals(R.drawable.txt_message_bg_error, background(failed.findViewById(R.id.vwMessage)));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.vwCola).getVisibility());
        assertEquals("Lagi", tv(show(a, new MessageAdapter(a, messages), 2), R.id.twCode).getText().toString());

        // The "fotoselfie" row must show its "setkanan" text centred in FontColorSuccess. A
        // "buttonselfie" row must show btn5.
        ArrayList photos = new ArrayList(Arrays.asList(row("iddata", "fotoselfie", "setkiri", "Selfie", "setkanan", "Terverifikasi", "status", "", "warna1", "#19862e"),
                row("iddata", "buttonselfie"), row("iddata", "buttonktp")));
        View selfie = show(a, new IdPhotoAdapter(a, photos), 0);
        assertEquals("Terverifikasi", tv(selfie, R.id.twCenter).getText().toString());
        assertEquals(color(a, R.color.FontColorSuccess), tv(selfie, R.id.twCenter).getCurrentTextColor());
        assertEquals(View.VISIBLE, show(a, new IdPhotoAdapter(a, photos), 1).findViewById(R.id.btn5).getVisibility());
    }

    /** The texts of the row that show: each TextView visible with all its parents. */
    private static List<String> shownTexts(View v) {
        // Recursion stops at the first view that is not VISIBLE, so a hidden parent drops all its
        // children; Buttons count too, being TextViews.
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return texts;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(shownTexts(((ViewGroup) v).getChildAt(i)));
        return texts;
    }

    @Test
    public void showMoreRowsShowTheirLabelOnceAndNoId() {
        WebViewActivity a = host();
        ArrayList resellers = new ArrayList(Arrays.asList(row("iddata", "showmore", "kodereseller", "Lagi")));
        // The label must appear exactly once among the visible texts, neither missing nor repeated
        // in a second view.
        assertEquals(1, Collections.frequency(shownTexts(show(a, new ResellerAdapter(a, resellers), 0)), "Lagi"));
        ArrayList redeem = new ArrayList(Arrays.asList(row("kodedata", "showmore", "hadiah", "Lagi")));
        List<String> texts = shownTexts(show(a, new RedeemHistoryAdapter(a, redeem), 0));
        assertEquals(1, Collections.frequency(texts, "Lagi"));
        // The "showmore" marker itself must never be shown as text.
        assertFalse(texts.contains("showmore"));
    }

    @Test
    public void idPhotoButtonsOpenTheCameraOrAskForIt() {
        WebViewActivity a = host();
        // Declaring a camera feature lets the ID-photo buttons go on to a camera rather than stop
        // for lack of one.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ArrayList photos = new ArrayList(Arrays.asList(row("iddata", "buttonselfie"), row("iddata", "buttonktp")));
        View ktp = show(a, new IdPhotoAdapter(a, photos), 1);
        // Without the CAMERA permission, the first tap must request it with code 1.
        ktp.findViewById(R.id.btn6).performClick();
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ktp.findViewById(R.id.btn6).performClick();
        // The tap may start other activities first; this skips intents until one whose component
        // class name contains "Camera".
        Intent camera = shadowOf(a).getNextStartedActivity();
        while (camera.getComponent() == null || !camera.getComponent().getClassName().contains("Camera")) camera = shadowOf(a).getNextStartedActivity();
        assertEquals(Camera2Activity.class.getName(), camera.getComponent().getClassName());
        // The ID-card button passes "idcard" as casefoto, and the selfie button passes "selfie".
        assertEquals("idcard", camera.getStringExtra("casefoto"));
        show(a, new IdPhotoAdapter(a, photos), 0).findViewById(R.id.btn5).performClick();
        assertEquals("selfie", shadowOf(a).getNextStartedActivity().getStringExtra("casefoto"));
    }
}
