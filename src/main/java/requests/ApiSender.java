/*
 * Posts the ticket number, text, category and title with the token to the "kirimtiket" endpoint,
 * passing each value through unchanged.
 */
package requests;

import android.app.Activity;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Sends a new complaint ticket. */
public class ApiSender {
    public static void send(Activity activity, String token, String notiket, String isi, String kategori, String judul, ApiCallback callback) {
        Api.post(activity, "kirimtiket", callback, "token", token, "notiket", notiket, "isi", isi, "kategori", kategori, "judul", judul);
    }
}
