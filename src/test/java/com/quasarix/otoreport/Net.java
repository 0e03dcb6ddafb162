/*
 * Waits for the app's background requests by joining every live thread named api, then idling the
 * main looper so their posted callbacks run. It repeats for at most 10 rounds, since a callback
 * may start another request, and returns after the first round that finds no such thread.
 */
package com.quasarix.otoreport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Waits for the app's requests: joins every request thread, then runs what they posted. */
final class Net {
    static void settle() throws InterruptedException {
        for (int round = 0; round < 10; round++) {
            boolean waited = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("api".equals(t.getName())) {
                    // Each join waits at most 20 seconds, so a request that never ends delays the
                    // test instead of blocking it.
                    t.join(20000);
                    waited = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!waited) return;
        }
    }
}
