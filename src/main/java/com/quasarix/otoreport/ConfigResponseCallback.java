/*
 * Copies settings from a config response into the default shared preferences, then moves on from
 * the splash screen to MainActivity. onSuccess writes each field that is present and non-null as a
 * string, and stores some fields under different preference keys. It then applies the edit and
 * sets the activity's navigated flag, which lets the splash screen close. Finally it starts
 * MainActivity and finishes the splash activity. onError does not navigate, so navigated stays
 * false and the splash keep-on-screen condition keeps holding.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONObject;

/**
 * SplashScreenActivity creates this callback when its cached settings are incomplete; it keeps the
 * activity so it can set the flag and start the next screen.
 */
class ConfigResponseCallback implements ApiCallback {
    final SplashScreenActivity activity;
    final SharedPreferences sharedPref;

    ConfigResponseCallback(SplashScreenActivity activity, SharedPreferences sharedPref) { this.activity = activity; this.sharedPref = sharedPref; }

    @Override
    public void onSuccess(JSONObject res) {
        // Any exception, JSONException included, is only logged; no error callback runs, and no
        // activity is started if the failure comes before the intent is launched.
        try {
            // One editor collects every write so they are committed together by the single apply
            // call below.
            final SharedPreferences.Editor editorPref = sharedPref.edit();
            // isNull is true both for a missing key and for a JSON null, so neither case
            // overwrites a stored value; getString coerces non-string values, so {"lupaid": 1} is
            // stored as "1".
            if (res != null && !res.isNull("lupaid")) editorPref.putString("lupaid", res.getString("lupaid"));
            // The five keys below are written only with it, each only when present.
            if (res != null && !res.isNull("showkontakcs")) {
                editorPref.putString("showkontakcs", res.getString("showkontakcs"));
                if (!res.isNull("linkkontakcs")) editorPref.putString("linkkontakcs", res.getString("linkkontakcs"));
                if (!res.isNull("fiturrekomnomor")) editorPref.putString("fiturrekomnomor", res.getString("fiturrekomnomor"));
                if (!res.isNull("fiturtextrekomnomor")) editorPref.putString("fiturtextrekomnomor", res.getString("fiturtextrekomnomor"));
                // The preference key differs from the response field here and on the next line:
                // "fiturprodukfavorit" is stored as "produkfavorit".
                if (!res.isNull("fiturprodukfavorit")) editorPref.putString("produkfavorit", res.getString("fiturprodukfavorit"));
                if (!res.isNull("fiturnomorfavorit")) editorPref.putString("nomorfavorit", res.getString("fiturnomorfavorit"));
            }
            if (res != null && !res.isNull("linktos")) editorPref.putString("linktos", res.getString("linktos"));
            if (res != null && !res.isNull("fiturhidesaldo")) editorPref.putString("fiturhidesaldo", res.getString("fiturhidesaldo"));
            if (res != null && !res.isNull("modehide")) editorPref.putString("modehide", res.getString("modehide"));
            // The response field "via" is stored under "lupaidvia".
            if (res != null && !res.isNull("via")) editorPref.putString("lupaidvia", res.getString("via"));
            if (res != null && !res.isNull("fiturref")) editorPref.putString("fiturref", res.getString("fiturref"));
            if (res != null && !res.isNull("inputref")) editorPref.putString("inputref", res.getString("inputref"));
            if (res != null && !res.isNull("gantiref")) editorPref.putString("gantiref", res.getString("gantiref"));
            if (res != null && !res.isNull("textwajib")) editorPref.putString("textwajib", res.getString("textwajib"));
            if (res != null && !res.isNull("fiturtrxjadwal")) editorPref.putString("fiturtrxjadwal", res.getString("fiturtrxjadwal"));
            if (res != null && !res.isNull("isipulsajadwaltrx")) editorPref.putString("isipulsajadwaltrx", res.getString("isipulsajadwaltrx"));
            if (res != null && !res.isNull("fiturkomplain")) editorPref.putString("fiturkomplain", res.getString("fiturkomplain"));
            if (res != null && !res.isNull("kontakcs")) editorPref.putString("kontakcs", res.getString("kontakcs"));
            if (res != null && !res.isNull("pesanpretext")) editorPref.putString("pesanpretext", res.getString("pesanpretext"));
            if (res != null && !res.isNull("wb")) editorPref.putString("wb", res.getString("wb"));
            if (res != null && !res.isNull("wbgbr")) editorPref.putString("wbgbr", res.getString("wbgbr"));
            if (res != null && !res.isNull("wbjns")) editorPref.putString("wbjns", res.getString("wbjns"));
            if (res != null && !res.isNull("wbtarget")) editorPref.putString("wbtarget", res.getString("wbtarget"));
            if (res != null && !res.isNull("wbtampil")) editorPref.putString("wbtampil", res.getString("wbtampil"));
            if (res != null && !res.isNull("wblvl")) editorPref.putString("wblvl", res.getString("wblvl"));
            if (res != null && !res.isNull("fiturewallet")) editorPref.putString("fiturewallet", res.getString("fiturewallet"));
            if (res != null && !res.isNull("trfsaldodownline")) editorPref.putString("trfsaldodownline", res.getString("trfsaldodownline"));
            if (res != null && !res.isNull("fitursb")) editorPref.putString("fitursb", res.getString("fitursb"));
            if (res != null && !res.isNull("fiturreg")) editorPref.putString("fiturreg", res.getString("fiturreg"));
            if (res != null && !res.isNull("fiturrekap")) editorPref.putString("fiturrekap", res.getString("fiturrekap"));
            // This line and the four after it add a "catatan" prefix to the key, so "flazz" is
            // stored as "catatanflazz".
            if (res != null && !res.isNull("emoney")) editorPref.putString("catatanemoney", res.getString("emoney"));
            if (res != null && !res.isNull("flazz")) editorPref.putString("catatanflazz", res.getString("flazz"));
            if (res != null && !res.isNull("brizzi")) editorPref.putString("catatanbrizzi", res.getString("brizzi"));
            if (res != null && !res.isNull("tapcash")) editorPref.putString("catatantapcash", res.getString("tapcash"));
            if (res != null && !res.isNull("jakcard")) editorPref.putString("catatanjakcard", res.getString("jakcard"));
            if (res != null && !res.isNull("actiontokpedonly")) editorPref.putString("actiontokpedonly", res.getString("actiontokpedonly"));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so MainActivity reading them next sees the new values.
            editorPref.apply();
            // Set before starting the activity so the splash screen's keep-on-screen condition
            // stops holding.
            activity.navigated = true;
            final Intent intent = new Intent(activity, MainActivity.class);
            // The three extras are forwarded only as a set; if any one is null, none of them are
            // passed on.
            if (activity.getIntent().getStringExtra("act") != null && activity.getIntent().getStringExtra("title") != null && activity.getIntent().getStringExtra("message") != null) {
                intent.putExtra("act", activity.getIntent().getStringExtra("act"));
                intent.putExtra("title", activity.getIntent().getStringExtra("title"));
                intent.putExtra("message", activity.getIntent().getStringExtra("message"));
            }
            activity.startActivity(intent);
            // Finishing removes the splash activity from the back stack, so pressing back from
            // MainActivity does not return to it.
            activity.finish();
        } catch (Exception e) { Log.e("exxx", "Gagal error", e); }
    }

    @Override
    public void onError(String message) {
        // Only hides the progress indicator; navigated stays false and no activity is started.
        Api.hideProgress();
    }
}
