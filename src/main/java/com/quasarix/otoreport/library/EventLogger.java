/*
 * Writes one info line to the Android log under the tag "EventLogger": the screen's simple class
 * name, the event, then the params if there are any.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** Records an app event in the log (analytics is a service the app does not include). */
public class EventLogger {
    public static void log(Activity activity, String event, Bundle params) {
        Log.i("EventLogger", activity.getClass().getSimpleName() + ": " + event + (params == null ? "" : " " + params));
    }
}
