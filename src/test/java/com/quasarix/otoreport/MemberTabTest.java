/*
 * Covers the second tab of MainActivity's TabLayout after signing in through
 * MainActivityTest.signIn. It checks each tile's destination and which tiles show for which member
 * level. It also checks that the tab survives recreation, the banner tap, the carousel's
 * auto-scroll and the three buttons on the first tab. Destinations are read back from the intents
 * Robolectric records for the activity, either by component class or by data URI.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.home.MemberFragment;

public class MemberTabTest extends AppTest {
    private static MainActivity memberTab() throws Exception {
        MainActivity main = MainActivityTest.signIn("AG0001", "1234");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String opened(MainActivity main) {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Uses the component's short class name when the intent names one, and otherwise the data
        // URI, so screens and links can be checked against one array.
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getData().toString();
    }

    @Test
    public void tilesOpenTheirScreensAndTransferBankShowsOnlyForLevelF() throws Exception {
        MainActivity main = memberTab();
        // tiles and screens are parallel arrays: the tile at index i must open the destination at
        // index i, so both must change together.
        int[] tiles = {R.id.btnOffday, R.id.btnHardware, R.id.btnPersenan, R.id.btnSms, R.id.btnKolega, R.id.btnReward, R.id.btnIssue, R.id.btnOmzet,
                R.id.btnLokasi, R.id.btnSite, R.id.btnStock, R.id.btnTransfer, R.id.btnDanger, R.id.btnRiwayat, R.id.btnUpload, R.id.btnViral};
        String[] screens = {"https://wa.me/6280000000001", "https://wa.me/6280000000002", "com.quasarix.otoreport.CsoActivity", "com.quasarix.otoreport.HistoryInboxActivity",
                "com.quasarix.otoreport.RekapPiutangActivity", "com.quasarix.otoreport.PriceListActivity", "com.quasarix.otoreport.TransferSaldoActivity",
                "com.quasarix.otoreport.DaftarkanAgenActivity", "com.quasarix.otoreport.StrukActivity", "com.quasarix.otoreport.ListDownlineActivity",
                "com.quasarix.otoreport.ListPengirim", "com.quasarix.otoreport.TransaksiDownlineActivity", "com.quasarix.otoreport.CekSaldoActivity",
                "com.quasarix.otoreport.SettingsActivity", "com.quasarix.otoreport.TukarPoinSaldoActivity", "com.quasarix.otoreport.PilihKategoriActivity"};
        // Each click records one started intent and opened consumes it, so each check reads the
        // intent of its own click.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i], opened(main));
        }
        // For the default level the viral tile is gone while the danger tile shows. performClick
        // still runs a gone view's listener, which is why the loop above could reach it.
        assertEquals(View.GONE, main.findViewById(R.id.btnViral).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnDanger).getVisibility());

        // After setting level F on the server, a fresh sign-in and tab switch shows the viral
        // tile, so its visibility follows the level in the sign-in reply.
        server.find("idmember", "AG0001").put("level", "F");
        assertEquals(View.VISIBLE, memberTab().findViewById(R.id.btnViral).getVisibility());
    }

    @Test
    public void recreatingOnTheAkunTabKeepsIt() throws Exception {
        MainActivityTest.signIn("AG0001", "1234");
        // A second MainActivity is built through a controller after signing in, so it can be
        // recreated with its saved state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate runs the save and restore cycle. The checks after it require the selected tab,
        // the MemberFragment in tabContent and its tiles to survive it.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tabContent) instanceof MemberFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOffday).getVisibility());
    }

    @Test
    public void bannerTapOpensTheScreenOfItsKey() throws Exception {
        MainActivity main = memberTab();
        MainActivityTest.tapFirstBanner(main.findViewById(R.id.recyclerBanner));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PilihKategoriActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Indomaret", started.getStringExtra("jenis"));
    }

    @Test
    public void carouselKeepsSliding() throws Exception {
        MainActivity main = memberTab();
        LinearLayoutManager slides = (LinearLayoutManager) ((RecyclerView) main.findViewById(R.id.recyclerBanner)).getLayoutManager();
        // After 2000 ms the carousel has moved so item 1 is the last completely visible one, and
        // after 5000 ms more it is item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, slides.findLastCompletelyVisibleItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, slides.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void homeButtonsOpenTheirScreens() throws Exception {
        // These buttons are on the first tab, so no tab is selected before clicking them.
        MainActivity main = MainActivityTest.signIn("AG0001", "1234");
        main.findViewById(R.id.tukarKomisiButton).performClick();
        assertEquals(TukarKomisiActivity.class.getName(), opened(main));
        main.findViewById(R.id.tiketDepositButton).performClick();
        assertEquals(TiketDepositActivity.class.getName(), opened(main));
        main.findViewById(R.id.tukarPoinButton).performClick();
        assertEquals(TukarPoinActivity.class.getName(), opened(main));
    }
}
