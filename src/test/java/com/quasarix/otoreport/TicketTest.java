/*
 * Robolectric tests of the complaint-ticket list for member AG0001, whose server fixture starts
 * with two tickets ("Pulsa gagal" and "Saldo belum masuk"). Every test signs in and opens the
 * activity through open(), then reads the list through its adapter, whose items are string maps.
 * The list loads pages of twenty, with a "showmore" row that fetches the next page when clicked.
 * The tests also cover the search box, the refresh item, the add-ticket dialog, opening a ticket's
 * detail, and the error dialogs. Each network action is followed by Net.settle() so the response
 * has been applied before the asserts run.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class TicketTest extends AppTest {
    /**
     * Signs in first because the list request needs a session; settling before returning means the
     * first page is already loaded.
     */
    private static TiketKomplainActivity open() throws Exception {
        MainActivityTest.signIn("AG0001", "1234");
        TiketKomplainActivity a = Robolectric.buildActivity(TiketKomplainActivity.class).setup().get();
        Net.settle();
        return a;
    }

    private static ListView list(TiketKomplainActivity a) {
        return a.findViewById(R.id.listKomplaintTiket);
    }

    private static String row(TiketKomplainActivity a, int i, String key) {
        // Adapter items are HashMap<String, String> rows; this is an unchecked cast, so a
        // different item type would fail here with ClassCastException.
        return ((HashMap<String, String>) list(a).getAdapter().getItem(i)).get(key);
    }

    private static String header(TiketKomplainActivity a) {
        return ((TextView) a.findViewById(R.id.judultiket_atas)).getText().toString();
    }

    private void addTickets(int n) throws Exception {
        // Adds tickets to the member's fixture array, so it must run before open() for them to
        // appear on the first page.
        JSONArray tickets = server.find("idmember", "AG0001").getJSONArray("tickets");
        for (int i = 0; i < n; i++) {
            // Each ticket gets its own id ("X0", "X1", …), which lets the paging test detect
            // duplicated rows.
            tickets.put(new JSONObject().put("id", "X" + i).put("idtiket", "TX" + i).put("idtiketcp", "").put("judul", "Tiket " + i)
                    .put("pesan", "isi").put("tgldata", "2026-12-01").put("dibaca", "1").put("status", "Open"));
        }
    }

    @Test
    public void openListsTheFirstPageUnderTheHeader() throws Exception {
        TiketKomplainActivity a = open();
        // Header text for the default filter.
        assertEquals("Tiket 30 hari terakhir kategori Semua semua status", header(a));
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("Pulsa gagal", row(a, 0, "judul"));
        assertEquals("Saldo belum masuk", row(a, 1, "judul"));
    }

    @Test
    public void showMoreAppendsTheNextPage() throws Exception {
        addTickets(25);
        TiketKomplainActivity a = open();
        // 25 added plus 2 seeded gives 27 tickets: the first page shows 20 of them plus one
        // "showmore" row at index 20, so the adapter holds 21 items.
        assertEquals(21, list(a).getAdapter().getCount());
        assertEquals("showmore", row(a, 20, "iddata"));
        // Clicking the "showmore" row loads the remaining 7 tickets in its place: 20 + 7 = 27
        // rows, with the seeded "Saldo belum masuk" expected last.
        list(a).performItemClick(null, 20, 20);
        Net.settle();
        assertEquals(27, list(a).getAdapter().getCount());
        assertEquals("Saldo belum masuk", row(a, 26, "judul"));
    }

    @Test
    public void pagingAfterARefreshAndASearchWithNoMatchAfterPaging() throws Exception {
        // 23 + 2 = 25 tickets: page one holds 20 plus "showmore", and page two holds 5. Paging,
        // refreshing, then paging again must still end with exactly 25 rows.
        addTickets(23);
        TiketKomplainActivity a = open();
        list(a).performItemClick(null, 20, 20);
        Net.settle();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        Net.settle();
        list(a).performItemClick(null, 20, 20);
        Net.settle();
        assertEquals(25, list(a).getAdapter().getCount());
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 25; i++) ids.add(row(a, i, "iddata"));
        // 25 distinct ids across 25 rows means the refresh restarted paging and no page was
        // appended twice.
        assertEquals(25, ids.size());
        assertFalse(ids.contains("showmore"));

        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbarKomplainTiket)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query. "tidak ada" matches no title, so the header switches to
        // "Belum ada data" and the list empties, even after paging.
        search.setQuery("tidak ada", true);
        Net.settle();
        assertEquals("Belum ada data", header(a));
        assertEquals(0, list(a).getAdapter().getCount());
    }

    @Test
    public void searchByTitleAndRefreshRepeatsIt() throws Exception {
        addTickets(3);
        TiketKomplainActivity a = open();
        // Runs pending main-thread work before the toolbar menu and its search view are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbarKomplainTiket)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("pulsa", true);
        Net.settle();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("Pulsa gagal", row(a, 0, "judul"));
        // The new ticket lands at index 5 (2 seeded + 3 + 1) and is renamed to match "pulsa".
        // Refresh must repeat the search, so 2 rows are expected, with the new one first.
        addTickets(1);
        server.find("idmember", "AG0001").getJSONArray("tickets").getJSONObject(5).put("judul", "Pulsa lagi");
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_refresh));
        Net.settle();
        assertEquals(2, list(a).getAdapter().getCount());
        assertEquals("Pulsa lagi", row(a, 0, "judul"));
    }

    @Test
    public void addSendsTitleAndMessageAndTheListHoldsTheNewTicket() throws Exception {
        TiketKomplainActivity a = open();
        shadowOf(a).clickMenuItem(R.id.action_add_komplain);
        android.app.Dialog form = latestDialog();
        // Cancelling the form must send nothing, so the fixture still holds 2 tickets.
        form.findViewById(R.id.batalButton).performClick();
        assertEquals(2, server.find("idmember", "AG0001").getJSONArray("tickets").length());

        shadowOf(a).clickMenuItem(R.id.action_add_komplain);
        form = latestDialog();
        ((EditText) form.findViewById(R.id.judulKomplain)).setText("Token PLN belum keluar");
        ((EditText) form.findViewById(R.id.pesanKomplain)).setText("Sudah 1 jam");
        form.findViewById(R.id.simpanButton).performClick();
        Net.settle();
        // The server answers with the new id T3. Confirming the dialog reloads the list: 3 rows,
        // with the new ticket's title and message in row 0.
        assertEquals("Tiket T3 terkirim", message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        Net.settle();
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals("Token PLN belum keluar", row(a, 0, "judul"));
        assertEquals("Sudah 1 jam", row(a, 0, "isipesan"));
    }

    @Test
    public void tappingATicketOpensItsDetail() throws Exception {
        TiketKomplainActivity a = open();
        // Position 1 is the seeded ticket T1 with status "Selesai"; both values must reach the
        // detail screen as extras.
        list(a).performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TiketKomplainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T1", detail.getStringExtra("kodedata"));
        assertEquals("Selesai", detail.getStringExtra("status"));
    }

    @Test
    public void errors() throws Exception {
        // An empty ticket array is shown as the "Belum ada data" header.
        server.find("idmember", "AG0001").put("tickets", new JSONArray());
        TiketKomplainActivity a = open();
        assertEquals("Belum ada data", header(a));

        // Changing the token on the server side makes the client's session invalid, so refreshing
        // gives the sign-in-again dialog; its OK button starts an activity with logout=true.
        server.find("idmember", "AG0001").put("token", "lain");
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        Net.settle();
        assertEquals("Silakan masuk kembali", message(latestDialog()));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("logout", false));

        // With the server down, a refresh shows the load-failure message instead.
        server.stop();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        Net.settle();
        assertEquals("Sesi gagal dimuat. Silakan coba lagi.", message(latestDialog()));
    }
}
