/*
 * Posts the product code, destination and selling price with the token to the "cekakses" endpoint;
 * the answer comes back through the callback on the UI thread.
 */
package service;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Asks whether the member may pay this product through an e-wallet page. */
public class AccessChecker {
    public static void check(Activity activity, String token, String productCode, String destination, String sellPrice, ApiCallback callback) {
        Api.post(activity, "cekakses", callback, "token", token, "kodeproduk", productCode, "tujuan", destination, "hargajual", sellPrice);
    }
}
