/*
 * Launch screen that holds the system splash until it navigates to MainActivity. It opens the
 * database on a background thread. If nine cached settings are all present, it starts MainActivity
 * at once. Otherwise it loads remote config with a ConfigResponseCallback, which saves the
 * settings and then navigates the same way.
 */
package com.quasarix.otoreport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHelper;

import config.RemoteConfigLoader;

@SuppressLint("CustomSplashScreen")
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * volatile because the keep-on-screen check reads this flag; it is set to true by both
     * navigation paths.
     */
    volatile boolean navigated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SplashScreenActivity activity = SplashScreenActivity.this;

        // Keep the splash screen visible until navigation to the main screen has started
        SplashScreen.installSplashScreen(this)
                .setKeepOnScreenCondition(() -> !activity.navigated);

        // The returned database is discarded; the call only opens it early, off the UI thread.
        new Thread(() -> DatabaseHelper.getInstance(activity.getApplicationContext())
                .getReadableDatabase()).start();

        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The callback writes linkkontakcs only when showkontakcs is also present, so a response
        // without linkkontakcs leaves this check false and config is fetched again on the next
        // launch.
        if (sharedPref.contains("lupaid") && sharedPref.contains("showkontakcs") && sharedPref.contains("linkkontakcs") && sharedPref.contains("linktos") && sharedPref.contains("fiturreg") && sharedPref.contains("fiturref") && sharedPref.contains("inputref") && sharedPref.contains("gantiref") && sharedPref.contains("textwajib")) {
            activity.navigated = true;
            final Intent intent = new Intent(activity, MainActivity.class);
            if (activity.getIntent().getStringExtra("act") != null && activity.getIntent().getStringExtra("title") != null && activity.getIntent().getStringExtra("message") != null) {
                intent.putExtra("act", activity.getIntent().getStringExtra("act"));
                intent.putExtra("title", activity.getIntent().getStringExtra("title"));
                intent.putExtra("message", activity.getIntent().getStringExtra("message"));
            }
            activity.startActivity(intent);
            activity.finish();
        } else {
            // onCreate runs on the UI thread, so runOnUiThread runs the load right away instead of
            // posting it.
            runOnUiThread(() -> RemoteConfigLoader.load(activity, new ConfigResponseCallback(activity, sharedPref)));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls, including those in
        // ConfigResponseCallback, read the newest act, title and message extras.
        setIntent(intent);
    }

}
