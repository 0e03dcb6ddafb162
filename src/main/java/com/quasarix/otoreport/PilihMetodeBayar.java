/*
 * Lets the user pay for one product from the main balance or from one of up to five e-wallet
 * slots, showing the price, the fee and the total before the purchase is sent. onCreate reads the
 * product from the launching Intent and from preferences, works out baseAmount, selects the main
 * balance and subscribes bindWalletState to the view model's user data. onResume runs the app lock
 * and calls fetchBalance, whose response parsePaymentMethods copies into per-slot fee and code
 * fields and into the view model. selectPaymentMethod reads those fields to highlight one row and
 * compute the total. The pay button then calls submitTransaction for the main balance, or
 * checkAccessThen followed by WebViewActivity for an e-wallet. walletState (the latest record,
 * which also supplies the token), the balanceLoaded gate and the selectedMethod index are shared
 * by all of these steps.
 */
package com.quasarix.otoreport;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.quasarix.otoreport.library.EventLogger;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.EwalletInfo;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.PayloadDecoder;
import com.quasarix.otoreport.library.TintedDrawable;
import com.quasarix.otoreport.library.UiHelper;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import java.util.Objects;
import java.util.UUID;

import base.BaseActivity;
import app.home.MenuDispatcher;
import app.home.SessionViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import service.AccessChecker;
import service.PaymentInfoService;
import service.TransactionService;

/**
 * All screen state lives in fields. The five e-wallet slots are parallel groups of views and
 * strings numbered 1 to 5, and that same number, as a string, is the methodType passed to
 * selectPaymentMethod, where "0" stands for the main balance row.
 */
public class PilihMetodeBayar extends BaseActivity implements AdapterView.OnItemSelectedListener {
    // Layout balance
    private LinearLayout balanceLayout;
    // Layout ewallet
    private LinearLayout ewallet1Layout;
    private LinearLayout ewallet2Layout;
    private LinearLayout ewallet3Layout;
    private LinearLayout ewallet4Layout;
    private LinearLayout ewallet5Layout;
    // Layout harga dan biaya
    private LinearLayout priceLayout;
    /**
     * priceLayout and feeLayout are hidden together when the bulk price extra is "x", and shown
     * together once a price is known from the bulk price or the product list.
     */
    private LinearLayout feeLayout;
    // TextView balance
    private TextView balanceLabel;
    private TextView balanceTitle;
    /**
     * Shows the main balance text from BannerItem.getBalance(). When the record is visible it
     * carries a trailing eye icon and a click listener that asks the view model to refresh
     * balances.
     */
    private TextView balanceNameText;
    // TextView ewallet
    private TextView ewallet1Label;
    private TextView ewallet1Title;
    /**
     * Each ewalletNText shows the matching e-wallet balance from BannerItem (getEwalletBalance,
     * getEwalletBalance2 and so on) and follows the same icon and click rules as balanceNameText.
     */
    private TextView ewallet1Text;
    private TextView ewallet2Label;
    private TextView ewallet2Title;
    private TextView ewallet2Text;
    private TextView ewallet3Label;
    private TextView ewallet3Title;
    private TextView ewallet3Text;
    private TextView ewallet4Label;
    private TextView ewallet4Title;
    private TextView ewallet4Text;
    private TextView ewallet5Label;
    private TextView ewallet5Title;
    private TextView ewallet5Text;
    // Radiobutton
    private AppCompatRadioButton balanceRadio;
    /**
     * Each call to selectPaymentMethod with an index from "0" to "5" sets exactly one of these six
     * radios checked and clears the other five.
     */
    private AppCompatRadioButton ewallet1Radio;
    private AppCompatRadioButton ewallet2Radio;
    private AppCompatRadioButton ewallet3Radio;
    private AppCompatRadioButton ewallet4Radio;
    private AppCompatRadioButton ewallet5Radio;
    // Total amount
    private TextView feeValue;
    /**
     * Shows baseAmount plus the selected slot's fee, formatted by UiHelper.formatNumber; for the
     * main balance it shows baseAmount alone.
     */
    private TextView totalValue;
    //info pembayaran
    private TextView infoText1;
    private TextView infoText2;
    private ImageView infoImage;
    /**
     * Tinted eye icons built in onCreate. Both stay null if either vector resource fails to load,
     * and the balance rows are then drawn without an icon.
     */
    private TintedDrawable showIcon;
    private TintedDrawable hideIcon;
    /**
     * Used only by the footer image click handler when the info action type is "4".
     */
    private MenuDispatcher menuDispatcher;
    private GlobalVariables globalVariables;
    /**
     * Activity-scoped SessionViewModel. Its user-data stream drives bindWalletState, and it also
     * stores the slot details written by parsePaymentMethods and the user info from the
     * transaction responses.
     */
    private SessionViewModel walletViewModel;

    /**
     * Product code from the Intent. It selects the matching entry in the "output" extra and is
     * sent with every request made here.
     */
    private String productCode = "";
    private String destination = "";
    private String endUser = "";
    private String jenis = "";
    private String qty = "";
    /**
     * Product price as a plain digit string after ".", "," and "-" are removed, so "25.000"
     * becomes "25000". It is parsed as a long whenever an e-wallet fee is added to it.
     */
    private String baseAmount = "";
    /**
     * Raw "hargajual" extra, sent unchanged to AccessChecker and TransactionService. Unlike
     * baseAmount it is never cleaned.
     */
    private String sellPrice = "";
    /**
     * The chosen slot's "metodetrx", or empty for the main balance. The pay button routes on it:
     * an empty value or "0" goes straight to submitTransaction, and any other value goes through
     * checkAccessThen to WebViewActivity.
     */
    private String selectedMethodCode = "";
    /**
     * The chosen slot's "projecttrx", passed as the "target" extra of WebViewActivity.
     */
    private String selectedTarget = "";
    /**
     * The most recent record from the view model, replaced on every bindWalletState call. It
     * starts as a fresh BannerItem, so token reads made before the first emission use whatever an
     * empty BannerItem returns.
     */
    private BannerItem walletState = new BannerItem();
    /**
     * Gate for bindWalletState, which draws nothing until this is true. It becomes true when
     * parsePaymentMethods sees status "00", or directly in onResume when the e-wallet feature is
     * off.
     */
    private boolean balanceLoaded = false;
    /**
     * Taken from the "sudahgetconfig" extra and set to "1" once loadPaymentInfo gets a response.
     */
    private String configLoaded = "";
    /**
     * Info panel content. The values start from the Intent extras and are overwritten field by
     * field by loadPaymentInfo wherever its response has a non-null value for the matching key.
     */
    private String infoText1Value = "";
    private String infoText2Value = "";
    private String footerImageUrl = "";
    /**
     * Decides what tapping the footer image does: "2" opens infoLink in a browser, "3" opens it in
     * WebViewActivity, and "4" hands it to menuDispatcher. Any other value adds no click handler.
     */
    private String infoActionType = "";
    private String infoLink = "";

    /**
     * From the "modehide" preference. When it is "1", onResume asks for a refresh if the stored
     * balance is still the masked "******" text.
     */
    private String modeHide;
    /**
     * Index of the highlighted row: "0" for the main balance and "1" to "5" for the e-wallet
     * slots. It is kept so parsePaymentMethods can recompute the total for a row that was selected
     * before its fee arrived.
     */
    private String selectedMethod = "0";
    /**
     * The chosen slot's "kode_ewallet", empty for the main balance. It is sent to
     * submitTransaction and passed to WebViewActivity.
     */
    private String selectedWalletCode = "";
    /**
     * From the "fiturewallet" preference, default "0". Only "1" turns on fetching the payment
     * methods and drawing the e-wallet rows.
     */
    private String fiturEwallet = "";
    /**
     * Starts at "1" and is replaced by key "1101" of a successful balance response. When
     * fiturEwallet is "1", it decides whether the main balance row is visible.
     */
    private String ewalletEnabled = "1";
    /**
     * Per-slot fee text as received, which may contain "." or "," separators. It is written by
     * parsePaymentMethods and again by bindWalletState from EwalletInfo; selectPaymentMethod
     * strips the separators and parses the rest as a long.
     */
    private String ewallet1Fee = "";
    private String ewallet2Fee = "";
    private String ewallet3Fee = "";
    private String ewallet4Fee = "";
    private String ewallet5Fee = "";
    /**
     * Per-slot "kode_ewallet", "metodetrx" and "projecttrx" values, set only by
     * parsePaymentMethods and copied into the selected fields when a slot is chosen. A slot chosen
     * before any response copies empty strings.
     */
    private String ewallet1Code = "";
    private String ewallet2Code = "";
    private String ewallet3Code = "";
    private String ewallet4Code = "";
    private String ewallet5Code = "";
    private String ewallet1Method = "";
    private String ewallet2Method = "";
    private String ewallet3Method = "";
    private String ewallet4Method = "";
    private String ewallet5Method = "";
    private String ewallet1Project = "";
    private String ewallet2Project = "";
    private String ewallet3Project = "";
    private String ewallet4Project = "";
    private String ewallet5Project = "";

