/*
 * Turns the JSON reply of the account request into stored account data, fee settings on the scan
 * screen, or a dialog. ScanQrisActivity passes itself in, and onSuccess writes the fee fields and
 * feeLoaded on it; the scanner waits on feeLoaded before acting on a QR code. Account fields go to
 * the activity's view model through a TaskRunner task, and every dialog is posted to the UI thread
 * through AppUtils.showAlert. Texts under the keys "0101" to "0103" are passed through
 * PayloadDecoder.decode with an empty second argument and turned into Strings before they are
 * shown.
 */
package com.quasarix.otoreport;

import android.content.Intent;
import android.util.Log;

import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.TaskRunner;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;
import com.otoreport.budzreloadapl.R;

import org.json.JSONObject;

// Handler callback untuk response API
class ApiResponseHandler implements ApiCallback {
    /**
     * The activity whose fields this handler fills, and on whose UI thread it shows its dialogs.
     */
    private final ScanQrisActivity activity;

    ApiResponseHandler(ScanQrisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String pesangagal) {
        // Any failure hides the progress indicator and shows the fixed no-internet alert; its
        // button dispatches a back press through the activity's dispatcher.
        Api.hideProgress();
        activity.runOnUiThread(() -> {
            AppUtils.showAlert(
                    activity,
                    activity.getApplicationContext().getString(R.string.gagal),
                    activity.getApplicationContext().getString(R.string.nointernet),
                    activity.getApplicationContext().getString(R.string.kembali),
                    () -> {
                        activity.getOnBackPressedDispatcher().onBackPressed();
                    },
                    true
            );
        });
    }

    /**
     * Every exception thrown on this thread, such as a missing key in a getString call or a failed
     * decode, ends in the catch block at the bottom, so a malformed reply shows no dialog at all.
     */
    @Override
    public void onSuccess(JSONObject json) {
        // Responses are matched in this order: "0001" present and not "04", then the three-key
        // update prompt, then the "04" check and the default error. If "0001" is present with a
        // status other than "00", "01" or "04", the method ends with no dialog.
        try {
            // 1. Inisialisasi objek PayloadDecoder di awal
            PayloadDecoder decoder = new PayloadDecoder();

            // 2. Cek apakah JSON LENGKAP (berisi data sukses)
            if (json != null && !json.isNull("0001") && !"04".equals(json.optString("0001"))) {
                // Simpan atau update data akun
                new TaskRunner().executeAsync(() -> {
                    // The account fields are read inside the lambda handed to TaskRunner, and its
                    // result callback does nothing, so the status check below does not depend on
                    // this save.
                    activity.viewModel.updateUserInfo(
                            json.getString("level"),
                            json.getString("saldo"),
                            json.getString("saldoewallet"),
                            json.getString("saldoewallet2"),
                            json.getString("saldoewallet3"),
                            json.getString("saldoewallet4"),
                            json.getString("saldoewallet5"),
                            json.getString("komisi"),
                            json.getString("poin"),
                            json.getString("nama"),
                            json.getString("flashnews")
                    );
                    return null;
                }, result -> {
                });

                // Read again here; the branch condition has already made sure the value is present
                // and is not "04".
                String status = json.getString("0001");
                if ("00".equals(status)) {
                    // All seven fee strings are read before feeLoaded is set, so a missing key
                    // throws first and the flag stays false, which keeps analyzeFrame ignoring
                    // every QR code it finds.
                    JSONObject qris = json.getJSONObject("0011");

                    activity.minimalAmount = qris.getString("minimal");
                    activity.feeType = qris.getString("jenisfee");
                    activity.feeNominal = qris.getString("nominalfee");
                    activity.feePercent = qris.getString("persenfee");
                    activity.feeType2 = qris.getString("jenisfee2");
                    activity.feeNominal2 = qris.getString("nominalfee2");
                    activity.feePercent2 = qris.getString("persenfee2");

                    activity.feeLoaded = true;
                    return;
                } else if ("01".equals(status)) { // Error status
                    // The "0101" message is decoded with PayloadDecoder; if it is absent, "Error." is
                    // shown.
                    String errorMsg = !json.isNull("0101") ? new String(decoder.decode(json.getString("0101"), "")) : "Error.";
                    activity.runOnUiThread(() -> {
                        AppUtils.showAlert(
                                activity,
                                activity.getApplicationContext().getString(R.string.error),
                                errorMsg,
                                activity.getApplicationContext().getString(R.string.kembali),
                                () -> {
                                    // Starts MainActivity with no extras; this activity is not
                                    // finished here.
                                    Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                                    activity.startActivity(i);
                                },
                                true
                        );
                    });
                    return;
                }
                // 3. Cek apakah response berisi pesan update apk
            } else if (json != null && !json.isNull("0101") && !json.isNull("0102") && !json.isNull("0103")) {
                // This branch is also reached when "0001" is "04": if "0101", "0102" and "0103"
                // are all present, this update prompt is shown instead of the logout dialog below.
                String judul = new String(decoder.decode(json.getString("0101"), ""));
                String pesan = new String(decoder.decode(json.getString("0102"), ""));
                String tombol = new String(decoder.decode(json.getString("0103"), ""));
                activity.runOnUiThread(() -> {
                    AppUtils.showAlert(
                            activity,
                            judul,
                            pesan,
                            tombol,
                            () -> {
                                // Opens this app's own store page through the market scheme, and
                                // falls back to the web store URL when no app handles that scheme.
                                final String appPackageName = activity.getPackageName();
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            },
                            true
                    );
                });
            } else {

                // Logout needs "0001" equal to "04" plus "0101" and "0102"; a reply that also has
                // "0103" never gets here, because the update prompt above takes it.
                if (json != null && !json.isNull("0001") && !json.isNull("0101") && !json.isNull("0102")) {
                    String status = json.getString("0001");

                    if ("04".equals(status)) {
                        String judul = new String(decoder.decode(json.getString("0101"), ""));
                        String pesan = new String(decoder.decode(json.getString("0102"), ""));
                        activity.runOnUiThread(() -> {
                            AppUtils.showAlert(
                                    activity,
                                    judul,
                                    pesan,
                                    activity.getApplicationContext().getString(R.string.ok),
                                    () -> {
                                        Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                                        // The "logout" extra set to true is the only difference
                                        // from the other paths that start MainActivity.
                                        i.putExtra("logout", true);
                                        activity.startActivity(i);
                                    },
                                    true
                            );
                        });
                        return;
                    }
                }
                // 4. Jika tidak cocok dengan semua kondisi, pesan default
                String err;
                // The fallback message is the decoded "0101" when present and the no-internet text
                // otherwise; for example, a null json, or "04" with "0101" but without "0102",
                // ends here.
                if (json != null && !json.isNull("0101")) {
                    err = new String(decoder.decode(json.getString("0101"), ""));
                } else {
                    err = activity.getApplicationContext().getString(R.string.nointernet);
                }

                activity.runOnUiThread(() -> {
                    AppUtils.showAlert(
                            activity,
                            activity.getApplicationContext().getString(R.string.error),
                            err,
                            activity.getApplicationContext().getString(R.string.kembali),
                            () -> {
                                Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
                                activity.startActivity(i);
                            },
                            true
                    );
                });
                return;
            }
        } catch (Exception e) {
            // Only logged: no dialog is shown and Api.hideProgress is not called on this path.
            Log.e("exxx", "Gagal error", e);
        }
    }
}
