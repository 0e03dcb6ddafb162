/*
 * Posts form fields to the server and parses the reply as JSON. post shows a progress dialog and
 * reads the URL and app version on the calling thread. A new thread then sends the form and reads
 * the reply. Success and failure both come back through the callback on the UI thread. The
 * progress dialog is one static field, so starting a request closes any dialog an earlier request
 * still shows.
 */
package com.quasarix.otoreport.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.quasarix.otoreport.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Sends every request: the fields are posted as a form to the server URL setting plus the
 * endpoint, on a worker thread; the JSON reply comes back on the UI thread.
 */
public class Api {
    private static ProgressDialog progress;

    /** fields: name, value, name, value, ... */
    public static void post(Activity activity, String endpoint, ApiCallback callback, String... fields) {
        hideProgress();
        progress = ProgressDialog.show(activity, null, activity.getString(R.string.memuat));
        // The endpoint is appended with no separator added, so "akun" is joined straight onto the
        // server_url text.
        final String url = activity.getString(R.string.server_url) + endpoint;
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package info cannot be read, the version goes out as an empty value and the
            // request still runs.
            version = "";
        }
        final String appVersion = version;
        new Thread(() -> {
            try {
                // the app's version goes with every request: the server answers an old one with an update notice
                StringBuilder form = new StringBuilder("versi=" + URLEncoder.encode(appVersion, "UTF-8"));
                // Reads the fields two at a time: a trailing name with no value is dropped, and a
                // null value is sent empty. With version 1.0, ("token","abc","mode",null) gives
                // versi=1.0&token=abc&mode=.
                for (int i = 0; i + 1 < fields.length; i += 2) {
                    form.append('&');
                    form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Allows 15 seconds to connect and 30 to read; if either runs out, the call throws
                // and ends in onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                final JSONObject response;
                // An HTTP error status makes getInputStream throw, and a body that is not a JSON
                // object throws JSONException, so both cases reach onError.
                try (InputStream in = connection.getInputStream()) {
                    response = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                activity.runOnUiThread(() -> {
                    hideProgress();
                    callback.onSuccess(response);
                });
            } catch (Exception e) {
                // If the exception has no message, the callback receives the text "null".
                activity.runOnUiThread(() -> callback.onError(String.valueOf(e.getMessage())));
            }
        }, "api").start();
    }

    /** Closes the progress indicator of the request; the reply and every failure path call it first. */
    public static void hideProgress() {
        // Skips the dismiss when no dialog exists or it is already closed; the field is cleared
        // either way, so a second call does nothing.
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its activity is already gone
            }
        }
        progress = null;
    }
}