    /**
     * Parses the HTML info text. API 24 and later use FROM_HTML_MODE_LEGACY, which keeps the block
     * spacing of the one-argument form used below API 24, so the rendered text matches across
     * versions.
     */
    public static Spanned fromHtmlCompat(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }


    /**
     * Observer for the view model's user data. It always stores the record in walletState, but
     * draws only once balanceLoaded is true and the record has a non-empty token. It then sets the
     * main balance row and, when fiturEwallet is "1", shows each e-wallet slot whose EwalletInfo
     * name is non-empty and hides the others. When the record is not visible, the eye icons are
     * removed and no new click listener is attached.
     */
    private void bindWalletState(BannerItem item) {
        // Stored before the gate, so fetchBalance, checkAccessThen and submitTransaction use the
        // newest token even while drawing is held back.
        walletState = item;
        // An empty token means there is no session record yet, and returning leaves the rows as
        // laid out.
        if (!balanceLoaded || item.getToken().isEmpty()) {
            return;
        }
        balanceNameText.setText(item.getBalance());
        // The eye icon shows open when the text is a real value and closed when it equals the
        // masked "******". The same test is repeated for every slot.
        if (item.isVisible()) {
            if (!"******".equals(item.getBalance())) {
                balanceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                balanceNameText.setCompoundDrawablePadding(20);
            } else {
                balanceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                balanceNameText.setCompoundDrawablePadding(20);
            }

            // Each bindWalletState call sets a fresh listener, so the captured item is the one
            // from the latest visible emission. The text set right after refreshBalances comes
            // from that captured item; a refreshed value reaches the row only when a new record
            // triggers bindWalletState again.
            balanceNameText.setOnClickListener(v -> {
                walletViewModel.refreshBalances();
                balanceNameText.setText(item.getBalance());
                // Guards against icons that failed to load in onCreate; with both null, the row
                // text changes but no icon is set.
                if (showIcon != null && hideIcon != null) {
                    if (!"******".equals(item.getBalance())) {
                        balanceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        balanceNameText.setCompoundDrawablePadding(20);
                    } else {
                        balanceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        balanceNameText.setCompoundDrawablePadding(20);
                    }
                }
            });
        } else {
            balanceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Read once per call. Slot names decide visibility, and the fees read here overwrite the
        // per-slot fee fields that parsePaymentMethods set.
        EwalletInfo info = walletViewModel.getEwalletInfo();
        // With the feature off, neither the balance row nor the slot layouts have their visibility
        // changed here, so they keep what the layout gives them.
        if ("1".equals(fiturEwallet)){
            // Set nama e-wallet dan saldo
            if ("1".equals(ewalletEnabled)){
                balanceLayout.setVisibility(View.VISIBLE);
            }else{
                balanceLayout.setVisibility(View.GONE);
            }
            // Slot 1 is shown only when EwalletInfo has a non-empty name. It then shows the slot
            // label and the first e-wallet balance and takes the slot fee. Slots 2 to 5 below
            // repeat these steps with their own getters and views.
            if (!info.getEwallet1Name().isEmpty()) {
                ewallet1Label.setText(info.getEwallet1Label());
                ewallet1Text.setText(item.getEwalletBalance());
                ewallet1Fee = info.getEwallet1Fee();
                if (item.isVisible()) {
                    if (!"******".equals(item.getEwalletBalance())) {
                        ewallet1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        ewallet1Text.setCompoundDrawablePadding(20);
                    } else {
                        ewallet1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        ewallet1Text.setCompoundDrawablePadding(20);
                    }

                    // Same refresh-then-redraw pattern as the main balance row, reading
                    // getEwalletBalance() from the captured item.
                    ewallet1Text.setOnClickListener(v -> {
                        walletViewModel.refreshBalances();
                        ewallet1Text.setText(item.getEwalletBalance());
                        if (showIcon != null && hideIcon != null) {
                            if (!"******".equals(item.getEwalletBalance())) {
                                ewallet1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                                ewallet1Text.setCompoundDrawablePadding(20);
                            } else {
                                ewallet1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                                ewallet1Text.setCompoundDrawablePadding(20);
                            }
                        }
                    });
                } else {
                    ewallet1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                ewallet1Layout.setVisibility(View.VISIBLE);
            } else {
                ewallet1Layout.setVisibility(View.GONE);
            }
            // Slot 2, with getEwallet2Name, getEwallet2Label, getEwalletBalance2 and
            // getEwallet2Fee.
            if (!info.getEwallet2Name().isEmpty()) {
                ewallet2Label.setText(info.getEwallet2Label());
                ewallet2Text.setText(item.getEwalletBalance2());
                ewallet2Fee = info.getEwallet2Fee();
                if (item.isVisible()) {
                    if (!"******".equals(item.getEwalletBalance2())) {
                        ewallet2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        ewallet2Text.setCompoundDrawablePadding(20);
                    } else {
                        ewallet2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        ewallet2Text.setCompoundDrawablePadding(20);
                    }

                    // Same click pattern as slot 1, reading getEwalletBalance2().
                    ewallet2Text.setOnClickListener(v -> {
                        walletViewModel.refreshBalances();
                        ewallet2Text.setText(item.getEwalletBalance2());
                        if (showIcon != null && hideIcon != null) {
                            if (!"******".equals(item.getEwalletBalance2())) {
                                ewallet2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                                ewallet2Text.setCompoundDrawablePadding(20);
                            } else {
                                ewallet2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                                ewallet2Text.setCompoundDrawablePadding(20);
                            }
                        }
                    });
                } else {
                    ewallet2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                ewallet2Layout.setVisibility(View.VISIBLE);
            } else {
                ewallet2Layout.setVisibility(View.GONE);
            }
            // Slot 3, with the getEwallet3 getters and getEwalletBalance3.
            if (!info.getEwallet3Name().isEmpty()) {
                ewallet3Label.setText(info.getEwallet3Label());
                ewallet3Text.setText(item.getEwalletBalance3());
                ewallet3Fee = info.getEwallet3Fee();
                if (item.isVisible()) {
                    if (!"******".equals(item.getEwalletBalance3())) {
                        ewallet3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        ewallet3Text.setCompoundDrawablePadding(20);
                    } else {
                        ewallet3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        ewallet3Text.setCompoundDrawablePadding(20);
                    }

                    // Same click pattern, reading getEwalletBalance3().
                    ewallet3Text.setOnClickListener(v -> {
                        walletViewModel.refreshBalances();
                        ewallet3Text.setText(item.getEwalletBalance3());
                        if (showIcon != null && hideIcon != null) {
                            if (!"******".equals(item.getEwalletBalance3())) {
                                ewallet3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                                ewallet3Text.setCompoundDrawablePadding(20);
                            } else {
                                ewallet3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                                ewallet3Text.setCompoundDrawablePadding(20);
                            }
                        }
                    });
                } else {
                    ewallet3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                ewallet3Layout.setVisibility(View.VISIBLE);
            } else {
                ewallet3Layout.setVisibility(View.GONE);
            }

            // Slot 4, with the getEwallet4 getters and getEwalletBalance4.
            if (!info.getEwallet4Name().isEmpty()) {
                ewallet4Label.setText(info.getEwallet4Label());
                ewallet4Text.setText(item.getEwalletBalance4());
                ewallet4Fee = info.getEwallet4Fee();
                if (item.isVisible()) {
                    if (!"******".equals(item.getEwalletBalance4())) {
                        ewallet4Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        ewallet4Text.setCompoundDrawablePadding(20);
                    } else {
                        ewallet4Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        ewallet4Text.setCompoundDrawablePadding(20);
                    }

                    // Same click pattern, reading getEwalletBalance4().
                    ewallet4Text.setOnClickListener(v -> {
                        walletViewModel.refreshBalances();
                        ewallet4Text.setText(item.getEwalletBalance4());
                        if (showIcon != null && hideIcon != null) {
                            if (!"******".equals(item.getEwalletBalance4())) {
                                ewallet4Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                                ewallet4Text.setCompoundDrawablePadding(20);
                            } else {
                                ewallet4Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                                ewallet4Text.setCompoundDrawablePadding(20);
                            }
                        }
                    });
                } else {
                    ewallet4Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                ewallet4Layout.setVisibility(View.VISIBLE);
            } else {
                ewallet4Layout.setVisibility(View.GONE);
            }

            // Slot 5, with the getEwallet5 getters and getEwalletBalance5.
            if (!info.getEwallet5Name().isEmpty()) {
                ewallet5Label.setText(info.getEwallet5Label());
                ewallet5Text.setText(item.getEwalletBalance5());
                ewallet5Fee = info.getEwallet5Fee();
                if (item.isVisible()) {
                    if (!"******".equals(item.getEwalletBalance5())) {
                        ewallet5Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                        ewallet5Text.setCompoundDrawablePadding(20);
                    } else {
                        ewallet5Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                        ewallet5Text.setCompoundDrawablePadding(20);
                    }

                    // Same click pattern, reading getEwalletBalance5().
                    ewallet5Text.setOnClickListener(v -> {
                        walletViewModel.refreshBalances();
                        ewallet5Text.setText(item.getEwalletBalance5());
                        if (showIcon != null && hideIcon != null) {
                            if (!"******".equals(item.getEwalletBalance5())) {
                                ewallet5Text.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                                ewallet5Text.setCompoundDrawablePadding(20);
                            } else {
                                ewallet5Text.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                                ewallet5Text.setCompoundDrawablePadding(20);
                            }
                        }
                    });
                } else {
                    ewallet5Text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                ewallet5Layout.setVisibility(View.VISIBLE);
            } else {
                ewallet5Layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the screen from Intent extras and preferences, computes baseAmount, selects the main
     * balance, subscribes to the view model and requests the info panel. The order matters: the
     * views and baseAmount must exist before the first selectPaymentMethod call, walletViewModel
     * must be assigned before the observer can run bindWalletState, and the info views must be
     * found before loadPaymentInfo, whose callback checks only infoText1 for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mulai dari Android 15 (API 35)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Called ahead of super.onCreate and setContentView, so the window is configured
            // before any content view exists; below API 35 it is skipped.
            EdgeToEdge.enable(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_metode_bayar);

        // Toolbar biasa
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The application object must be a GlobalVariables, or this cast throws. It records the
        // current activity and holds the lock-passed flag that onResume checks.
        globalVariables = ((GlobalVariables) getApplicationContext());
        globalVariables.setCurrentActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar arrow goes through the back dispatcher, so it acts like the system back
        // action.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Konfigurasi utama
        fiturEwallet = prefs.getString("fiturewallet", "0");
        // Only "1" makes the view model start with balances hidden.
        String fiturHide = prefs.getString("fiturhidesaldo", "0");
        modeHide = prefs.getString("modehide", "0");
        Intent productIntent = getIntent();

        // Objects.toString with a default turns a missing extra into an empty string, so the later
        // isEmpty and equals checks never see null.
        productCode = Objects.toString(productIntent.getStringExtra("kodeproduk"), "");
        destination = Objects.toString(productIntent.getStringExtra("tujuan"), "");
        endUser = Objects.toString(productIntent.getStringExtra("enduser"), "");
        jenis = Objects.toString(productIntent.getStringExtra("jenis"), "");
        qty = Objects.toString(productIntent.getStringExtra("qty"), "");
        // A bulk price overrides the list price. "x" hides the price and fee rows, and an empty
        // value means the price comes from the matching entry in the "output" extra.
        String bulkPrice = Objects.toString(productIntent.getStringExtra("hargabulk"), "");
        configLoaded = Objects.toString(productIntent.getStringExtra("sudahgetconfig"), "");
        infoText1Value = Objects.toString(productIntent.getStringExtra("text1"), "");
        infoText2Value = Objects.toString(productIntent.getStringExtra("text2"), "");
        footerImageUrl = Objects.toString(productIntent.getStringExtra("gambarfooter"), "");
        infoActionType = Objects.toString(productIntent.getStringExtra("jenisaction"), "");
        infoLink = Objects.toString(productIntent.getStringExtra("linkweb"), "");
        sellPrice = Objects.toString(productIntent.getStringExtra("hargajual"), "");
        // Both icons are tinted Gray_saldo. mutate() gives each drawable its own state, so the
        // tint does not spread to other users of the same resource.
        Drawable vectorDrawableShow = ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.visibility_24px,
                null
        );
        Drawable vectorDrawableHide = ResourcesCompat.getDrawable(
                getResources(),
                R.drawable.visibility_off_24px,
                null
        );
        // If either resource is missing, both icons stay null and the balance rows are drawn
        // without an eye icon.
        if (vectorDrawableShow != null && vectorDrawableHide != null) {
            DrawableCompat.setTint(
                    vectorDrawableShow.mutate(),
                    getResources().getColor(R.color.Gray_saldo)
            );
            DrawableCompat.setTint(
                    vectorDrawableHide.mutate(),
                    getResources().getColor(R.color.Gray_saldo)
            );
            showIcon = new TintedDrawable(vectorDrawableShow);
            hideIcon = new TintedDrawable(vectorDrawableHide);

            // Atur ukuran ikon
            int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
            showIcon.setBounds(0, 0, iconSize, iconSize);
            hideIcon.setBounds(0, 0, iconSize, iconSize);
        }

        balanceLayout = findViewById(R.id.layoutBalance);
        ewallet1Layout = findViewById(R.id.layoutEwallet1);
        ewallet2Layout = findViewById(R.id.layoutEwallet2);
        ewallet3Layout = findViewById(R.id.layoutEwallet3);
        ewallet4Layout = findViewById(R.id.layoutEwallet4);
        ewallet5Layout = findViewById(R.id.layoutEwallet5);
        balanceLabel = findViewById(R.id.metodesaldo);
        balanceTitle = findViewById(R.id.namedepositsaldo);
        balanceNameText = findViewById(R.id.tvbalances);
        ewallet1Label = findViewById(R.id.metodeewallet1);
        ewallet1Title = findViewById(R.id.namedepositewallet1);
        ewallet1Text = findViewById(R.id.tvewallets1);
        ewallet2Label = findViewById(R.id.metodeewallet2);
        ewallet2Title = findViewById(R.id.namedepositewallet2);
        ewallet2Text = findViewById(R.id.tvewallets2);
        ewallet3Label = findViewById(R.id.metodeewallet3);
        ewallet3Title = findViewById(R.id.namedepositewallet3);
        ewallet3Text = findViewById(R.id.tvewallets3);
        ewallet4Label = findViewById(R.id.metodeewallet4);
        ewallet4Title = findViewById(R.id.namedepositewallet4);
        ewallet4Text = findViewById(R.id.tvewallets4);
        ewallet5Label = findViewById(R.id.metodeewallet5);
        ewallet5Title = findViewById(R.id.namedepositewallet5);
        ewallet5Text = findViewById(R.id.tvewallets5);

        balanceRadio = findViewById(R.id.balanceRadioButton);
        ewallet1Radio = findViewById(R.id.ewallet1RadioButton);
        ewallet2Radio = findViewById(R.id.ewallet2RadioButton);
        ewallet3Radio = findViewById(R.id.ewallet3RadioButton);
        ewallet4Radio = findViewById(R.id.ewallet4RadioButton);
        ewallet5Radio = findViewById(R.id.ewallet5RadioButton);
        balanceLayout = findViewById(R.id.layoutBalance);
        TextView productNameText = findViewById(R.id.deskripsiproduk);
        TextView priceText = findViewById(R.id.pricevalue);
        feeValue = findViewById(R.id.feevalue);
        totalValue = findViewById(R.id.totalvalue);
        priceLayout = findViewById(R.id.pricemetodebayar);
        feeLayout = findViewById(R.id.feemetodebayar);
        // There are two ways to get the price. With a non-empty bulk price, the "output" list is
        // used only for the product name; with an empty one, the matching entry's "harga_jual"
        // supplies both the name and the price.
        if (bulkPrice!= null){
            if (!bulkPrice.isEmpty()){
                if (productIntent.hasExtra("output")) {
                    // The "output" extra is JSON with a "0101" array of entries carrying "kode",
                    // "nama" and "harga_jual". The loop stops at the first entry whose "kode"
                    // equals productCode.
                    String data1 = productIntent.getStringExtra("output");
                    if (!data1.isEmpty()) {
                        try {
                            JSONObject root = new JSONObject(productIntent.getStringExtra("output"));
                            JSONArray dataArray = root.getJSONArray("0101");
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject item = dataArray.getJSONObject(i);
                                    String kode = item.getString("kode");
                                    if (productCode.equals(kode)){
                                        String productName = item.getString("nama");
                                        productNameText.setText(productName);
                                        break;
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            // A malformed "output" only loses the product name; the bulk price
                            // handling after this try still runs.
                            Log.e("exxx", "Gagal error", e);
                        }
                    }
                }
                // With "x" there is no price to show, baseAmount stays empty, and the total code
                // later treats it as "0".
                if ("x".equals(bulkPrice)){
                    priceLayout.setVisibility(View.GONE);
                    feeLayout.setVisibility(View.GONE);
                }else{
                    // priceText keeps the bulk price as given while baseAmount is cleaned, so
                    // "12.500" is shown unchanged and stored as "12500". A value that is empty
                    // after cleaning becomes "0".
                    baseAmount = bulkPrice;
                    priceText.setText(bulkPrice);
                    baseAmount = baseAmount.replace(".", "");
                    baseAmount = baseAmount.replace(",", "");
                    // Dashes are removed too, so "-5.000" becomes "5000".
                    baseAmount = baseAmount.replace("-", "");
                    if (baseAmount.isEmpty()){
                        baseAmount = "0";
                    }
                    priceLayout.setVisibility(View.VISIBLE);
                    feeLayout.setVisibility(View.VISIBLE);
                }
            }else{
                // No bulk price: if no entry matches productCode, baseAmount stays empty and the
                // price rows keep their layout visibility.
                if (productIntent.hasExtra("output")) {
                    String data1 = productIntent.getStringExtra("output");
                    if (!data1.isEmpty()) {
                        try {
                            JSONObject root = new JSONObject(productIntent.getStringExtra("output"));
                            JSONArray dataArray = root.getJSONArray("0101");
                            if (dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject item = dataArray.getJSONObject(i);
                                    String kode = item.getString("kode");
                                    if (productCode.equals(kode)){
                                        String productName = item.getString("nama");
                                        // "harga_jual" is shown as received and then cleaned the
                                        // same way as the bulk price.
                                        baseAmount = item.getString("harga_jual");
                                        productNameText.setText(productName);
                                        priceText.setText(item.getString("harga_jual"));
                                        baseAmount = baseAmount.replace(".", "");
                                        baseAmount = baseAmount.replace(",", "");
                                        baseAmount = baseAmount.replace("-", "");
                                        if (baseAmount.isEmpty()){
                                            baseAmount = "0";
                                        }
                                        priceLayout.setVisibility(View.VISIBLE);
                                        feeLayout.setVisibility(View.VISIBLE);
                                        break;
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            // A parse failure here leaves baseAmount empty and the product name
                            // unset.
                            Log.e("exxx", "Gagal error", e);
                        }
                    }
                }
            }
        }

        // Buat ColorStateList supaya radio button bisa ganti warna otomatis
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // belum checked
                new int[]{android.R.attr.state_checked}   // sudah checked
        };
        // Index-matched with states, so unchecked gets Gray_saldo and checked gets red_saldo.
        // ColorStateList uses the first state set that matches.
        int[] colors = new int[]{
                ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo),   // warna unchecked
                ContextCompat.getColor(getApplicationContext(), R.color.red_saldo)   // warna checked
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        // One shared list tints all six radios the same way.
        CompoundButtonCompat.setButtonTintList(balanceRadio, colorStateList);
        CompoundButtonCompat.setButtonTintList(ewallet1Radio, colorStateList);
        CompoundButtonCompat.setButtonTintList(ewallet2Radio, colorStateList);
        CompoundButtonCompat.setButtonTintList(ewallet3Radio, colorStateList);
        CompoundButtonCompat.setButtonTintList(ewallet4Radio, colorStateList);
        CompoundButtonCompat.setButtonTintList(ewallet5Radio, colorStateList);


        // Listener
        selectPaymentMethod("0");
        // The main balance was already selected just above, which also shows baseAmount as the
        // total. Both the row and its radio get a listener because a tap on the radio is handled
        // by the radio itself and does not reach the row's listener.
        balanceLayout.setOnClickListener(v -> selectPaymentMethod("0"));
        balanceRadio.setOnClickListener(v -> selectPaymentMethod("0"));
        ewallet1Layout.setOnClickListener(v -> selectPaymentMethod("1"));
        ewallet1Radio.setOnClickListener(v -> selectPaymentMethod("1"));
        ewallet2Layout.setOnClickListener(v -> selectPaymentMethod("2"));
        ewallet2Radio.setOnClickListener(v -> selectPaymentMethod("2"));
        ewallet3Layout.setOnClickListener(v -> selectPaymentMethod("3"));
        ewallet3Radio.setOnClickListener(v -> selectPaymentMethod("3"));
        ewallet4Layout.setOnClickListener(v -> selectPaymentMethod("4"));
        ewallet4Radio.setOnClickListener(v -> selectPaymentMethod("4"));
        ewallet5Layout.setOnClickListener(v -> selectPaymentMethod("5"));
        ewallet5Radio.setOnClickListener(v -> selectPaymentMethod("5"));

        // Scoped to this activity, so it survives configuration changes and is the same instance
        // in every callback here.
        walletViewModel = new ViewModelProvider(this).get(SessionViewModel.class);
        // The "fiturhidesaldo" preference becomes a boolean here; only "1" counts as true.
        walletViewModel.setHideBalance("1".equals(fiturHide));
        // Every emission goes to bindWalletState, which also keeps walletState current for later
        // requests.
        walletViewModel.getUserData().observe(this, item -> bindWalletState(item));
        // The dispatcher receives the object walletState refers to at this moment. bindWalletState
        // later points walletState at new items, but that does not change the object it
        // already holds.
        menuDispatcher = new MenuDispatcher(this, walletState);
        infoText1 = findViewById(R.id.infopembayaran1);
        infoText2 = findViewById(R.id.infopembayaran2);
        infoImage = findViewById(R.id.backdropheader);
        // Starts right away. The Intent-provided info text is rendered only from this request's
        // success callback, so after a failure the panel shows only the alert.
        loadPaymentInfo();
        Button btnPay = findViewById(R.id.proceedpay);
        // The pay button asks for confirmation first; the "no" action does nothing.
        btnPay.setOnClickListener(v -> {
            AppUtils.showConfirmDialog(PilihMetodeBayar.this,
                    getApplicationContext().getString(R.string.title_peringatan),
                    getApplicationContext().getString(R.string.confirmpay),
                    getApplicationContext().getString(R.string.yess),
                    () -> {
                        // The main balance, or a slot whose "metodetrx" is "0", submits directly
                        // with kategori "0". Any other method first passes checkAccessThen and
                        // then continues in WebViewActivity with the slot's target and codes.
                        if (selectedMethodCode.isEmpty() || "0".equals(selectedMethodCode)) {
                            submitTransaction("0");
                        }else {
                            checkAccessThen(() -> {
                                // The product, destination, quantity and end user travel as
                                // extras, so WebViewActivity gets the same purchase details that
                                // submitTransaction would send.
                                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                intent.putExtra("target", selectedTarget);
                                intent.putExtra("modekhusus", "5");
                                intent.putExtra("kodeewallet", selectedWalletCode);
                                intent.putExtra("kodeproduk", productCode);
                                intent.putExtra("tujuan", destination);
                                intent.putExtra("qty", qty);
                                intent.putExtra("enduser", endUser);
                                startActivity(intent);
                            });
                        }
                    },
                    getApplicationContext().getString(R.string.no),
                    () -> {
                    }
            );
        });
    }

    /**
     * Inflates the action bar menu; of its items, only action_refresh is handled in this class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nav_home_kehalamanlogin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh fetches the payment methods again with error alerts on, and resets the selection
        // to the main balance so the total matches baseAmount.
        if (id == R.id.action_refresh) {
            fetchBalance(true);
            selectPaymentMethod("0");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the app lock at most once while the lock flag stays passed, then refreshes the payment
     * methods or releases the bindWalletState gate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs;
        // The flag is set before prompting, so later resumes, including the one after the prompt
        // closes, do not prompt again until logoutToMain clears it.
        if (!globalVariables.isLockPassed()) {
            globalVariables.setLockPassed(true);
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean useLock = prefs.getBoolean("gunakanapplock", false);
            boolean useFp = prefs.getBoolean("gunakanfingerprint", false);
            String password = prefs.getString("setpassword", null);

            // Fingerprint takes priority. The PIN screen is used only when fingerprint is off, the
            // app lock is on and a non-empty password is stored; a failed fingerprint leaves
            // through the back action.
            if (useFp) {
                // Prioritas utama: Biometric/Fingerprint
                // Panggil helper
                AppUtils.authenticateWithFingerprint(
                        this,
                        () -> {
                            // Login berhasil
                        },
                        () -> {
                            // Login gagal
                            getOnBackPressedDispatcher().onBackPressed();
                        }
                );
            } else if (useLock && password != null && !password.isEmpty()) {
                // Kalau tidak pakai fingerprint, cek PIN
                showLockScreen();
            }
        }
        // Set again on every resume, so GlobalVariables points at this activity after returning
        // from another screen.
        globalVariables.setCurrentActivity(this);
        // With the e-wallet feature off there is nothing to fetch, so balanceLoaded is set
        // directly and the record emitted again to let bindWalletState render.
        if ("1".equals(fiturEwallet)) {
            fetchBalance(false);
        }else{
            balanceLoaded = true;
            walletViewModel.finishLoading();
        }
        // walletState here is the last record bound, or the initial empty BannerItem if none has
        // arrived.
        if ("1".equals(modeHide)) {
            String cekBalance = walletState.getBalance();
            if ("******".equals(cekBalance)) {
                walletViewModel.refreshBalances();
            }
        }
    }

    /**
     * Shows the PIN lock through AppUtils, passing one callback that opens this same lock screen
     * again and one that logs out through logoutToMain.
     */
    public void showLockScreen() {
        AppUtils.showPinLock(
                this,
                () -> showLockScreen(),
                () -> logoutToMain()
        );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Required by the listener interface this class implements; both callbacks do nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    // Logout ke halaman utama
    private void logoutToMain() {
        // Reset state global
        globalVariables.setLockPassed(false);

        // makeRestartActivityTask builds an intent that starts MainActivity as the root of a fresh
        // task and clears the current one. NO_HISTORY keeps MainActivity out of the back stack
        // once the user leaves it, and "keluar" is passed as true.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent = Intent.makeRestartActivityTask(intent.getComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("keluar", true);
        startActivity(intent);
        finish();
    }

    /**
     * Requests the balance and payment methods for productCode with the current token. showError
     * controls only whether a failure shows an alert; the progress indicator is hidden on failure
     * either way.
     */
    private void fetchBalance(boolean showError) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Any exception from parsing is logged, and the fields and rows keep their
                    // previous values.
                    parsePaymentMethods(json);
                } catch (Exception e) {
                    Log.e("exxx", "Gagal error", e);
                }
            }

            @Override
            public void onError(String status) {
                Api.hideProgress();
                // Silent when called from onResume; only the menu refresh passes true.
                if (showError) {
                    runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, getApplicationContext().getString(R.string.title_informasi), getApplicationContext().getString(R.string.http_connect_failed), getApplicationContext().getString(R.string.plainok), () -> {
                    }, true));
                }
            }
        };
        // walletState may still be the initial empty record if no user data has been emitted yet.
        TransactionService.requestBalance(this, showError, walletState.getToken(), productCode, callback);
    }

    /**
     * Fetches the info panel for jenis and productCode, with "7" as the third argument, and then
     * renders up to two HTML texts and a footer image.
     */
    private void loadPaymentInfo() {
        PaymentInfoService.load(this, jenis, productCode, "7", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    // Each key replaces its field only when present and non-null; otherwise the
                    // value from the Intent extra stays in place and is rendered instead.
                    if (json != null && !json.isNull("fmtxt1")) {
                        infoText1Value = json.getString("fmtxt1");
                    }
                    if (json != null && !json.isNull("fmtxt2")) {
                        infoText2Value = json.getString("fmtxt2");
                    }
                    if (json != null && !json.isNull("fmgbr")) {
                        footerImageUrl = json.getString("fmgbr");
                    }
                    if (json != null && !json.isNull("fmjns")) {
                        infoActionType = json.getString("fmjns");
                    }
                    if (json != null && !json.isNull("fmtarget")) {
                        infoLink = json.getString("fmtarget");
                    }
                    configLoaded = "1";
                    // Rendering checks only infoText1 for null, since all three info views are
                    // looked up together in onCreate before this request starts.
                    if (infoText1 != null) {
                        if (!infoText1Value.isEmpty()) {
                            infoText1.setText(fromHtmlCompat(infoText1Value));
                            infoText1.setVisibility(View.VISIBLE);
                        } else {
                            infoText1.setVisibility(View.GONE);
                        }
                        if (!infoText2Value.isEmpty()) {
                            infoText2.setText(fromHtmlCompat(infoText2Value));
                            infoText2.setVisibility(View.VISIBLE);
                        } else {
                            infoText2.setVisibility(View.GONE);
                        }
                        // Glide.with(this activity) ties the image load to the activity's
                        // lifecycle. The image is shown only when a URL is known, and its click
                        // handler depends on infoActionType.
                        if (!footerImageUrl.isEmpty()) {
                            Glide.with(PilihMetodeBayar.this)
                                    .load(footerImageUrl)
                                    .into(infoImage);
                            infoImage.setVisibility(View.VISIBLE);
                            // "2" opens infoLink with ACTION_VIEW, "3" opens it inside
                            // WebViewActivity, and "4" passes it to
                            // menuDispatcher.dispatchMenuKey.
                            if ("2".equals(infoActionType)) {
                                infoImage.setOnClickListener(v -> {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                    browserIntent.setData(Uri.parse(infoLink));
                                    startActivity(browserIntent);
                                });
                            } else if ("3".equals(infoActionType)) {
                                infoImage.setOnClickListener(v -> {
                                    Intent webview = new Intent(getApplicationContext(), WebViewActivity.class);
                                    webview.putExtra("target", infoLink);
                                    startActivity(webview);
                                });
                                // Logika untuk buka WebView
                            } else if ("4".equals(infoActionType)) {
                                infoImage.setOnClickListener(v -> {
                                    menuDispatcher.dispatchMenuKey(infoLink);
                                });
                            }
                        } else {
                            infoImage.setVisibility(View.GONE);
                        }
                    }


                } catch (Exception e) {
                    Log.e("exxx", "Gagal error", e);
                }
            }

            // On failure the progress indicator is hidden and a connection alert is shown; the
            // info views keep their layout state.
            @Override
            public void onError(String status) {
                Api.hideProgress();
                runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this,
                        getApplicationContext().getString(R.string.title_informasi),
                        getApplicationContext().getString(R.string.http_connect_failed),
                        getApplicationContext().getString(R.string.plainok),
                        () -> {
                        },
                        true));
            }
        });
    }

    // ==============================================================
    // FUNGSI PEMILIH METODE PEMBAYARAN DAN TOTAL OTOMATIS
    // ==============================================================
    private void selectPaymentMethod(String methodType) {
        // Central selection routine for indices "0" to "5". It copies the slot's code, method and
        // target into the selected fields, colors the chosen row's texts red_saldo and the rest
        // Gray_saldo, swaps row backgrounds, checks one radio, and shows the fee and total. Any
        // other index only updates selectedMethod, which is stored first so parsePaymentMethods
        // can redo this row's total when its fee arrives.
        selectedMethod = methodType;
        // Reset semua warna teks, background, dan radio button
        if ("0".equals(methodType)) {
            // === Balance Saldo ===
            selectedWalletCode = "";
            selectedMethodCode = "";
            selectedTarget = "";
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar);

            balanceRadio.setChecked(true);
            ewallet1Radio.setChecked(false);
            ewallet2Radio.setChecked(false);
            ewallet3Radio.setChecked(false);
            ewallet4Radio.setChecked(false);
            ewallet5Radio.setChecked(false);
            // The main balance has no fee, so the total is baseAmount without parsing, passed
            // straight to UiHelper.formatNumber even if it is empty.
            feeValue.setText("0");
            totalValue.setText(UiHelper.formatNumber(baseAmount));

        } else if ("1".equals(methodType)) {
            // === Ewallet 1 ===
            selectedWalletCode = ewallet1Code;
            // Slot 1 copies its code, "metodetrx" and "projecttrx" into the selected fields; these
            // stay empty until a balance response has filled them.
            selectedMethodCode = ewallet1Method;
            selectedTarget = ewallet1Project;
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar);

            balanceRadio.setChecked(false);
            ewallet1Radio.setChecked(true);
            ewallet2Radio.setChecked(false);
            ewallet3Radio.setChecked(false);
            ewallet4Radio.setChecked(false);
            ewallet5Radio.setChecked(false);
            // The fee is shown exactly as received, separators included.
            feeValue.setText(ewallet1Fee);
            // Removes ".", "," and "-", so "2.500" becomes "2500". Long.parseLong needs both
            // strings to be non-empty digits; an empty fee, as before any balance response, throws
            // NumberFormatException, while an empty baseAmount is first defaulted to "0".
            String cleanFee = ewallet1Fee.replace(".", "").replace(",", "").replace("-", "");
            if(baseAmount.isEmpty()){
                baseAmount = "0";
            }
            // Hitung total
            long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
            // Example: baseAmount "25000" and fee "2.500" give 25000 + 2500 = 27500, passed as
            // "27500" to UiHelper.formatNumber.
            totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));

        } else if ("2".equals(methodType)) {
            // === Ewallet 2 ===
            selectedWalletCode = ewallet2Code;
            // Slot 2, same steps as slot 1 with the ewallet2 fields, row and radio.
            selectedMethodCode = ewallet2Method;
            selectedTarget = ewallet2Project;
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar);

            balanceRadio.setChecked(false);
            ewallet1Radio.setChecked(false);
            ewallet2Radio.setChecked(true);
            ewallet3Radio.setChecked(false);
            ewallet4Radio.setChecked(false);
            ewallet5Radio.setChecked(false);
            feeValue.setText(ewallet2Fee);
            String cleanFee = ewallet2Fee.replace(".", "").replace(",", "").replace("-", "");
            if(baseAmount.isEmpty()){
                baseAmount = "0";
            }
            // Hitung total
            long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
            totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));

        } else if ("3".equals(methodType)) {
            // === Ewallet 3 ===
            selectedWalletCode = ewallet3Code;
            // Slot 3, same steps with the ewallet3 fields, row and radio.
            selectedMethodCode = ewallet3Method;
            selectedTarget = ewallet3Project;
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar);

            balanceRadio.setChecked(false);
            ewallet1Radio.setChecked(false);
            ewallet2Radio.setChecked(false);
            ewallet3Radio.setChecked(true);
            ewallet4Radio.setChecked(false);
            ewallet5Radio.setChecked(false);
            feeValue.setText(ewallet3Fee);
            String cleanFee = ewallet3Fee.replace(".", "").replace(",", "").replace("-", "");
            if(baseAmount.isEmpty()){
                baseAmount = "0";
            }
            // Hitung total
            long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
            totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));

        } else if ("4".equals(methodType)) {
            // === Ewallet 4 ===
            selectedWalletCode = ewallet4Code;
            // Slot 4, same steps with the ewallet4 fields, row and radio.
            selectedMethodCode = ewallet4Method;
            selectedTarget = ewallet4Project;
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar);

            balanceRadio.setChecked(false);
            ewallet1Radio.setChecked(false);
            ewallet2Radio.setChecked(false);
            ewallet3Radio.setChecked(false);
            ewallet4Radio.setChecked(true);
            ewallet5Radio.setChecked(false);
            feeValue.setText(ewallet4Fee);
            String cleanFee = ewallet4Fee.replace(".", "").replace(",", "").replace("-", "");
            if(baseAmount.isEmpty()){
                baseAmount = "0";
            }
            // Hitung total
            long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
            totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));

        } else if ("5".equals(methodType)) {
            // === Ewallet 5 ===
            selectedWalletCode = ewallet5Code;
            // Slot 5, same steps with the ewallet5 fields, row and radio.
            selectedMethodCode = ewallet5Method;
            selectedTarget = ewallet5Project;
            balanceLabel.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            balanceTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));
            balanceNameText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet1Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet2Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet3Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet4Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.Gray_saldo));
            ewallet5Text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_saldo));

            balanceLayout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet1Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet2Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet3Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet4Layout.setBackgroundResource(R.drawable.item_metode_bayar);
            ewallet5Layout.setBackgroundResource(R.drawable.item_metode_bayar_dipilih);

            balanceRadio.setChecked(false);
            ewallet1Radio.setChecked(false);
            ewallet2Radio.setChecked(false);
            ewallet3Radio.setChecked(false);
            ewallet4Radio.setChecked(false);
            ewallet5Radio.setChecked(true);
            feeValue.setText(ewallet5Fee);
            String cleanFee = ewallet5Fee.replace(".", "").replace(",", "").replace("-", "");
            if(baseAmount.isEmpty()){
                baseAmount = "0";
            }
            // Hitung total
            long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
            totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
        }
    }

    /**
     * Handles a balance response. It proceeds only when keys "0001", "0101", "0111" and "0011" are
     * non-null and "0001" is "00". It then fills up to five slots from the "0101" array, in both
     * the view model and the per-slot fields, redoes the total if the selected row's fee just
     * arrived, stores "1101" into ewalletEnabled, hands four top-level strings to setPaymentInfo
     * and calls finishLoading. Any JSONException, such as a missing field in one entry, stops the
     * remaining steps and is only logged.
     */
    private void parsePaymentMethods(JSONObject output) {
        try {
            if (output != null && !output.isNull("0001") && !output.isNull("0101") && !output.isNull("0111") && !output.isNull("0011")) {
                if ("00".equals(output.getString("0001"))) {
                    // Set before the view model updates, so any record they emit passes the gate
                    // in bindWalletState.
                    balanceLoaded = true;
                    JSONArray walletArray = output.getJSONArray("0101");
                    // With an empty array, no slot is set or cleared, so earlier slot values stay.
                    if (walletArray.length() > 0) {

                        // JSONArray.isNull is true for an index past the end, so a two-entry array
                        // fills slots 1 and 2 and clears slots 3 to 5 in the view model. Clearing
                        // happens only there; the per-slot fields in this class keep their earlier
                        // values.
                        if (!walletArray.isNull(0)) {
                            JSONObject item = walletArray.getJSONObject(0);
                            walletViewModel.setEwallet1Info(
                                    item.getString("kode_ewallet"),
                                    item.getString("nama"),
                                    item.getString("saldo"),
                                    item.getString("admin"),
                                    item.getString("jenisgambar"),
                                    item.getString("icon"),
                                    item.getString("jenisaction"),
                                    item.getString("link"),
                                    item.getString("metodetrx"),
                                    item.getString("projecttrx")
                            );
                            // The same "admin", "kode_ewallet", "metodetrx" and "projecttrx"
                            // values are kept in fields for selectPaymentMethod and the pay
                            // button.
                            ewallet1Fee = item.getString("admin");
                            ewallet1Code = item.getString("kode_ewallet");
                            ewallet1Method = item.getString("metodetrx");
                            ewallet1Project = item.getString("projecttrx");
                            // If slot 1 is already selected, its fee and total are redone with the
                            // new fee, using the same cleaning and sum as selectPaymentMethod.
                            if ("1".equals(selectedMethod)) {
                                feeValue.setText(ewallet1Fee);
                                String cleanFee = ewallet1Fee.replace(".", "").replace(",", "").replace("-", "");
                                if(baseAmount.isEmpty()){
                                    baseAmount = "0";
                                }
                                // Hitung total
                                long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
                                totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
                            }
                        } else {
                            walletViewModel.clearEwallet1();
                        }
                        // Slot 2 from index 1, same handling as slot 1.
                        if (!walletArray.isNull(1)) {
                            JSONObject item = walletArray.getJSONObject(1);
                            walletViewModel.setEwallet2Info(
                                    item.getString("kode_ewallet"),
                                    item.getString("nama"),
                                    item.getString("saldo"),
                                    item.getString("admin"),
                                    item.getString("jenisgambar"),
                                    item.getString("icon"),
                                    item.getString("jenisaction"),
                                    item.getString("link"),
                                    item.getString("metodetrx"),
                                    item.getString("projecttrx")
                            );
                            ewallet2Fee = item.getString("admin");
                            ewallet2Code = item.getString("kode_ewallet");
                            ewallet2Method = item.getString("metodetrx");
                            ewallet2Project = item.getString("projecttrx");
                            if ("2".equals(selectedMethod)) {
                                feeValue.setText(ewallet2Fee);
                                String cleanFee = ewallet2Fee.replace(".", "").replace(",", "").replace("-", "");
                                if(baseAmount.isEmpty()){
                                    baseAmount = "0";
                                }
                                // Hitung total
                                long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
                                totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
                            }
                        } else {
                            walletViewModel.clearEwallet2();
                        }
                        // Slot 3 from index 2, same handling.
                        if (!walletArray.isNull(2)) {
                            JSONObject item = walletArray.getJSONObject(2);
                            walletViewModel.setEwallet3Info(
                                    item.getString("kode_ewallet"),
                                    item.getString("nama"),
                                    item.getString("saldo"),
                                    item.getString("admin"),
                                    item.getString("jenisgambar"),
                                    item.getString("icon"),
                                    item.getString("jenisaction"),
                                    item.getString("link"),
                                    item.getString("metodetrx"),
                                    item.getString("projecttrx")
                            );
                            ewallet3Fee = item.getString("admin");
                            ewallet3Code = item.getString("kode_ewallet");
                            ewallet3Method = item.getString("metodetrx");
                            ewallet3Project = item.getString("projecttrx");
                            if ("3".equals(selectedMethod)) {
                                feeValue.setText(ewallet3Fee);
                                String cleanFee = ewallet3Fee.replace(".", "").replace(",", "").replace("-", "");
                                if(baseAmount.isEmpty()){
                                    baseAmount = "0";
                                }
                                // Hitung total
                                long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
                                totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
                            }
                        } else {
                            walletViewModel.clearEwallet3();
                        }

                        // Slot 4 from index 3, same handling.
                        if (!walletArray.isNull(3)) {
                            JSONObject item = walletArray.getJSONObject(3);
                            walletViewModel.setEwallet4Info(
                                    item.getString("kode_ewallet"),
                                    item.getString("nama"),
                                    item.getString("saldo"),
                                    item.getString("admin"),
                                    item.getString("jenisgambar"),
                                    item.getString("icon"),
                                    item.getString("jenisaction"),
                                    item.getString("link"),
                                    item.getString("metodetrx"),
                                    item.getString("projecttrx")
                            );
                            ewallet4Fee = item.getString("admin");
                            ewallet4Code = item.getString("kode_ewallet");
                            ewallet4Method = item.getString("metodetrx");
                            ewallet4Project = item.getString("projecttrx");
                            if ("4".equals(selectedMethod)) {
                                feeValue.setText(ewallet4Fee);
                                String cleanFee = ewallet4Fee.replace(".", "").replace(",", "").replace("-", "");
                                if(baseAmount.isEmpty()){
                                    baseAmount = "0";
                                }
                                // Hitung total
                                long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
                                totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
                            }
                        } else {
                            walletViewModel.clearEwallet4();
                        }

                        // Slot 5 from index 4, same handling.
                        if (!walletArray.isNull(4)) {
                            JSONObject item = walletArray.getJSONObject(4);
                            walletViewModel.setEwallet5Info(
                                    item.getString("kode_ewallet"),
                                    item.getString("nama"),
                                    item.getString("saldo"),
                                    item.getString("admin"),
                                    item.getString("jenisgambar"),
                                    item.getString("icon"),
                                    item.getString("jenisaction"),
                                    item.getString("link"),
                                    item.getString("metodetrx"),
                                    item.getString("projecttrx")
                            );
                            ewallet5Fee = item.getString("admin");
                            ewallet5Code = item.getString("kode_ewallet");
                            ewallet5Method = item.getString("metodetrx");
                            ewallet5Project = item.getString("projecttrx");
                            if ("5".equals(selectedMethod)) {
                                feeValue.setText(ewallet5Fee);
                                String cleanFee = ewallet5Fee.replace(".", "").replace(",", "").replace("-", "");
                                if(baseAmount.isEmpty()){
                                    baseAmount = "0";
                                }
                                // Hitung total
                                long totalHarga = Long.parseLong(baseAmount) + Long.parseLong(cleanFee);
                                totalValue.setText(UiHelper.formatNumber(String.valueOf(totalHarga)));
                            }
                        } else {
                            walletViewModel.clearEwallet5();
                        }

                    }
                    // Read after the slots. A missing "1101" throws, which skips setPaymentInfo
                    // and finishLoading.
                    ewalletEnabled = output.getString("1101");
                    // Keys "0110", "0111", "0011" and "1011" are passed in that order; the first
                    // check above covers only "0111" and "0011", so a missing "0110" or "1011"
                    // also throws.
                    walletViewModel.setPaymentInfo(
                            output.getString("0110"),
                            output.getString("0111"),
                            output.getString("0011"),
                            output.getString("1011")
                    );
                    walletViewModel.finishLoading();
                }
            }

        } catch (Exception e){
            Log.e("exxx", "Gagal error", e);
        }
    }
    /**
     * Asks the server whether this purchase may go ahead, sending the token, product, destination
     * and sell price, and runs allowed only on status "00". A response carrying "0001" and "saldo"
     * first refreshes the user info in the view model and then branches on the status; other
     * responses fall through a chain of checks that show decoded messages. Status "02" offers a
     * confirmation that repeats the whole check with the same allowed.
     */
    private void checkAccessThen(Runnable allowed) {
        AccessChecker.check(this, walletState.getToken(), productCode, destination, sellPrice, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        // Message fields in the response pass through PayloadDecoder before they
                        // are displayed.
                        PayloadDecoder decoder = new PayloadDecoder();
                        if (json != null && !json.isNull("0001") && !json.isNull("saldo")){
                            String rcCode = json.getString("0001");
                            // Every field named here must be present. A missing one throws into
                            // the outer catch, which only logs, so allowed does not run.
                            walletViewModel.updateUserInfo(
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
                            switch (rcCode) {
                                case "00":
                                    // For the pay button, this starts WebViewActivity with the
                                    // selected slot's details.
                                    allowed.run();
                                    break;

                                case "01":
                                    try {
                                        String message = "";
                                        // Without "0101", the generic connection failure text is
                                        // shown instead.
                                        if (!json.isNull("0101")){
                                            String sucTrMsg = json.getString("0101");
                                            message = new String(decoder.decode(sucTrMsg, ""));
                                        }else{
                                            message = getApplicationContext().getString(R.string.http_connect_failed);
                                        }
                                        String finalMessage = message;
                                        runOnUiThread(() -> AppUtils.showAlert(
                                                PilihMetodeBayar.this,
                                                getApplicationContext().getString(R.string.title_informasi),
                                                finalMessage,
                                                getApplicationContext().getString(R.string.plainok),
                                                () -> {
                                                },
                                                true
                                        ));
                                    } catch (Exception e) {
                                        Log.e("exxx", "Gagal error", e);
                                    }
                                    break;

                                case "02":
                                    try {
                                        String proMsg = json.getString("0101");
                                        String newProMsg = new String(decoder.decode(proMsg, ""));
                                        // Yes calls checkAccessThen again with the same runnable,
                                        // so each confirmation sends a new request; no does
                                        // nothing.
                                        runOnUiThread(() -> AppUtils.showConfirmDialog(
                                                PilihMetodeBayar.this,
                                                getApplicationContext().getString(R.string.head_newupd),
                                                newProMsg,
                                                getApplicationContext().getString(R.string.yess),
                                                () -> checkAccessThen(allowed),
                                                getApplicationContext().getString(R.string.no),
                                                () -> {}
                                        ));
                                    } catch (Exception e) {
                                        Log.e("exxx", "Gagal error", e);
                                    }
                                    break;

                                case "03":
                                    try {
                                        String newKode = json.getString("0101");
                                        String newMsgNotif = new String(decoder.decode(newKode, ""));
                                        // Status "03" uses decoded "1001" as the alert title and
                                        // decoded "0101" as the message.
                                        String newMsgTheme = json.getString("1001");
                                        String newThemeNotif = new String(decoder.decode(newMsgTheme, ""));
                                        runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, newThemeNotif, newMsgNotif, getApplicationContext().getString(R.string.plainok), () -> {
                                        }, true));
                                    } catch (Exception e) {
                                        Log.e("exxx", "Gagal error", e);
                                    }
                                    break;

                                // Any other status with "saldo" present does nothing beyond the
                                // view model update.
                                default:
                            }
                        }else{
                            // Reached when "0001" or "saldo" is missing. With "0101", "0102" and
                            // "0103" all present, their decoded values fill the alert's title,
                            // message and button, and confirming opens this app's store listing
                            // through the market: URI, falling back to the https page when no app
                            // handles that scheme.
                            if (json != null && !json.isNull("0101") && !json.isNull("0102") && !json.isNull("0103")) {
                                String isiNo = new String(decoder.decode(json.getString("0101"), ""));
                                    String isiTema = new String(decoder.decode(json.getString("0102"), ""));
                                    String isiInfo = new String(decoder.decode(json.getString("0103"), ""));
                                    runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, isiNo, isiTema, isiInfo, () -> {
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }, true));
                                } else {

                                    // Status "04" with "0101" and "0102" shows an alert whose
                                    // action opens MainActivity with "logout" set to true. Any
                                    // other status reaching this branch shows nothing.
                                    if (json != null && !json.isNull("0001") && !json.isNull("0101") && !json.isNull("0102")) {
                                        String status = json.getString("0001");
                                        if ("04".equals(status)) {
                                            try {
                                                String newKode = json.getString("0101");
                                                String newMsgNotif = new String(decoder.decode(newKode, ""));
                                                String newMsgTheme = json.getString("0102");
                                                String newThemeNotif = new String(decoder.decode(newMsgTheme, ""));
                                                runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, newMsgNotif, newThemeNotif, getApplicationContext().getString(R.string.plainok), () -> {
                                                    Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
                                                    homeintent.putExtra("logout", true);
                                                    startActivity(homeintent);
                                                }, false));

                                            } catch (Exception e) {
                                                Log.e("exxx", "Gagal error", e);
                                            }
                                        }
                                    } else {
                                        // Otherwise a single message is shown: decoded "0101" if
                                        // present, else the connection failure text.
                                        String message = "";
                                        if (json != null && !json.isNull("0101")){
                                            String sucTrMsg = json.getString("0101");
                                            message = new String(decoder.decode(sucTrMsg, ""));
                                        }else{
                                            message = getApplicationContext().getString(R.string.http_connect_failed);
                                        }
                                        String finalMessage = message;
                                        runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, getApplicationContext().getString(R.string.title_informasi), finalMessage, getApplicationContext().getString(R.string.plainok), () -> {
                                        }, true));
                                    }
                                }
                            }

                    } catch (Exception e){
                        // Decoding or field errors anywhere above end here and are only logged, so
                        // no dialog appears.
                        Log.e("exxx", "Gagal error", e);
                    }
                }

                @Override
                public void onError(String msg) {
                    // On network failure, the progress indicator is hidden and the connection
                    // alert is shown; allowed never runs.
                    Api.hideProgress();
                    runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this,
                            getApplicationContext().getString(R.string.title_informasi),
                            getApplicationContext().getString(R.string.http_connect_failed),
                            getApplicationContext().getString(R.string.plainok),
                            () -> {
                            },
                            true));
                }
            });
    }

    /**
     * Sends the purchase with the token, product, destination, quantity, end user, sell price,
     * selected wallet code and kategori. The pay button passes "0", and the status "02"
     * confirmation resends with "1". The response is handled like checkAccessThen's, except that
     * status "00" ends either in TransaksiProsesActivity or in an alert that leads to
     * MainActivity.
     */
    private void submitTransaction(String kategori) {
        TransactionService.submitTransaction(
                this,
                walletState.getToken(),
                productCode,
                destination,
                qty,
                endUser,
                sellPrice,
                selectedWalletCode,
                kategori,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        try {
                            PayloadDecoder decoder = new PayloadDecoder();
                            // As in checkAccessThen, the status switch runs only when "0001" and
                            // "saldo" are both present, after the user info in the view model has
                            // been refreshed from the listed fields.
                            if (json != null && !json.isNull("0001") && !json.isNull("saldo")){
                                String rcCode = json.getString("0001");
                                walletViewModel.updateUserInfo(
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
                                switch (rcCode) {
                                    case "00":

                                        // Logs a "transaksi" event with no parameters before the
                                        // result fields are read.
                                        EventLogger.log(PilihMetodeBayar.this, "transaksi", null);
                                        String newProMsgxt = "";
                                        String newMsgTheme = "";
                                        String newMsgStatus = "";
                                        // If any decode fails, the fields after it keep their
                                        // empty start values, so newMsgStatus is not "ok" and the
                                        // alert path below runs.
                                        try {
                                            newProMsgxt = json.getString("0101");
                                            newProMsgxt = new String(decoder.decode(newProMsgxt, ""));
                                            newMsgTheme = json.getString("0111");
                                            newMsgTheme = new String(decoder.decode(newMsgTheme, ""));
                                            newMsgStatus = json.getString("1110");
                                            newMsgStatus = new String(decoder.decode(newMsgStatus, ""));
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        // Only the decoded status "ok" opens
                                        // TransaksiProsesActivity. A missing "0110" object throws
                                        // into the outer catch, so nothing opens.
                                        if ("ok".equals(newMsgStatus)) {
                                            JSONObject successTr = json.getJSONObject("0110");
                                            String finalNewMsgTheme = newMsgTheme;
                                            String finalNewProMsgxt = newProMsgxt;
                                            // Decoded "0111" becomes the transaction code, decoded
                                            // "0101" the description, and five fields come from
                                            // the "0110" object. A missing one is logged and the
                                            // activity is not started.
                                            runOnUiThread(() -> {
                                                try {
                                                    Intent intent = new Intent(getApplicationContext(), TransaksiProsesActivity.class);
                                                    intent.putExtra("kodetransaksi", finalNewMsgTheme);
                                                    intent.putExtra("keterangan", finalNewProMsgxt);
                                                    intent.putExtra("tanggal", successTr.getString("tanggal"));
                                                    intent.putExtra("produk", successTr.getString("produk"));
                                                    intent.putExtra("tujuan", successTr.getString("tujuan"));
                                                    intent.putExtra("status", successTr.getString("status"));
                                                    intent.putExtra("harga", successTr.getString("harga"));
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                    Log.e("exxx", "Gagal error", e);
                                                }
                                            });
                                        } else {
                                            // When the status is not "ok", decoded "1001" is the
                                            // alert title and decoded "0101" is the message.
                                            String sucTrxtTekn = json.getString("0101");
                                            String sucTrThem = new String(decoder.decode(sucTrxtTekn, ""));
                                            String txtInfo = json.getString("1001");
                                            String sucTrText = new String(decoder.decode(txtInfo, ""));
                                            runOnUiThread(() -> AppUtils.showAlert(
                                                    PilihMetodeBayar.this,
                                                    sucTrText,
                                                    sucTrThem,
                                                    getApplicationContext().getString(R.string.plainok),
                                                    () -> {
                                                        // Marks the global lock flag as passed before
                                                        // MainActivity opens.
                                                        globalVariables.setLockPassed(true);
                                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                        startActivity(intent);
                                                    },
                                                    false
                                            ));

                                        }
                                        break;

                                    case "01":
                                        try {
                                            String message = "";
                                            // Without "0101", the connection failure text is
                                            // shown.
                                            if (!json.isNull("0101")){
                                                String sucTrMsg = json.getString("0101");
                                                message = new String(decoder.decode(sucTrMsg, ""));
                                            }else{
                                                message = getApplicationContext().getString(R.string.http_connect_failed);
                                            }
                                            String finalMessage = message;
                                            runOnUiThread(() -> AppUtils.showAlert(
                                                    PilihMetodeBayar.this,
                                                    getApplicationContext().getString(R.string.title_informasi),
                                                    finalMessage,
                                                    getApplicationContext().getString(R.string.plainok),
                                                    () -> {},
                                                    true
                                            ));
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;

                                    case "02":
                                        try {
                                            String newProMsg = json.getString("0101");
                                            newProMsg = new String(decoder.decode(newProMsg, ""));
                                            String finalNewProMsg = newProMsg;
                                            runOnUiThread(() -> AppUtils.showConfirmDialog(PilihMetodeBayar.this, getApplicationContext().getString(R.string.head_newupd), finalNewProMsg, getApplicationContext().getString(R.string.yess), () -> {
                                                String uuidtrx;
                                                // Confirming stores a new random UUID under "uuid"
                                                // with commit(), which writes synchronously, so the
                                                // value is saved before the resubmission with
                                                // kategori "1" starts.
                                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                uuidtrx = UUID.randomUUID().toString();
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putString("uuid", uuidtrx);
                                                editor.commit();
                                                submitTransaction("1");
                                            },getApplicationContext().getString(R.string.no), () -> {

                                            }));
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;

                                    case "03":
                                        try {
                                            // Status "03" shows decoded "1001" as the title and
                                            // decoded "0101" as the message.
                                            String sucTrMsg = json.getString("0101");
                                            String message = new String(decoder.decode(sucTrMsg, ""));
                                            String themeMsg = json.getString("1001");
                                            themeMsg = new String(decoder.decode(themeMsg, ""));
                                            String finalMessage = message;
                                            String finalThemeMsg = themeMsg;
                                            runOnUiThread(() -> AppUtils.showAlert(
                                                    PilihMetodeBayar.this,
                                                    finalThemeMsg,
                                                    finalMessage,
                                                    getApplicationContext().getString(R.string.plainok),
                                                    () -> {},
                                                    true
                                            ));
                                        } catch (Exception e) {
                                            Log.e("exxx", "Gagal error", e);
                                        }
                                        break;

                                    // Any other status with "saldo" present does nothing beyond
                                    // the view model update.
                                    default:
                                }
                            }else{
                                // Same fallback as in checkAccessThen: an alert built from decoded
                                // "0101", "0102" and "0103" whose action opens this app's store
                                // listing.
                                if (json != null && !json.isNull("0101") && !json.isNull("0102") && !json.isNull("0103")) {
                                    String isiNo = new String(decoder.decode(json.getString("0101"), ""));
                                    String isiTema = new String(decoder.decode(json.getString("0102"), ""));
                                    String isiInfo = new String(decoder.decode(json.getString("0103"), ""));
                                    runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, isiNo, isiTema, isiInfo, () -> {
                                        final String appPackageName = getPackageName();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }, true));
                                } else {

                                    // Same status "04" handling as in checkAccessThen, ending in
                                    // MainActivity with "logout" set to true.
                                    if (json != null && !json.isNull("0001") && !json.isNull("0101") && !json.isNull("0102")) {
                                        String status = json.getString("0001");
                                        if ("04".equals(status)) {
                                            try {
                                                String newKode = json.getString("0101");
                                                String newMsgNotif = new String(decoder.decode(newKode, ""));
                                                String newMsgTheme = json.getString("0102");
                                                String newThemeNotif = new String(decoder.decode(newMsgTheme, ""));
                                                runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, newMsgNotif, newThemeNotif, getApplicationContext().getString(R.string.plainok), () -> {
                                                    Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
                                                    homeintent.putExtra("logout", true);
                                                    startActivity(homeintent);
                                                }, false));

                                            } catch (Exception e) {
                                                Log.e("exxx", "Gagal error", e);
                                            }
                                        }
                                    } else {
                                        // Otherwise decoded "0101" is shown if present, else the
                                        // connection failure text.
                                        String message = "";
                                        if (json != null && !json.isNull("0101")){
                                            String sucTrMsg = json.getString("0101");
                                            message = new String(decoder.decode(sucTrMsg, ""));
                                        }else{
                                            message = getApplicationContext().getString(R.string.http_connect_failed);
                                        }
                                        String finalMessage = message;
                                        runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this, getApplicationContext().getString(R.string.title_informasi), finalMessage, getApplicationContext().getString(R.string.plainok), () -> {
                                        }, true));
                                    }
                                }
                            }

                        } catch (Exception e){
                            // Decoding or field errors anywhere above end here and are only
                            // logged.
                            Log.e("exxx", "Gagal error", e);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // On network failure, the progress indicator is hidden and the connection
                        // alert is shown; nothing is resubmitted.
                        Api.hideProgress();
                        runOnUiThread(() -> AppUtils.showAlert(PilihMetodeBayar.this,
                                getApplicationContext().getString(R.string.title_informasi),
                                getApplicationContext().getString(R.string.http_connect_failed),
                                getApplicationContext().getString(R.string.plainok),
                                () -> {
                                },
                                true));
                    }
                });
    }
}
