/*
 * Shows the signed-in user's complaint tickets as a paged, searchable list and lets them file a
 * new complaint. In onCreate the activity builds the views and watches SessionViewModel user data;
 * the first value with a non-empty token triggers one load, or a search when the activity was
 * started with a search intent. loadTickets stores the filters it was given and sends them through
 * ApiClient. Its callback checks which JSON keys are present: it either updates the view model and
 * hands the data to onResponse through ticketListener, or shows an update, logout or session
 * dialog. onResponse fills the shared ticketItems list behind TicketAdapter and may add a
 * "showmore" row that, when tapped, asks for the next page. sendTicket posts a new complaint
 * through ApiSender, and its retry path reloads the list with the stored filters.
 */
package com.quasarix.otoreport;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import app.home.SessionViewModel;
import app.home.ResponseListener;
import ui.TicketAdapter;

import requests.ApiClient;
import requests.ApiSender;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiketKomplainActivity extends BaseActivity implements ResponseListener {
    /**
     * Set from response key "0110" in onResponse and reset to 0 when a response has no rows.
     * Tapping the "showmore" row sends it as the offset, and onResponse compares it with 20 to
     * decide between a fresh list and appending.
     */
    private int totalTickets = 0;
    /**
     * Compared with totalTickets when the "showmore" row is tapped, to decide whether that row is
     * removed. It is reset to 0 whenever a fresh list is built.
     */
    private int shownTickets = 0;
    /**
     * The application object, cast in onCreate; used to set the back-to-main flag and to register
     * the current activity.
     */
    private GlobalVariables globalVariables;
    /**
     * Becomes "main" only when the launch intent's "back" extra equals "main". The back callback
     * then opens MainActivity instead of the default back behaviour.
     */
    private String backSource = "";
    /**
     * Built on the same ticketItems instance, so the list and the adapter are always replaced
     * together; the item click handler indexes ticketItems by adapter position.
     */
    private TicketAdapter ticketAdapter;
    /**
     * Raw list of HashMap<String, String> rows, one per ticket plus an optional "showmore" row.
     */
    private ArrayList ticketItems;

    private ListView ticketListView;
    /**
     * Starts as an empty BannerItem and is replaced by each value the view model delivers; its
     * token goes with every request.
     */
    private BannerItem userData = new BannerItem();
    /**
     * Makes the first load run only once per activity instance, even if the observer fires again
     * with a token.
     */
    private boolean dataLoaded = false;
    /**
     * Set to this in onCreate; the load callback passes successful responses through it, so it
     * must be set before the first response arrives.
     */
    private ResponseListener ticketListener = null;
    private SessionViewModel viewModel;

    /**
     * The last three filter arguments given to loadTickets; refresh and the retry after a failed
     * submit reuse them. All three are null until loadTickets is first called.
     */
    private String searchJudul;
    private String searchCategory;
    private String searchStatus;
    /**
     * Save dismisses the dialog and sends the typed title and message; Cancel only dismisses it.
     */
    private void showComplaintDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflater = getLayoutInflater();
        View layoutView = layoutInflater.inflate(R.layout.layout_dialog_komplain, null);

        // Menyetel agar keyboard tersembunyi ketika pengguna mengetuk di luar titik input data
        View layoutDialog = layoutView.findViewById(R.id.layoutDialog);
        // The listener returns false, so the touch still reaches the dialog's own views after the
        // keyboard is hidden.
        layoutDialog.setOnTouchListener((v, event) -> hideDialogKeyboardOnTouch(dialog, v, event));

        // Menginisialisasi input data kategori, pesan, serta tombol simpan dan batal
        EditText judulKomplain = layoutView.findViewById(R.id.judulKomplain);
        EditText pesanKomplain = layoutView.findViewById(R.id.pesanKomplain);

        Button batalButton = layoutView.findViewById(R.id.batalButton);
        Button simpanButton = layoutView.findViewById(R.id.simpanButton);

        // Menangani aksi tombol
        batalButton.setOnClickListener((view) -> dismissDialog(dialog, view));
        // The lambda keeps the EditTexts, so their text is read when Save is tapped, not when the
        // dialog is built.
        simpanButton.setOnClickListener((view) -> submitComplaint(judulKomplain, pesanKomplain, dialog, view));

        // Mengatur dan menampilkan layout
        dialog.setView(layoutView);
        dialog.show();
    }

    // Menyembunyikan keyboard dari area input data ketika pengguna menyentuh/mengetuk di luar area tersebut
    private boolean hideDialogKeyboardOnTouch(AlertDialog dialog, View v, MotionEvent event) {
        // A dialog has its own window, so the token comes from the dialog's decor view; the
        // activity window's token would not close a keyboard opened inside the dialog.
        Window viewDialog = dialog.getWindow();

        if (viewDialog != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    viewDialog.getDecorView().getRootView().getWindowToken(), 0);
        }

        // Continue processing touch events
        return false;
    }

    // Menutup dialog
    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Empty fields are sent as empty strings; the ticket number and category arguments are always
     * empty from this path.
     */
    private void submitComplaint(EditText judulKomplain, EditText pesanKomplain, AlertDialog dialog, View v) {
        String judulTiket = judulKomplain.getText().toString();
        String isiTiket = pesanKomplain.getText().toString();
        dialog.dismiss();

        // Mengirimkan data tiket ke server
        sendTicket("", judulTiket, isiTiket, "");
    }

    /**
     * Sets the back-to-main flag before starting MainActivity; this activity is not finished here.
     */
    private void goBackToMain(View v) {
        globalVariables.setBackToMain(true);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Same keyboard hiding as the dialog version, but with this activity's window token; returning
     * false lets the touch carry on to the touched view.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return false;
    }

    /**
     * Runs for every user-data value the view model delivers. With an empty token nothing happens
     * and dataLoaded stays false, so a later value with a token still starts the load. With a
     * token it loads once: a search intent with a query searches, and a search intent without a
     * query sets dataLoaded but loads nothing.
     */
    private void handleLaunchIntent(Intent launchIntent, BannerItem item) {
        userData = item;
        if (!userData.getToken().isEmpty() && !dataLoaded) {
            dataLoaded = true;
            String action = launchIntent != null ? launchIntent.getAction() : null;
            // With no intent, or an action other than search, the first page is requested: offset
            // "0" and empty filters.
            if (launchIntent == null || !Intent.ACTION_SEARCH.equals(action)) {
                Log.e("exxxx", "call 1");
                loadTickets("0", "", "", "");
            } else {
                String query = launchIntent.getStringExtra(SearchManager.QUERY);
                if (query != null) {
                    // searchTickets ignores an empty query, so an empty search extra leaves the
                    // list blank.
                    searchTickets(query);
                }
            }
        }
    }

    /**
     * In landscape, the larger of the left and right insets pads both sides of the content and
     * toolbar equally. In portrait, only the content gets bottom padding and the toolbar
     * padding is cleared. Top padding is always zero.
     */
    private WindowInsetsCompat applyWindowInsets(Toolbar toolbar, View view, WindowInsetsCompat windowInsets) {
        // Display cutout insets are joined with system bars so content also clears a notch.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: left 0 and right 48 (cutout on the right) gives 48 on both sides, which
            // keeps the content centred.
            int paddingHorizontal = Math.max(insets.left, insets.right);
            view.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            toolbar.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        } else {
            view.setPadding(0, 0, 0, insets.bottom);
            toolbar.setPadding(0, 0, 0, 0);
        }

        // Returning CONSUMED stops these insets from reaching child views, so they are not padded
        // a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * The text field is looked up through the activity's view tree by the AppCompat id, then the
     * query is cleared without submitting and the view is collapsed. The ticket list is not
     * reloaded here.
     */
    private void clearSearchQuery(SearchView searchView, View v) {
        EditText editText = findViewById(androidx.appcompat.R.id.search_src_text);
        editText.setText("");
        searchView.setQuery("", false);
        searchView.onActionViewCollapsed();
    }

    /**
     * The position indexes ticketItems directly, which works only while the adapter holds that
     * same list. The three filters are those the listener captured in onResponse.
     */
    private void onTicketItemClick(String judulTiket, String isiTiket, String tanggal, AdapterView<?> parent, View v, int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);


        HashMap<String, String> data = (HashMap<String, String>) ticketItems.get(position);
        String idData = data.get("iddata");
        String status = data.get("status");


        // Example: first page with totalTickets 20 and shownTickets 0 sends offset "20", removes
        // this row because 0 != 20, then sets shownTickets to 20.
        if ("showmore".equals(idData)) {
            // Load more tickets if the "showmore" item is clicked
            loadTickets(Integer.toString(totalTickets), judulTiket, isiTiket, tanggal);

            if (shownTickets != totalTickets) {
                ticketItems.remove(position);
            }

            shownTickets = totalTickets;

            ticketAdapter.notifyDataSetChanged();
        } else {
            // Start detail activity if a specific ticket is clicked
            Intent intent = new Intent(getApplicationContext(), TiketKomplainDetailActivity.class);
            intent.putExtra("kodedata", idData);
            intent.putExtra("status", status);
            startActivity(intent);
        }
    }

    /**
     * The query goes into the second filter slot as "judul=" plus the text, and paging starts
     * again at offset "0".
     */
    private void searchTickets(String query) {
        if (!query.isEmpty()) {
            loadTickets("0", "judul=" + query, "", "");
        }
    }

    /**
     * The filters are stored before the request so that refresh and retry can repeat this exact
     * query. The parameter order sent is the offset or count first, then the three filters in
     * argument order.
     */
    public void loadTickets(String jmlData, String judulTiket, String isiTiket, String tanggal) {
        searchJudul = judulTiket;
        searchCategory = isiTiket;
        searchStatus = tanggal;
        ArrayList<String> params = new ArrayList();
        params.add(jmlData);
        params.add(judulTiket);
        params.add(isiTiket);
        params.add(tanggal);

        ApiClient.request(
                TiketKomplainActivity.this,
                userData.getToken(),
                "tktkomplain",
                params,
                1,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData){
                        try {
                            PayloadDecoder payloadDecoder = new PayloadDecoder();


                            // The view model is updated before the UI work is posted with
                            // runOnUiThread.
                            if (responseData != null && !responseData.isNull("0001") && !responseData.isNull("saldo")) {
                                viewModel.updateUserInfo(
                                        responseData.getString("level"),
                                        responseData.getString("saldo"),
                                        responseData.getString("saldoewallet"),
                                        responseData.getString("saldoewallet2"),
                                        responseData.getString("saldoewallet3"),
                                        responseData.getString("saldoewallet4"),
                                        responseData.getString("saldoewallet5"),
                                        responseData.getString("komisi"),
                                        responseData.getString("poin"),
                                        responseData.getString("nama"),
                                        responseData.getString("flashnews")
                                );

                                runOnUiThread(() -> {
                                    notifyResponse(responseData, judulTiket, isiTiket, tanggal);
                                });
                            }else if (responseData != null && !responseData.isNull("0101") && !responseData.isNull("0102") && !responseData.isNull("0103")) {
                                // All three values are decoded with PayloadDecoder and shown as
                                // title, message and button label; the button opens the app's
                                // store page.
                                String dialogTitle = new String(payloadDecoder.decode(responseData.getString("0101"), ""));
                                String message = new String(payloadDecoder.decode(responseData.getString("0102"), ""));
                                String buttonLabel = new String(payloadDecoder.decode(responseData.getString("0103"), ""));


                                runOnUiThread(() -> {
                                    showPlayStoreDialog(dialogTitle, message, buttonLabel);
                                });
                            } else if (responseData != null && !responseData.isNull("0001") && !responseData.isNull("0101") && !responseData.isNull("0102")) {
                                // Only "04" shows the logout dialog; any other "0001" value with
                                // these keys shows nothing.
                                if ("04".equals(responseData.getString("0001"))) {
                                    String dialogTitle = new String(payloadDecoder.decode(responseData.getString("0101"), ""));
                                    String message = new String(payloadDecoder.decode(responseData.getString("0102"), ""));

                                    runOnUiThread(() -> {
                                        showLogoutDialog(dialogTitle, message);
                                    });
                                }
                            } else {

                                // Anything else, including a null response, shows the session
                                // dialog whose button opens MainActivity.
                                runOnUiThread(() -> {
                                    showSessionExpired();
                                });
                            }
                        } catch (Exception e) {
                            Log.e("exxx", "Gagal error", e);
                        }
                    }

                    @Override
                    public void onError(String message){
                        Api.hideProgress();

                        runOnUiThread(() -> {
                            showErrorDialog();
                        });
                    }

                    private void showErrorDialog() {

                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.session_failed_title),
                                getApplicationContext().getString(R.string.session_failed_text),
                                getApplicationContext().getString(R.string.session_failed_btn),
                                () -> goBack(), true);
                    }

                    private void goBack(){
                        // Goes through the dispatcher, so the callback registered in onCreate
                        // decides the outcome, including the jump to MainActivity when backSource
                        // is "main".
                        getOnBackPressedDispatcher().onBackPressed();
                    }

                    private void showSessionExpired(){
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.session_failed_title),
                                getApplicationContext().getString(R.string.session_failed_text),
                                getApplicationContext().getString(R.string.session_failed_btn),
                                () -> openMain(), true);
                    }

                    private void notifyResponse(JSONObject responseData, String judulTiket, String isiTiket, String tanggal){
                            ticketListener.onResponse(responseData, judulTiket, isiTiket, tanggal);
                    }

                    private void showLogoutDialog(String dialogTitle, String message){
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                dialogTitle,
                                message,
                                getApplicationContext().getString(R.string.btn_ok),
                                () -> logout(), true);
                    }

                    // Same effect as the toolbar's up button: sets the back-to-main flag and
                    // starts MainActivity.
                    private void openMain(){
                        globalVariables.setBackToMain(true);

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }

                    private void logout(){
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // MainActivity is started with a "logout" extra set to true.
                        intent.putExtra("logout", true);
                        startActivity(intent);
                    }

                    private void showPlayStoreDialog(String dialogTitle, String message, String buttonLabel){
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                dialogTitle,
                                message,
                                buttonLabel,
                                () -> openPlayStore(), true);
                    }

                    private void openPlayStore(){
                        String appPackageName = getPackageName();
                        // Tries the market: scheme first; if no app handles it,
                        // ActivityNotFoundException is caught and the store's web page is opened.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
    }
    @Override
    public void onResponse(JSONObject responseData, String judulTiket, String isiTiket, String tanggal) {
        PayloadDecoder payloadDecoder = new PayloadDecoder();
        int jmlData = 0;

        try {
            AppUtils appUtils = new AppUtils();
            if (appUtils.isJsonArray(responseData.getString("0101")) && responseData.getInt("1001") > 0) {
                String category = responseData.getString("0111");
                String tanggal2 = responseData.getString("1110");
                jmlData = responseData.getInt("1001");
                totalTickets = responseData.getInt("0110");

                // With 20 or fewer total a fresh list and adapter replace the old ones, as for a
                // first page. Above 20 the rows are appended to the current list. Example: "0110"
                // of 20 rebuilds; 40 appends.
                if (totalTickets <= 20) {
                    ticketItems = new ArrayList<>();
                    ticketAdapter = new TicketAdapter(this, ticketItems);
                    shownTickets = 0;
                }

                JSONArray jsonArray = responseData.getJSONArray("0101");

                if (jsonArray.length() > 0) {
                    TextView judulTiketAtas = findViewById(R.id.judultiket_atas);
                    // The header is built from the "1110" and "0111" values placed between the
                    // label strings.
                    judulTiketAtas.setText(getString(R.string.judultiket_atas) + " " + tanggal2 + " " + getString(R.string.label_kategori) + " " + category + " " + getString(R.string.label_status));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject ticketObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<>();
                        // Each key must exist in every ticket object; a missing one throws and
                        // stops the loop, but rows added before it stay in the list.
                        data.put("iddata", ticketObject.getString("id"));
                        data.put("notiket", ticketObject.getString("idtiket"));
                        data.put("idtiketcp", ticketObject.getString("idtiketcp"));
                        data.put("judul", ticketObject.getString("judul"));
                        data.put("isipesan", ticketObject.getString("pesan"));
                        data.put("waktu", ticketObject.getString("tgldata"));
                        data.put("dibaca", ticketObject.getString("dibaca"));
                        data.put("status", ticketObject.getString("status"));

                        ticketItems.add(data);
                    }
                } else {
                    TextView judulTiketAtas = findViewById(R.id.judultiket_atas);
                    judulTiketAtas.setText(getString(R.string.data_empty));
                }
            } else {
                ticketItems = new ArrayList<>();
                ticketAdapter = new TicketAdapter(this, ticketItems);
                totalTickets = 0;

                TextView judulTiketAtas = findViewById(R.id.judultiket_atas);
                judulTiketAtas.setText(getString(R.string.data_empty));
            }
        } catch (JSONException e) {
            Log.e("exxx", "Gagal error", e);
        }

        // Example: "0110" of 20 and "1001" of 35 adds the "showmore" row; "1001" of 20 adds none.
        // No row is added when totalTickets is 0.
        if (totalTickets > 0) {
            if (totalTickets < jmlData) {
                HashMap<String, String> data = new HashMap<>();
                data.put("iddata", "showmore");
                data.put("notiket", "");
                data.put("idtiketcp", "");
                data.put("judul", "");
                data.put("isipesan", "");
                data.put("waktu", "");
                data.put("unread", "");
                data.put("status", "");
                ticketItems.add(data);
            }
        }

        ticketAdapter.notifyDataSetChanged();

        // The listener is replaced on each response so a later show-more uses the filters of this
        // request.
        ticketListView.setOnItemClickListener((parent, v, position, id) -> onTicketItemClick(judulTiket, isiTiket, tanggal, parent, v, position, id));

        // Above 20 the adapter already attached to the list is kept, and the notify call above
        // refreshes it.
        if (totalTickets <= 20) {
            ticketListView.setAdapter(ticketAdapter);
        }
    }

    /**
     * ApiSender receives the values in a different order from this method's parameters: ticket
     * number, body, category, then title.
     */
    public void sendTicket(String notiket, String judulKomplainAPI, String isiKomplainAPI, String kategoriKomplain) {
        ApiSender.send(
                TiketKomplainActivity.this,
                userData.getToken(),
                notiket,
                isiKomplainAPI,
                kategoriKomplain,
                judulKomplainAPI,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData){
                        try {
                            PayloadDecoder payloadDecoder = new PayloadDecoder();


                            // Here "0011" must be present along with "0001". A "00" status shows
                            // its decoded "0011" text as an error, and an "01" status shows it as
                            // information. Any other status only updates the view model.
                            if (responseData != null && !responseData.isNull("0001") && !responseData.isNull("0011")) {
                                viewModel.updateUserInfo(
                                        responseData.getString("level"),
                                        responseData.getString("saldo"),
                                        responseData.getString("saldoewallet"),
                                        responseData.getString("saldoewallet2"),
                                        responseData.getString("saldoewallet3"),
                                        responseData.getString("saldoewallet4"),
                                        responseData.getString("saldoewallet5"),
                                        responseData.getString("komisi"),
                                        responseData.getString("poin"),
                                        responseData.getString("nama"),
                                        responseData.getString("flashnews")
                                );

                                String status = responseData.getString("0001");

                                if ("00".equals(status)) {
                                    String statusMsg = new String(payloadDecoder.decode(responseData.getString("0011"), ""));

                                    runOnUiThread(() -> {
                                        showErrorWithRetry(statusMsg);
                                    });
                                } else if ("01".equals(status)) {
                                    String statusMsg = new String(payloadDecoder.decode(responseData.getString("0011"), ""));

                                    runOnUiThread(() -> {
                                        showInfoDialog(statusMsg);
                                    });
                                }
                            } else if (responseData != null && !responseData.isNull("0101") && !responseData.isNull("0102") && !responseData.isNull("0103")) {
                                String dialogTitle = new String(payloadDecoder.decode(responseData.getString("0101"), ""));
                                String message = new String(payloadDecoder.decode(responseData.getString("0102"), ""));
                                String buttonLabel = new String(payloadDecoder.decode(responseData.getString("0103"), ""));


                                runOnUiThread(() -> {
                                    showPlayStoreDialog(dialogTitle, message, buttonLabel);
                                });
                            } else if (responseData != null && !responseData.isNull("0001") && !responseData.isNull("0101") && !responseData.isNull("0102")) {
                                if ("04".equals(responseData.getString("0001"))) {
                                    String dialogTitle = new String(payloadDecoder.decode(responseData.getString("0101"), ""));
                                    String message = new String(payloadDecoder.decode(responseData.getString("0102"), ""));

                                    runOnUiThread(() -> {
                                        showLogoutDialog(dialogTitle, message);
                                    });
                                }
                            } else {

                                runOnUiThread(() -> {
                                    showSessionExpired();
                                });
                            }
                        } catch (Exception e) {
                            Log.e("exxx", "Gagal error", e);
                        }
                    }

                    @Override
                    public void onError(String message){
                        Api.hideProgress();

                        runOnUiThread(() -> {
                            showErrorDialog();
                        });
                    }

                    private void showErrorDialog() {
                        // Unlike the load error dialog, its button does nothing and does not leave
                        // this screen.
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.session_failed_title),
                                getApplicationContext().getString(R.string.session_failed_text),
                                getApplicationContext().getString(R.string.btn_ok),
                                () -> doNothingOnError(), true);
                    }

                    private static void doNothingOnError() {
                    }

                    private void showErrorWithRetry(String statusMsg) {
                        // Its OK button reloads the list from offset "0" with the stored filters.
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.error_dialog_title),
                                statusMsg,
                                getApplicationContext().getString(R.string.btn_ok),
                                () -> retryLoadTickets(), false);
                    }

                    private static void doNothingOnOk() {
                    }

                    private void retryLoadTickets() {
                        loadTickets("0", searchJudul, searchCategory, searchStatus);
                    }

                    private void showInfoDialog(String statusMsg) {
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.info_dialog_title),
                                statusMsg,
                                getApplicationContext().getString(R.string.btn_ok),
                                () -> doNothingOnOk(), true);
                    }

                    private void showSessionExpired() {
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                getApplicationContext().getString(R.string.session_failed_title),
                                getApplicationContext().getString(R.string.session_failed_text),
                                getApplicationContext().getString(R.string.session_failed_btn),
                                () -> openMain(), true);
                    }

                    private void openMain(){
                        globalVariables.setBackToMain(true);

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }

                    private void showLogoutDialog(String dialogTitle, String message){
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                dialogTitle,
                                message,
                                getApplicationContext().getString(R.string.btn_ok),
                                () -> logout(), true);
                    }

                    private void showPlayStoreDialog(String dialogTitle, String message, String buttonLabel){
                        AppUtils.showAlert(
                                TiketKomplainActivity.this,
                                dialogTitle,
                                message,
                                buttonLabel,
                                () -> openPlayStore(), true);
                    }

                    private void logout(){
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("logout", true);
                        startActivity(intent);
                    }

                    private void openPlayStore(){
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
    }
    /**
     * On API 35 and above, edge-to-edge is turned on before super.onCreate and an insets listener
     * pads the root layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiket_komplain);
        Window window = getWindow();
        Toolbar toolbar = findViewById(R.id.toolbarKomplainTiket);
        setSupportActionBar(toolbar);

        // The cast requires the application class to be GlobalVariables; any other application
        // class throws ClassCastException here.
        globalVariables = (GlobalVariables) getApplicationContext();
        globalVariables.setCurrentActivity(this);

        toolbar.setNavigationIcon(R.mipmap.baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener((v) -> goBackToMain(v));

        ticketListView = findViewById(R.id.listKomplaintTiket);
        LinearLayout mainkomplaintiket = findViewById(R.id.mainkomplaintiket);
        findViewById(R.id.streamKomplaint).setOnTouchListener((v, event) -> hideKeyboardOnTouch(v, event));

        // Starts empty; the adapter is attached to the ListView only in onResponse.
        ticketItems = new ArrayList();
        ticketAdapter = new TicketAdapter(this, ticketItems);
        shownTickets = 0;

        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("back") != null) {
            if ("main".equals(intent.getStringExtra("back"))) {
                backSource = "main";
            }
        }

        if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            dataLoaded = false;
        }

        this.viewModel = new ViewModelProvider(this).get(SessionViewModel.class);

        // The observer lambda keeps this launch intent, so a search intent is acted on when the
        // first token arrives.
        this.viewModel.getUserData().observe(this, (item) -> handleLaunchIntent(intent, item));

        ticketListener = this;

        // When backSource is "main" back opens MainActivity. Otherwise the callback disables
        // itself and dispatches back again so the default behaviour runs; without that step the
        // dispatcher would call this callback again. It is then re-enabled for the next press.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if ("main".equals(backSource)) {
                    globalVariables.setBackToMain(true);
                    Intent mainintent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainintent);
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        // The insets listener is only set when the layout contains mainkomplaintiket.
        if (version >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM && mainkomplaintiket != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            ViewCompat.setOnApplyWindowInsetsListener(
                    mainkomplaintiket,
                    (view, insets) -> applyWindowInsets(toolbar, view, insets)
            );
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tiket_komplain, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        if (searchView != null) {
            // Removes SearchView's default width cap so the field spans the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            EditText searchPlaceholder = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchPlaceholder.setHintTextColor(ContextCompat.getColor(this, R.color.text));
            searchPlaceholder.setTextColor(ContextCompat.getColor(this, R.color.text));
            // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen editor in
            // landscape.
            searchPlaceholder.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            ImageView closeButton = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
            // The default close action is replaced by clearSearchQuery, which also collapses the
            // view.
            closeButton.setOnClickListener((v) -> clearSearchQuery(searchView, v));

            // Links the view to this activity's searchable configuration, the source of
            // ACTION_SEARCH intents handled at launch.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setQueryHint(getString(R.string.cari_tiket));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (query != null) {
                        searchTickets(query);
                    }

                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }

        return true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh starts again from offset "0" with the last filters, which are null if no load
        // has happened yet.
        if (item.getItemId() == R.id.action_refresh) {
            loadTickets("0", searchJudul, searchCategory, searchStatus);

            return true;
        } else if (item.getItemId() == R.id.action_add_komplain) {
            showComplaintDialog();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, not only in onCreate, so the value points back to this
        // activity whenever it returns to the foreground.
        globalVariables.setCurrentActivity(this);
    }
}
