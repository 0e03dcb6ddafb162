/*
 * Handles the server's reply to a QRIS payment request. onError hides the progress indicator and
 * shows a no-connection alert. onSuccess first checks for the "0001" and "saldo" keys. If either
 * is missing, one of several failure dialogs is chosen from which text keys are present. If both
 * exist, the user's balance and profile are refreshed in the background, and the "0001" code picks
 * success navigation or a message dialog. Text values are passed through PayloadDecoder before
 * display. Each dialog and navigation is posted to the activity's UI thread, and the callback
 * relies on the activity's viewModel and global fields.
 */
package com.quasarix.otoreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.library.EventLogger;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.otoreport.budzreloadapl.R;

import org.json.JSONException;
import org.json.JSONObject;

class QrisPaymentCallback implements ApiCallback {
    /**
     * The screen that started the payment; it is used as the dialog context, the navigation
     * source, and the holder of the viewModel and global objects.
     */
    final KonfirmasiQrisActivity activity;
    QrisPaymentCallback(KonfirmasiQrisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {

        // Api.hideProgress() runs before the alert is queued.
        Api.hideProgress();
        // Posting through runOnUiThread builds the dialog on the main thread, whichever thread
        // calls onError.
        activity.runOnUiThread(() -> {
            AppUtils.showAlert(
                    activity, // Activity saat ini sebagai konteks
                    activity.getApplicationContext().getString(R.string.gagal), // Judul dari string resource
                    activity.getApplicationContext().getString(R.string.nointernet), // Pesan error koneksi internet
                    activity.getApplicationContext().getString(R.string.ok),
                    () -> {
                        // Aksi kosong saat tombol OK ditekan
                    },
                    true
            );

        });
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A single decoder instance serves every decode in this reply.
            PayloadDecoder krip = new PayloadDecoder();
            // The main success path needs both "0001" and "saldo". A null response or either key
            // being absent falls into the failure branches below.
            if (response == null || response.isNull("0001") || response.isNull("saldo")) {
                // Entered when any of "0101", "0102" or "0103" is missing. When all three exist,
                // the else branch further down shows the store-link dialog instead.
                if (response == null || response.isNull("0101") || response.isNull("0102") || response.isNull("0103")) {
                    // A missing "0001", "0101" or "0102" shows a generic failure, with the
                    // decoded "0101" text when that key exists.
                    if (response == null || response.isNull("0001") || response.isNull("0101") || response.isNull("0102")) {
                        // Holds the decoded "0101" text when that key exists, otherwise the
                        // localized no-connection message.
                        String hasil0101 = "";
                        if (response != null && (!response.isNull("0101"))) {
                            // If "0101" is present but not a string, getString throws and the
                            // outer catch logs it, so no dialog appears.
                            hasil0101 = new String(krip.decode(response.getString("0101"), ""));
                        } else {
                            hasil0101 = activity.getApplicationContext().getString(R.string.nointernet);
                        }
                        String finalHasil0101 = hasil0101;
                        activity.runOnUiThread(() ->{
                            AppUtils.showAlert(
                                    activity,
                                    activity.getApplicationContext().getString(R.string.gagal),
                                    finalHasil0101,
                                    activity.getApplicationContext().getString(R.string.ok),
                                    () -> {

                                    },
                                    true
                            );
                        });
                    } else {
                        // Reached only when "0001", "0101" and "0102" are present and "0103" is
                        // not. Only code "04" shows a dialog; any other code shows nothing.
                        if ("04".equals(response.getString("0001"))) {
                            String finalHasil01011 = new String(krip.decode(response.getString("0101"), ""));
                            String finalHasil010212 = new String(krip.decode(response.getString("0102"), ""));
                            activity.runOnUiThread(()->{
                                AppUtils.showAlert(
                                        activity,
                                        finalHasil01011,
                                        finalHasil010212,
                                        activity.getApplicationContext().getString(R.string.ok),
                                        () -> {
                                            // The OK action starts the main screen with a "logout"
                                            // extra set to true.
                                            final Intent logout = new Intent(activity.getApplicationContext(), MainActivity.class);
                                            logout.putExtra("logout", true);
                                            activity.startActivity(logout);
                                        },
                                        false
                                );
                            });
                        }
                    }
                } else {
                    // All three texts are decoded before posting, so a decode failure reaches
                    // the outer catch and no dialog is shown.
                    final String finalHasil0101 = new String(krip.decode(response.getString("0101"), ""));
                    final String finalHasil01102 = new String(krip.decode(response.getString("0102"), ""));
                    final String finalHasil01103 = new String(krip.decode(response.getString("0103"), ""));
                    // The decoded "0101", "0102" and "0103" texts become the dialog's title,
                    // message and button label, in that order.
                    activity.runOnUiThread(() -> {
                        AppUtils.showAlert(
                                activity,
                                finalHasil0101,
                                finalHasil01102,
                                finalHasil01103,
                                () -> {
                                    final String appPackageName = activity.getPackageName(); // package name for the app
                                    try {
                                        // The market: scheme opens the app's listing in an
                                        // installed store app. When no activity handles it, the
                                        // https store page is opened instead.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                },
                                true
                        );
                    });
                }
            } else {
                // Update the stored balance and profile data in the background
                new TaskRunner().executeAsync(() -> {
                    // Runs off the main thread. All eleven fields are read with getString, so the
                    // update depends on every key being present in the reply.
                    activity.viewModel.updateUserInfo(response.getString("level"), response.getString("saldo"),
                            response.getString("saldoewallet"), response.getString("saldoewallet2"),
                            response.getString("saldoewallet3"), response.getString("saldoewallet4"),
                            response.getString("saldoewallet5"), response.getString("komisi"),
                            response.getString("poin"), response.getString("nama"),
                            response.getString("flashnews"));
                    return null;
                }, result -> {
                });

                // Stays null unless the decoded status is "ok".
                JSONObject hasilres = null;

                // Only codes "00", "03" and "01" are handled; any other value produces no dialog
                // and no navigation.
                switch (response.getString("0001")) {
                    case "00":
                        String keterangan = "";
                        String kodetransaksi = "";
                        String getstatus = "";
                        // The "bayarQris" event is logged for every "00" reply, before the status
                        // is checked.
                        EventLogger.log(activity,"bayarQris",null);
                        // A failed read or decode is only logged. getstatus then stays "", which
                        // sends the flow to the failure dialog.
                        try {
                            // The reads run in sequence, so a failure partway through leaves the
                            // later values as "". If "1110" is missing, for example, getstatus
                            // stays "" and the failure dialog is shown.
                            keterangan = response.getString("0101");
                            keterangan = new String(krip.decode(keterangan, ""));
                            kodetransaksi = response.getString("0111");
                            kodetransaksi = new String(krip.decode(kodetransaksi, ""));
                            getstatus = response.getString("1110");
                            getstatus = new String(krip.decode(getstatus, ""));
                        } catch (Exception ex) {
                            Log.e("exxx", "Gagal error", ex);
                        }
                        // Only a decoded status of exactly "ok" opens the transaction screen.
                        if ("ok".equals(getstatus)) {
                            // A missing "0110" object throws here, and the outer catch only logs
                            // it.
                            hasilres = response.getJSONObject("0110");
                            final String finalHasil = kodetransaksi;
                            final String finalHasil1 = keterangan;
                            final JSONObject finalHasilres = hasilres;
                            activity.runOnUiThread(() -> {
                                // The lambda runs after onSuccess has returned, outside the outer
                                // try, so its own catch is needed for missing fields in "0110".
                                try {
                                    Intent intent = new Intent(activity.getApplicationContext(), TransaksiProsesActivity.class);
                                    intent.putExtra("kodetransaksi", finalHasil);
                                    intent.putExtra("keterangan", finalHasil1);
                                    intent.putExtra("tanggal", finalHasilres.getString("tanggal"));
                                    intent.putExtra("produk", finalHasilres.getString("produk"));
                                    intent.putExtra("tujuan", finalHasilres.getString("tujuan"));
                                    intent.putExtra("status", finalHasilres.getString("status"));
                                    intent.putExtra("harga", finalHasilres.getString("harga"));
                                    activity.startActivity(intent);

                                } catch (JSONException e) {
                                    Log.e("exxx", "Gagal error", e);
                                }
                            });

                        } else {
                            // The decoded "1001" text becomes the dialog title and the decoded
                            // "0101" text its message. A missing or undecodable key is only
                            // logged.
                            try {
                                String finalHasil0101 = response.getString("0101");
                                finalHasil0101 = new String(krip.decode(finalHasil0101, ""));
                                String finalHasil1001 = response.getString("1001");
                                finalHasil1001 = new String(krip.decode(finalHasil1001, ""));
                                final String finalHasil1 = finalHasil0101;
                                final String finalHasil11 = finalHasil1001;
                                activity.runOnUiThread(() ->{
                                    AppUtils.showAlert(
                                            activity,
                                            finalHasil11,
                                            finalHasil1,
                                            activity.getApplicationContext().getString(R.string.ok),
                                            () -> {
                                                // The back-to-main flag is set before the main
                                                // screen starts, so that screen can tell it was
                                                // reached from here.
                                                activity.global.setBackToMain(true);
                                                final Intent logout = new Intent(activity.getApplicationContext(), MainActivity.class);
                                                activity.startActivity(logout);
                                            },
                                            false
                                    );
                                });

                            } catch (Exception e) {
                                Log.e("exxx", "Gagal error", e);
                            }

                        }
                        break;
                    // Uses the same "1001" title and "0101" message as the "00" failure, but its
                    // OK action does nothing.
                    case "03":
                        try {
                            String finalHasil0101 = response.getString("0101");
                            finalHasil0101 = new String(krip.decode(finalHasil0101, ""));
                            String finalHasil1001 = response.getString("1001");
                            finalHasil1001 = new String(krip.decode(finalHasil1001, ""));
                            final String finalHasil1 = finalHasil0101;
                            final String finalHasil11 = finalHasil1001;
                            activity.runOnUiThread(() ->{
                                AppUtils.showAlert(
                                        activity,
                                        finalHasil11,
                                        finalHasil1,
                                        activity.getApplicationContext().getString(R.string.ok),
                                        () -> {
                                        },
                                        true
                                );
                            });

                        } catch (Exception e) {
                            Log.e("exxx", "Gagal error", e);
                        }
                        break;
                    case "01":
                        try {
                            String hasil0101 = "";
                            // A null "0101" falls back to the localized no-connection text, so
                            // this dialog always has a message.
                            if (!response.isNull("0101")) {
                                hasil0101 = response.getString("0101");
                                hasil0101 = new String(krip.decode(hasil0101, ""));
                            } else {
                                hasil0101 = activity.getApplicationContext().getString(R.string.nointernet);
                            }
                            final String finalHasil1 = hasil0101;
                            activity.runOnUiThread(() ->{
                                AppUtils.showAlert(
                                        activity,
                                        activity.getApplicationContext().getString(R.string.gagal),
                                        finalHasil1,
                                        activity.getApplicationContext().getString(R.string.ok),
                                        () -> {

                                        },
                                        true
                                );
                            });

                        } catch (Exception e) {
                            Log.e("exxx", "Gagal error", e);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any JSON or decode error not caught earlier is only logged, so no dialog appears.
            Log.e("exxx", "Gagal error", e);
        }
    }
}
