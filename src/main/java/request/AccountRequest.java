/*
 * Posts only the token to the "akun" endpoint; the reply or the failure comes back through the
 * callback.
 */
package request;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Asks the server for the member's account and QRIS fee settings. */
public class AccountRequest {
    public static void fetch(Activity activity, String token, ApiCallback callback) {
        Api.post(activity, "akun", callback, "token", token);
    }
}
