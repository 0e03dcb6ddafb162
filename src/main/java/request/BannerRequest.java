/*
 * Posts the member id and phone to the "banner" endpoint through the fragment's activity; if the
 * fragment is not attached, requireActivity throws IllegalStateException.
 */
package request;

import androidx.fragment.app.Fragment;

import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

/** Asks the server for the member's home banners. */
public class BannerRequest {
    public static void load(Fragment fragment, String memberId, String phone, ApiCallback callback) {
        Api.post(fragment.requireActivity(), "banner", callback, "idmember", memberId, "hp", phone);
    }
}
