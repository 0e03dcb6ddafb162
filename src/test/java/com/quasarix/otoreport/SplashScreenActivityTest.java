/*
 * Robolectric tests of the splash screen, run against the test server and preferences that AppTest
 * provides. On a first start the splash fetches a config, writes selected keys into the default
 * SharedPreferences, then starts MainActivity and finishes itself. Each test that depends on the
 * network calls Net.settle() after setup, so the response has been handled before anything is
 * checked. A later start that already holds all nine stored keys must reach MainActivity with the
 * server stopped. With no stored keys and no server, the splash must stay open.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


public class SplashScreenActivityTest extends AppTest {
    /**
     * Reads the same default preferences file of the Robolectric application that these tests
     * expect the activity to write.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartStoresTheConfigAndOpensMainWithTheThreeExtras() throws Exception {
        // All three extras are set here; the next test drops one to show that the forwarding is
        // all-or-nothing.
        Intent launch = new Intent().putExtra("act", "promo").putExtra("title", "Judul").putExtra("message", "Pesan");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // Without settling, the config response may not have been handled yet, and the preference
        // and intent checks below would run too early.
        Net.settle();

        SharedPreferences p = prefs();
        assertEquals("https://wa.me/6280000000001", p.getString("linkkontakcs", null));
        assertEquals("wa", p.getString("lupaidvia", null));
        assertEquals("1", p.getString("produkfavorit", null));
        assertEquals("1", p.getString("nomorfavorit", null));
        assertEquals("Catatan Flazz", p.getString("catatanflazz", null));
        assertEquals("1", p.getString("fiturewallet", null));
        // Not every config field is copied: the test requires that no "via" key is stored.
        assertFalse(p.contains("via"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("promo", next.getStringExtra("act"));
        assertEquals("Pesan", next.getStringExtra("message"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void extrasAreForwardedOnlyWhenAllThreeAreSet() throws Exception {
        // "message" is missing, so the test expects MainActivity to be started with none of the
        // extras, not even the two that were given.
        Intent launch = new Intent().putExtra("act", "promo").putExtra("title", "Judul");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Net.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNull(next.getStringExtra("act"));
        assertNull(next.getStringExtra("title"));
    }

    @Test
    public void configWithoutAContactCompanionKeyIsStoredAndOpensMain() throws Exception {
        // With "fiturnomorfavorit" removed from the server's config, the test still expects
        // "produkfavorit" to be stored but "nomorfavorit" to be missing, and navigation to go
        // ahead.
        server.data.getJSONObject("config").remove("fiturnomorfavorit");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Net.settle();
        assertEquals("1", prefs().getString("produkfavorit", null));
        assertFalse(prefs().contains("nomorfavorit"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartWithTheNineKeysOpensMainWithoutARequest() {
        // The server is stopped, so any request would fail; this is why no Net.settle() is needed
        // and why reaching MainActivity proves the stored keys alone were enough.
        server.stop();
        SharedPreferences.Editor e = prefs().edit();
        // All nine keys must be present; here each is simply given "1".
        for (String k : new String[]{"lupaid", "showkontakcs", "linkkontakcs", "linktos", "fiturreg", "fiturref", "inputref", "gantiref", "textwajib"}) {
            e.putString(k, "1");
        }
        // commit() writes synchronously, so the keys are on disk before the activity reads them
        // during setup.
        e.commit();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.navigated);
    }

    @Test
    public void serverUnreachableKeepsTheSplash() throws Exception {
        // No stored keys and no reachable server: the test expects no navigation, no finish and
        // nothing written, with "lupaid" used as the marker.
        server.stop();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Net.settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.navigated);
        assertFalse(splash.isFinishing());
        assertFalse(prefs().contains("lupaid"));
    }
}
