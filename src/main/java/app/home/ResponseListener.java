/*
 * Callback for a list reply, handed back together with the three filter values the request used.
 */
package app.home;

import org.json.JSONObject;

/** Gets a list reply on the UI thread, with the filters of the request that asked for it. */
public interface ResponseListener {
    void onResponse(JSONObject response, String filter1, String filter2, String filter3);
}
