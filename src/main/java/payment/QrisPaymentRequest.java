/*
 * Posts a scanned QRIS payload and an amount to the "qris" endpoint, along with the member id, the
 * stored user's token and the uuid preference.
 */
package payment;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Pays a scanned QRIS code; the uuid preference keeps one payment from being charged twice. */
public class QrisPaymentRequest {
    public static void send(Activity activity, String userId, String rawQris, String amount, ApiCallback callback) {
        // The token is read from the local database at call time; if the uuid preference is
        // missing, it is sent as an empty value.
        Api.post(activity, "qris", callback, "idmember", userId,
                "token", DatabaseHelper.getInstance(activity).readUser().getToken(), "qris", rawQris, "nominal", amount,
                "uuid", PreferenceManager.getDefaultSharedPreferences(activity).getString("uuid", ""));
    }
}
