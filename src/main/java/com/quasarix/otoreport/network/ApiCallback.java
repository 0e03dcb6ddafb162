/*
 * Api calls exactly one of these two methods for each request, always on the UI thread.
 */
package com.quasarix.otoreport.network;

import org.json.JSONObject;

/** The reply of one request: its JSON object, or the reason it could not be had. */
public interface ApiCallback {
    void onSuccess(JSONObject response);

    void onError(String message);
}
