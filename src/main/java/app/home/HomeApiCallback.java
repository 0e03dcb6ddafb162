/*
 * Handles the reply to the home banner request. onSuccess hides progress, drops the reply if the
 * fragment is no longer added, and runs handleResponse on the UI thread. handleResponse checks
 * three reply shapes in order, by which fields are null, and acts on the first match. The first
 * fills the banner pager, its indicator and its slide chain. The second shows a decoded alert
 * leading to the store page, and the third, when "0001" is "04", shows a decoded alert that
 * restarts MainActivity with a logout extra. Exceptions are logged and end handling.
 */
package app.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quasarix.otoreport.MainActivity;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class HomeApiCallback implements ApiCallback {
    /**
     * These values are captured by loadBanner and used only in handleResponse: heightDp goes to
     * BannerPagerAdapter and delayMs to scheduleAutoSlide. pager and indicatorLayout may each be
     * null, which skips only their part.
     */
    final HomeFragment fragment;
    final ViewPager pager;
    final int heightDp;
    final LinearLayout indicatorLayout;
    final int delayMs;

    HomeApiCallback(HomeFragment fragment,
                                ViewPager pager,
                                int heightDp,
                                LinearLayout indicatorLayout,
                                int delayMs) {
        this.fragment = fragment;
        this.pager = pager;
        this.heightDp = heightDp;
        this.indicatorLayout = indicatorLayout;
        this.delayMs = delayMs;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Api.hideProgress();
        if (!fragment.isAdded()) return;

        fragment.requireActivity().runOnUiThread(() -> handleResponse(response, pager, heightDp, indicatorLayout, delayMs));
    }

    @Override
    public void onError(String error) {
        // A failure only hides the progress indicator. The pager keeps its previous adapter and no
        // slide chain starts.
        Api.hideProgress();
    }

    private void handleResponse(JSONObject responseDataJson,
                                ViewPager bannerPager,
                                int heightDp,
                                LinearLayout indicatorLayout,
                                int delayMs) {
        PayloadDecoder payloadDecoder = new PayloadDecoder();
        try {
            // Banner shape: "0001" present and "0102" null. JSONObject.isNull is true for a
            // missing key as well as for JSON null, so a reply with no "0102" at all also
            // qualifies.
            boolean hasBannerData = responseDataJson != null
                    && !responseDataJson.isNull("0001")
                    && responseDataJson.isNull("0102");

            if (hasBannerData) {
                String bannerData = responseDataJson.getString("0101");
                // Items are built only when "0101" is a JSON array and the "1001" count is above
                // zero. Otherwise the branch still returns, leaving the pager as it was and
                // skipping both alert checks.
                if (new AppUtils().isJsonArray(bannerData) && responseDataJson.getInt("1001") > 0) {
                    ArrayList bannerItems = new ArrayList<HashMap<String, String>>();
                    JSONArray bannerArray = responseDataJson.getJSONArray("0101");
                    if (bannerArray.length() > 0) {
                        for (int i = 0; i < bannerArray.length(); ++i) {
                            JSONObject item = bannerArray.getJSONObject(i);
                            // If any item lacks gambar, jenis or linkweb, getString throws into
                            // the catch. The whole list is then discarded, because the adapter is
                            // only set after the loop. linkweb is stored under the key link.
                            HashMap itemMap = new HashMap();
                            itemMap.put("gambar", item.getString("gambar"));
                            itemMap.put("jenis", item.getString("jenis"));
                            itemMap.put("link", item.getString("linkweb"));
                            bannerItems.add(itemMap);
                        }
                    }
                    if (bannerPager != null) {
                        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(fragment.requireActivity(), bannerItems, heightDp, fragment.sessionViewModel);
                        bannerPager.setAdapter(bannerAdapter);
                        bannerPager.setCurrentItem(0);
                        if (indicatorLayout != null) {
                            fragment.buildPageIndicator(indicatorLayout, bannerAdapter.getCount(), 0, bannerPager);
                            bannerPager.addOnPageChangeListener(new BannerPageListener(this, indicatorLayout, bannerAdapter, bannerPager));
                        }
                        // Auto-slide starts even when indicatorLayout is null; only the dots and
                        // the listener depend on it.
                        fragment.scheduleAutoSlide(delayMs, bannerPager, bannerAdapter);
                    }
                }
                return;
            }

            boolean hasNewVersion = responseDataJson != null
                    && !responseDataJson.isNull("0101")
                    && !responseDataJson.isNull("0102")
                    && !responseDataJson.isNull("0103");
            // Update-alert shape: "0101", "0102" and "0103" are all present. It is tested before
            // the "04" check, so a reply with all three fields shows this alert whatever "0001"
            // holds.
            if (hasNewVersion) {
                String title = new String(payloadDecoder.decode(responseDataJson.getString("0101"), ""));
                String message = new String(payloadDecoder.decode(responseDataJson.getString("0102"), ""));
                String position = new String(payloadDecoder.decode(responseDataJson.getString("0103"), ""));
                AppUtils.showAlert(fragment.requireActivity(), title, message, position, this::openPlayStore, true);
                return;
            }

            // This branch is reached, for example, with "0001" = "04", "0101" and "0102" present
            // and "0103" null. The comparison is on strings, so a numeric 4 in "0001" reads back
            // as "4" and does not match.
            boolean hasTokenError = responseDataJson != null
                    && !responseDataJson.isNull("0001")
                    && !responseDataJson.isNull("0101")
                    && !responseDataJson.isNull("0102")
                    && "04".equals(responseDataJson.getString("0001"));
            if (hasTokenError) {
                String title = new String(payloadDecoder.decode(responseDataJson.getString("0101"), ""));
                String message = new String(payloadDecoder.decode(responseDataJson.getString("0102"), ""));
                AppUtils.showAlert(fragment.requireActivity(), title, message, fragment.getString(R.string.ok), this::logoutAndOpenMain, true);
            }
        } catch (Exception errorException) {
            Log.e("exxx", "Gagal error", errorException);
        }
    }

    private void openPlayStore() {
        // The market: scheme is tried first. If no installed app handles it, the
        // ActivityNotFoundException branch opens the web store page for the same package name.
        String appPackageName = fragment.requireActivity().getPackageName();
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void logoutAndOpenMain() {
        Intent mainIntent = new Intent(fragment.requireActivity(), MainActivity.class);
        mainIntent.putExtra("logout", true);
        fragment.startActivity(mainIntent);
    }
}
