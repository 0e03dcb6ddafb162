/*
 * Posts to the endpoint that action names, sending the token, the mode as decimal text, and four
 * list entries as the offset and three filters.
 */
package requests;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.ArrayList;

/** Asks for one page of a member's list: the action names the list, params are offset and filters. */
public class ApiClient {
    public static void request(Activity activity, String token, String action, ArrayList<String> params, int mode, ApiCallback callback) {
        // params needs at least four entries or get throws IndexOutOfBoundsException; entries
        // after the fourth are not sent.
        Api.post(activity, action, callback, "token", token, "mode", String.valueOf(mode),
                "offset", params.get(0), "filter", params.get(1), "filter2", params.get(2), "filter3", params.get(3));
    }
}
