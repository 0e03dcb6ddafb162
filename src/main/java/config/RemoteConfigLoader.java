/*
 * Posts to the "config" endpoint with no fields of its own, so the request carries only the app
 * version that Api always adds.
 */
package config;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Asks the server for the app's remote config (a flat object of settings). */
public class RemoteConfigLoader {
    public static void load(Activity activity, ApiCallback callback) {
        Api.post(activity, "config", callback);
    }
}
