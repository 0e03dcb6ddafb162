/*
 * Posts jenis, the product code and the page to the "infobayar" endpoint; unlike most requests
 * here, it sends no token.
 */
package service;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** The payment screen's info texts and footer image for a product. */
public class PaymentInfoService {
    public static void load(Activity activity, String jenis, String productCode, String page, ApiCallback callback) {
        Api.post(activity, "infobayar", callback, "jenis", jenis, "kodeproduk", productCode, "halaman", page);
    }
}
