/*
 * Drives the scheduled-transaction screen JadwalTrxActivity through listing, paging, search,
 * creating, editing, toggling, copying and deleting schedules. The activity reads and writes the
 * schedules array of member AG0001 in the shared `server` fixture, so tests seed or change that
 * array first and then check both the list adapter rows and the stored JSON. Opened with product
 * extras, the screen shows the schedule form dialog at once; opened with an empty intent, it only
 * lists. Each server step needs `Net.settle()` before its result is visible, and each save passes
 * through a confirmation and an answer dialog. The list shows the newest schedule first, so list
 * position 1 is the fixture's first stored schedule.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quasarix.otoreport.library.setting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ScheduleTest extends AppTest {
    private static JadwalTrxActivity open(Intent intent) throws Exception {
        MainActivityTest.signIn("AG0001", "1234");
        JadwalTrxActivity a = Robolectric.buildActivity(JadwalTrxActivity.class, intent).setup().get();
        Net.settle();
        return a;
    }

    /**
     * Extras describing one product and destination; with these present the activity opens the
     * create form for them.
     */
    private static Intent product() {
        return new Intent().putExtra("id", "S10").putExtra("tujuan", "081299998888").putExtra("namaproduk", "Pulsa 10.000")
                .putExtra("namaprovider", "Telkomsel").putExtra("qty", "1").putExtra("descnotujuan", "Nomor Tujuan:");
    }

    private static ListView list(JadwalTrxActivity a) {
        return a.findViewById(R.id.listView);
    }

    private static String row(JadwalTrxActivity a, int i, String key) {
        // Adapter items are string maps keyed by field names such as iddata, status and tujuan.
        return ((HashMap<String, String>) list(a).getAdapter().getItem(i)).get(key);
    }

    private JSONObject schedule(int i) throws Exception {
        return server.find("idmember", "AG0001").getJSONArray("schedules").getJSONObject(i);
    }

    /**
     * Gives the dialog a real 1080-pixel-wide size so the frequency RecyclerView builds its child
     * views; getChildAt returns null without a layout pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** Save in the schedule dialog, yes in the confirm, OK on the server's answer. */
    private static void save(Dialog form) throws Exception {
        // Two dialog-and-settle rounds are needed: one to confirm and send, one to dismiss the
        // server's answer and reload.
        form.findViewById(R.id.buttonSave).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
    }

    private static void menu(JadwalTrxActivity a, int position, int item) {
        // Builds the row view and clicks it, which opens a PopupMenu; the menu listener is then
        // called directly with the chosen item.
        View row = list(a).getAdapter().getView(position, null, list(a));
        list(a).performItemClick(row, position, position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void openListsTheSchedulesAndPages() throws Exception {
        JSONArray all = server.find("idmember", "AG0001").getJSONArray("schedules");
        // Clones the first stored schedule 20 times with new ids and destinations, making 22
        // schedules in all.
        for (int i = 0; i < 20; i++) all.put(new JSONObject(all.getJSONObject(0).toString()).put("id", "K" + i).put("tujuan", "0800" + i).put("infotujuan", "0800" + i));
        JadwalTrxActivity a = open(new Intent());
        // The first page holds 20 schedules plus one showmore row, giving 21 entries; the newest
        // clone, K19, comes first.
        assertEquals(21, list(a).getAdapter().getCount());
        assertEquals("Sekali", row(a, 0, "jenisjadwal"));
        assertEquals("080019", row(a, 0, "keterangan"));
        assertEquals("Pulsa 10.000", row(a, 0, "namaproduk"));
        assertEquals("2026-12-20 09:30:00", row(a, 0, "waktujadwal"));
        assertEquals("showmore", row(a, 20, "iddata"));
        // Tapping the showmore row loads the rest: 20 + 2 = 22 rows, with the showmore row gone
        // and the oldest schedule J1 last.
        list(a).performItemClick(list(a).getAdapter().getView(20, null, list(a)), 20, 20);
        Net.settle();
        assertEquals(22, list(a).getAdapter().getCount());
        assertEquals("J1", row(a, 21, "iddata"));
    }

    @Test
    public void pagingAfterARefreshAndASearchWithNoMatchAfterPaging() throws Exception {
        JSONArray all = server.find("idmember", "AG0001").getJSONArray("schedules");
        // 21 clones plus 2 stored schedules make 23, more than one page.
        for (int i = 0; i < 21; i++) all.put(new JSONObject(all.getJSONObject(0).toString()).put("id", "K" + i).put("tujuan", "0800" + i));
        JadwalTrxActivity a = open(new Intent());
        list(a).performItemClick(list(a).getAdapter().getView(20, null, list(a)), 20, 20);
        Net.settle();
        // A refresh after paging must restart from the first page; the next page then adds the
        // rest without repeating any id, which the set-size check proves.
        shadowOf(a).clickMenuItem(R.id.refresh_mode);
        Net.settle();
        list(a).performItemClick(list(a).getAdapter().getView(20, null, list(a)), 20, 20);
        Net.settle();
        assertEquals(23, list(a).getAdapter().getCount());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 23; i++) ids.add(row(a, i, "iddata"));
        assertEquals(23, ids.size());
        assertFalse(ids.contains("showmore"));

        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // A query that matches no destination empties the list and shows the empty message, even
        // after pages were loaded.
        search.setQuery("9999", true);
        Net.settle();
        assertEquals("Belum ada jadwal transaksi", ((TextView) a.findViewById(R.id.total_records)).getText().toString());
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void editShowsTheStoredTimeAndYearlyFrequency() throws Exception {
        // Stored schedule 0 is list row 1; its stored time must appear as 12:30 in the edit form.
        schedule(0).put("tanggal", "2026-12-20 12:30:00");
        // frekuensi 4 is the yearly mode: only the day-of-month picker stays visible, under a
        // yearly label.
        schedule(1).put("frekuensi", "4");
        setting.language = "id";
        JadwalTrxActivity a = open(new Intent());
        menu(a, 1, R.id.edit);
        assertEquals("12:30", ((TextView) dialogWith(R.id.buttonSave).findViewById(R.id.tvTime)).getText().toString());
        dialogWith(R.id.buttonSave).dismiss();

        menu(a, 0, R.id.edit);
        Dialog form = dialogWith(R.id.buttonSave);
        assertEquals(View.GONE, form.findViewById(R.id.layoutDaily).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.layoutDayOfWeek).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutDayOfMonth).getVisibility());
        assertEquals("Setiap tahun pada tanggal", ((TextView) form.findViewById(R.id.labelTahun)).getText().toString());
    }

    @Test
    public void dailyThenOnceThenRepeatingSavesWeekly() throws Exception {
        // In English the frequency tabs number three, against four in Indonesian.
        setting.language = "en";
        open(product());
        Dialog form = dialogWith(R.id.buttonSave);
        form.findViewById(R.id.radioRepeating).performClick();
        layout(form.getWindow().getDecorView());
        ((RecyclerView) form.findViewById(R.id.recyclerFrequency)).getChildAt(0).performClick();
        // Switching to once and back to repeating resets the choice, so the save stores frekuensi
        // 2 rather than the first tab picked earlier.
        form.findViewById(R.id.radioOnce).performClick();
        form.findViewById(R.id.radioRepeating).performClick();
        save(form);
        assertEquals("2", schedule(2).getString("frekuensi"));
    }

    @Test
    public void createAOneTimeSchedule() throws Exception {
        JadwalTrxActivity a = open(product());
        Dialog form = dialogWith(R.id.buttonSave);
        assertEquals("081299998888", ((TextView) form.findViewById(R.id.tvDestination)).getText().toString());
        form.findViewById(R.id.tvDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2 is March, matching both the label and the stored
        // date.
        date.updateDate(2027, 2, 5);
        press(date, DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.tvTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        press(time, DialogInterface.BUTTON_POSITIVE);
        assertEquals("5 Mar 2027", ((TextView) form.findViewById(R.id.tvDate)).getText().toString());
        save(form);
        // The new schedule is stored after the two existing ones and shown first in the reloaded
        // list.
        JSONObject stored = schedule(2);
        assertEquals("2027-03-05 09:05:00", stored.getString("tanggal"));
        assertEquals("081299998888", stored.getString("tujuan"));
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("081299998888", row(a, 0, "tujuan"));
    }

    @Test
    public void createRepeatingSchedules() throws Exception {
        setting.language = "en";
        JadwalTrxActivity a = open(product());
        Dialog form = dialogWith(R.id.buttonSave);
        form.findViewById(R.id.radioRepeating).performClick();
        RecyclerView tabs = form.findViewById(R.id.recyclerFrequency);
        layout(form.getWindow().getDecorView());
        assertEquals(3, tabs.getAdapter().getItemCount());
        Spinner weekday = form.findViewById(R.id.sDayMOnWeek);
        // Spinner index 2 is stored as hari 3, so weekdays are saved counting from one.
        weekday.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        save(form);
        assertEquals("2", schedule(2).getString("frekuensi"));
        assertEquals("3", schedule(2).getString("hari"));

        setting.language = "id";
        // Reuses the session from the first activity; only the language changes, which changes the
        // number of tabs.
        a = Robolectric.buildActivity(JadwalTrxActivity.class, product()).setup().get();
        form = dialogWith(R.id.buttonSave);
        form.findViewById(R.id.radioRepeating).performClick();
        tabs = form.findViewById(R.id.recyclerFrequency);
        layout(form.getWindow().getDecorView());
        assertEquals(4, tabs.getAdapter().getItemCount());
        // Tab 2 selects monthly, frekuensi 3; the new layout pass is needed because the
        // day-of-month spinner was gone until now.
        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutDayOfMonth).getVisibility());
        layout(form.getWindow().getDecorView());
        ((Spinner) form.findViewById(R.id.sDatInMonth)).setSelection(14);
        shadowOf(Looper.getMainLooper()).idle();
        save(form);
        assertEquals("3", schedule(3).getString("frekuensi"));
        assertEquals("15", schedule(3).getString("tgl"));

        // The same form stays usable after a save; tab 0 saves frekuensi 1.
        tabs.getChildAt(0).performClick();
        save(form);
        assertEquals("1", schedule(4).getString("frekuensi"));
    }

    @Test
    public void editFromTheRowMenuSavesToTheSameId() throws Exception {
        JadwalTrxActivity a = open(new Intent());
        menu(a, 1, R.id.edit);
        Dialog form = dialogWith(R.id.buttonSave);
        assertEquals("081234567890", ((TextView) form.findViewById(R.id.tvDestination)).getText().toString());
        assertEquals("20 Dec 2026", ((TextView) form.findViewById(R.id.tvDate)).getText().toString());
        form.findViewById(R.id.tvTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 45);
        press(time, DialogInterface.BUTTON_POSITIVE);
        save(form);
        // Editing keeps the schedule count at 2 and rewrites the same record with the new time.
        assertEquals(2, server.find("idmember", "AG0001").getJSONArray("schedules").length());
        assertEquals("2026-12-20 14:45:00", schedule(0).getString("tanggal"));
    }

    private static String shownStatus(JadwalTrxActivity a, int position) {
        return ((TextView) list(a).getAdapter().getView(position, null, list(a)).findViewById(R.id.cardStatus)).getText().toString();
    }

    @Test
    public void deleteDeactivateActivateAndCopy() throws Exception {
        JadwalTrxActivity a = open(new Intent());
        // Deactivating sets status 9, shown as Nonaktif; activating sets status 1, shown as Aktif.
        // Both go through a server call and a confirmation dialog.
        menu(a, 1, R.id.nonactive);
        Net.settle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals("9", row(a, 1, "status"));
        assertEquals("Nonaktif", shownStatus(a, 1));
        menu(a, 1, R.id.active);
        Net.settle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals("1", row(a, 1, "status"));
        assertEquals("Aktif", shownStatus(a, 1));

        menu(a, 0, R.id.copy);
        // Copy puts row 0's destination on the clipboard.
        assertEquals("087700001111", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Delete takes a confirmation, a server call and an answer dialog; only J1 remains.
        menu(a, 0, R.id.delete);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("J1", row(a, 0, "iddata"));
    }

    @Test
    public void searchByDestinationAndRefresh() throws Exception {
        JadwalTrxActivity a = open(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = ((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // The search filters by destination: 0877 matches only J2. Closing the search restores
        // both rows, and refresh keeps that count.
        search.setQuery("0877", true);
        Net.settle();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("J2", row(a, 0, "iddata"));
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        Net.settle();
        assertEquals(2, list(a).getAdapter().getCount());
        shadowOf(a).clickMenuItem(R.id.refresh_mode);
        Net.settle();
        assertEquals(2, list(a).getAdapter().getCount());
    }

    @Test
    public void productTilesDispatchInScheduleModeAndBackClosesTheSheet() throws Exception {
        JadwalTrxActivity a = open(new Intent());
        // In schedule mode some product tiles are hidden and others shown.
        assertEquals(View.GONE, a.findViewById(R.id.menu96422).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu96204).getVisibility());
        a.findViewById(R.id.buttonBottomSheet).performClick();
        // The bottom sheet animates, so the looper is run for two seconds before its state is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.layout_bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        a.findViewById(R.id.menu96204).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(IsiPulsaActivity.class.getName(), started.getComponent().getClassName());
        // The product screen is opened with modejadwal 1, so it returns to scheduling rather than
        // buying.
        assertEquals("1", started.getStringExtra("modejadwal"));
        // Back first hides the open sheet instead of closing the activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.getState());
        assertFalse(a.isFinishing());
    }

    @Test
    public void errors() throws Exception {
        // An unparseable stored date leaves the form without a date and time, so saving stops with
        // a toast before any server call.
        server.find("idmember", "AG0001").getJSONArray("schedules").getJSONObject(0).put("tanggal", "kosong");
        JadwalTrxActivity a = open(new Intent());
        menu(a, 1, R.id.edit);
        Dialog form = dialogWith(R.id.buttonSave);
        form.findViewById(R.id.buttonSave).performClick();
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Tanggal dan jam wajib diisi", ShadowToast.getTextOfLatestToast());

        // An empty schedules array shows the empty-list message on refresh; a stopped server shows
        // a server-error dialog.
        server.find("idmember", "AG0001").put("schedules", new JSONArray());
        shadowOf(a).clickMenuItem(R.id.refresh_mode);
        Net.settle();
        assertEquals("Belum ada jadwal transaksi", ((TextView) a.findViewById(R.id.total_records)).getText().toString());

        server.stop();
        shadowOf(a).clickMenuItem(R.id.refresh_mode);
        Net.settle();
        assertEquals("Terjadi gangguan pada server", message(latestDialog()));
    }
}
