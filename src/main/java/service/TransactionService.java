/*
 * Holds two posts: requestBalance asks the "saldoewallet" endpoint for balances by token and
 * product, and submitTransaction posts a purchase to "transaksi".
 */
package service;

import android.app.Activity;

import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** The member's payment methods with their balances, and the purchase of a product. */
public class TransactionService {
    /** showError: the caller reports a failure (a refresh the member asked for). */
    public static void requestBalance(Activity activity, boolean showError, String token, String productCode, ApiCallback callback) {
        // Only the token and the product code are sent; the reply goes to the callback.
        Api.post(activity, "saldoewallet", callback, "token", token, "kodeproduk", productCode);
    }

    /** walletCode "" pays from the balance; kategori "1" confirms a repeat purchase. */
    public static void submitTransaction(Activity activity, String token, String productCode, String destination, String qty,
                                         String endUser, String sellPrice, String walletCode, String kategori, ApiCallback callback) {
        // Sends the uuid preference with the order, as the QRIS payment does; if the preference is
        // unset it goes as an empty value, and Api sends any null argument as an empty value.
        Api.post(activity, "transaksi", callback, "token", token, "kodeproduk", productCode, "tujuan", destination, "qty", qty,
                "enduser", endUser, "hargajual", sellPrice, "kodeewallet", walletCode, "kategori", kategori,
                "uuid", PreferenceManager.getDefaultSharedPreferences(activity).getString("uuid", ""));
    }
}
