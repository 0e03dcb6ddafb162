/*
 * Static helpers the screens use for display size, pipe-list membership, JSON detection, and
 * AndroidX dialogs and prompts. The dialog helpers build and show an AlertDialog immediately, so
 * they need a live activity, and every button also closes its dialog.
 */
package com.quasarix.otoreport.library;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.quasarix.otoreport.R;

import org.json.JSONArray;

/** Helpers shared by the screens: sizes, level lists, JSON checks and dialogs. */
public class AppUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Whether the pipe-wrapped list ("|a|b|") holds the token. */
    public static boolean containsToken(String token, String list) {
        // The pipes around the token prevent partial matches: "12" is found in "|3|12|" but not in
        // "|123|".
        return contains(list, "|" + token + "|");
    }

    /** Whether the pipe-delimited list holds the pipe-wrapped value. */
    public static boolean contains(String list, String value) {
        // A null list counts as containing nothing.
        return list != null && list.contains(value);
    }

    /** Whether the text is a JSON array. */
    public boolean isJsonArray(String text) {
        try {
            // Only a successful parse counts: "[1,2]" gives true, while "{}" or plain text gives
            // false.
            new JSONArray(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A message dialog; its one button closes it, then runs onClick. */
    public static void showAlert(Activity activity, String title, String message, String button, Runnable onClick, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(button, (dialog, which) -> {
                    // onClick may be null, in which case the button only closes the dialog.
                    if (onClick != null) onClick.run();
                })
                .show();
    }

    /** A yes/no dialog; each button closes it, then runs its action. */
    public static void showConfirmDialog(Activity activity, String title, String message, String yes, Runnable onYes, String no, Runnable onNo) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(yes, (dialog, which) -> onYes.run())
                .setNegativeButton(no, (dialog, which) -> onNo.run())
                .show();
    }

    /** The app-password lock: the right password closes it, a wrong one runs onRetry. */
    public static void showPinLock(Activity activity, Runnable onRetry, Runnable onLogout) {
        // The success action is empty, so a correct password only closes the prompt.
        UiHelper.showPasswordPrompt(activity, () -> { }, onRetry, onLogout);
    }

    /** The device's fingerprint prompt; a failure, cancel or error runs onFail. */
    public static void authenticateWithFingerprint(FragmentActivity activity, Runnable onSuccess, Runnable onFail) {
        // Callbacks run on the main executor, so the actions may update views.
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                onSuccess.run();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors include the negative button and a cancelled prompt. A single unmatched
                // finger goes to onAuthenticationFailed, which is not overridden here, so the
                // prompt keeps waiting.
                onFail.run();
            }
        });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(activity.getString(R.string.batal))
                .build());
    }
}
