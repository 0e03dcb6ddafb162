/*
 * Drives the app from its splash screen to whichever screen it ends on, under Robolectric with a
 * StubServer running. It then prints that screen's visible text and, when native graphics are on,
 * saves a PNG of it. start() builds each activity and calls Net.settle so request threads finish
 * and their posted work runs. It then follows the started intents one at a time until a screen
 * starts nothing. The server is stopped in finally, so a failure at any step still stops it.
 */
package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): runs the server stand-in, launches the app at its splash screen
 * under Robolectric, follows it to the screen it reaches and prints that screen. Not a test: the
 * test command does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Built before the splash screen, so it exists when the first requests go out during
        // setup.
        StubServer server = new StubServer();
        try {
            Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            Net.settle();
            // Each pass takes the intent the current screen started and builds that activity from
            // the intent, so its extras arrive, then settles again. The loop ends when the newest
            // screen has started nothing.
            for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
                // The component's class name is loaded by name and narrowed to Activity so it can
                // be handed to buildActivity.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                Net.settle();
            }
            System.out.println("=== screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            savePng(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        // A hidden or gone view is skipped together with all of its children, so only what shows
        // is printed.
        if (v.getVisibility() != View.VISIBLE) return;
        // Any TextView, including buttons and edit fields, prints its text on its own indented
        // line. Empty labels are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Only where Robolectric draws real pixels (-Drobolectric.graphicsMode=NATIVE, x86). */
    private static void savePng(View root) throws Exception {
        // Reads the system property directly, so saving happens only for the exact value NATIVE.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
        // 720 by 1280 pixels is the 360dp by 640dp of the @Config qualifiers at the xhdpi factor
        // of 2, so the bitmap matches the configured screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // A relative path, resolved against the working directory of the run. The target directory
        // must already exist, or opening the stream throws.
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The quality argument of 100 has no effect for PNG, which is lossless.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("=== saved " + out);
    }
}
