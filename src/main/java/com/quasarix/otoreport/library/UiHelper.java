/*
 * Groups digit strings for Indonesian display, and shows a modal dialog that checks a typed
 * password against the stored one.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.R;

import java.util.Locale;

/** Number formatting and the app-password prompt. */
public class UiHelper {

    /** Digits grouped by thousands with dots: "1250000" gives "1.250.000"; other text stays as it is. */
    public static String formatNumber(String digits) {
        // Only an optional minus and 1 to 18 digits pass, which always fit a long; "-1250000"
        // gives "-1.250.000", while "12.5" or a 19-digit string comes back unchanged, and null
        // throws NullPointerException.
        if (!digits.matches("-?\\d{1,18}")) return digits;
        // The Indonesian locale's grouping separator is a dot, so %,d groups with dots.
        return String.format(new Locale("in", "ID"), "%,d", Long.parseLong(digits));
    }

    /** Asks for the app password (the "setpassword" preference); a wrong one runs onRetry. */
    public static void showPasswordPrompt(Activity activity, Runnable onSuccess, Runnable onRetry, Runnable onCancel) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_password_singkat, null);
        EditText input = view.findViewById(R.id.passwordInput);
        // The dialog cannot be cancelled, so back or an outside touch does not close it; each
        // button runs exactly one callback.
        new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.masuk), (dialog, which) -> {
                    String saved = PreferenceManager.getDefaultSharedPreferences(activity).getString("setpassword", null);
                    // A missing or empty saved password never matches, so the positive button then
                    // always runs onRetry.
                    if (saved != null && !saved.isEmpty() && saved.equals(input.getText().toString())) onSuccess.run();
                    else onRetry.run();
                })
                .setNegativeButton(activity.getString(R.string.batal), (dialog, which) -> onCancel.run())
                .show();
    }
}
