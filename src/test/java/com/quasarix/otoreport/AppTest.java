/*
 * Base class for the Robolectric tests. Before each test it clears androidx's cached
 * AndroidViewModelFactory and starts a new StubServer, and after each test it stops that server.
 * Subclasses reach the server through the protected field to change its data mid-test. The static
 * helpers find the showing dialog, read its message and press its buttons.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Each test gets a fresh server stand-in and view models made for its own application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // androidx keeps the first application's view-model factory in a static field
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("_instance");
        // The field is private, so access must be opened before set. The target passed is null
        // because the field is static.
        factory.setAccessible(true);
        factory.set(null, null);
        server = new StubServer();
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test when no dialog was ever shown or when the latest one has already been
        // dismissed.
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /** The newest showing dialog that holds the view. */
    static Dialog dialogWith(int viewId) {
        Dialog found = null;
        // Each match overwrites found, so the last matching dialog in shown order wins. Returns
        // null when no showing dialog holds the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        return found;
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses an alert's button; its listener runs through the main looper. */
    static void press(Dialog d, int which) {
        // Maps the DialogInterface constants to the platform alert's button ids: positive to
        // button1, negative to button2 and anything else to the neutral button3.
        d.findViewById(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1
                : which == DialogInterface.BUTTON_NEGATIVE ? android.R.id.button2 : android.R.id.button3).performClick();
        // Without this idle, work queued by the button's handling would still be waiting when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
