package com.quasarix.otoreport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.UiHelper;
import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.BannerItem;
import com.quasarix.otoreport.library.setting;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.otoreport.budzreloadapl.R;

import java.util.UUID;

import base.BaseActivity;
import payment.QrisPaymentRequest;
import app.home.SessionViewModel;

/**
 * Activity untuk konfirmasi dan display hasil scan QRIS.
 * 
 * Features:
 * - Display merchant information (name, city, PAN)
 * - Display amount for dynamic QR codes
 * - Amount input field with thousands formatting for static QR codes
 * - Amount validation (required, non-zero)
 * - Edge-to-edge display support (SDK 35+)
 */
public class KonfirmasiQrisActivity extends BaseActivity {
    
    // ==========================================
    // MEMBER VARIABLES
    // ==========================================
    
    // ViewModel providing user data and balance updates
    SessionViewModel viewModel;
    
    // Amount input views
    TextInputLayout tilAmount;
    TextInputEditText etAmount;
    TextView tvFee;
    TextView tvFeeValue;
    TextView tvTotalValue;
    /**
     * Overwritten in onCreate from intent extras, so a missing extra leaves the field null.
     * Amounts at or above minimalAmount use the first fee set (feeType, feeNominal, feePercent),
     * and lower amounts use the set ending in 2. A fee type of "1" selects a percentage fee; any
     * other value selects a flat fee. AmountTextWatcher reads these fields directly.
     */
    String minimalAmount="";
    String feeType="";
    String feeNominal="";
    String feePercent="";
    String feeType2="";
    String feeNominal2="";
    String feePercent2="";
    // Flag to prevent recursive formatting
    boolean isFormattingAmount = false;
    
    // Global variables
    GlobalVariables global;
    
    // User data for API calls
    private BannerItem userData = new BannerItem();
    /**
     * Only the first user emitted by the ViewModel is kept. Until that emission, userData is a
     * fresh BannerItem, so a payment sent earlier carries that object's member id.
     */
    private boolean userDataLoaded = false;
    
    // QRIS data for payment
    private String rawQris = "";
    /**
     * Set only by the Bayar click for static codes. For dynamic codes it stays "" when
     * submitPayment runs.
     */
    private String enteredAmount = "";
    
    // Language setting
    String bahasa = "id";
    
    // ==========================================
    // API CALLS
    // ==========================================
    
    /**
     * Submit QRIS payment with the raw QRIS data and the entered amount.
     */
    private void submitPayment() {
        // rawQris comes straight from the "raw_qris" extra and is null when that extra is absent.
        // The response is handled by a QrisPaymentCallback that holds this activity.
        QrisPaymentRequest.send(
            this,
            userData.getMemberId(),
            rawQris,
            enteredAmount,
            new QrisPaymentCallback(this)
        );
    }
    
    /**
     * Bind transaction details from intent to views.
     * Shows amount input for static QR, displays amount for dynamic QR.
     * 
     * @param merchantName Merchant name
     * @param merchantCity Merchant city
     * @param merchantPan Merchant PAN
     * @param postalCode Postal code
     * @param countryCode Country code
     * @param amount Amount (empty for static QR)
     * @param isDynamic Whether this is a dynamic QR code
     * @param acquirerBank Acquirer/bank name
     * @param transactionId Transaction identifier
     */
    private void bindTransaction(
            String merchantName,
            String merchantCity,
            String merchantPan,
            String postalCode,
            String countryCode,
            String amount,
            boolean isDynamic,
            String acquirerBank,
            String transactionId) {
        
        // ==========================================
        // FIND VIEW REFERENCES
        // ==========================================
        TextView tvNoTransaksi = findViewById(R.id.tvNoTransaksi);
        TextView tvMerchantName = findViewById(R.id.tvMerchantName);
        TextView tvMerchantCity = findViewById(R.id.tvMerchantCity);
        TextView tvMerchantPan = findViewById(R.id.tvMerchantPan);
        TextView tvAquirer = findViewById(R.id.tvAquirer);
        TextView tvAmount = findViewById(R.id.tvAmount);
        // Kept as fields because AmountTextWatcher updates them after binding. They must be
        // assigned before addAmountWatcher runs.
        tvFee = findViewById(R.id.tvFee);
        tvFeeValue = findViewById(R.id.nilaiFee);
        TextView tvTotalBayar = findViewById(R.id.tvTotalBayar);
        tvTotalValue = findViewById(R.id.nilaiTotalBayar);

        View layoutTransactionId = findViewById(R.id.layoutTransactionId);
        tilAmount = findViewById(R.id.tilAmount);
        etAmount = findViewById(R.id.etAmount);
        Button btnScanAgain = findViewById(R.id.btnScanAgain);
        Button btnBayar = findViewById(R.id.btnBayar);
        Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        tilAmount.setTypeface(typeface);

        // ==========================================
        // DISPLAY TRANSACTION DETAILS
        // ==========================================

        if (transactionId != null && !transactionId.isEmpty()) {
            layoutTransactionId.setVisibility(View.VISIBLE);
            tvNoTransaksi.setText(transactionId);
        } else {
            // Hide transaction ID container if not available
            layoutTransactionId.setVisibility(View.GONE);
        }
        
        // Acquirer (bank)
        tvAquirer.setText(acquirerBank != null && !acquirerBank.isEmpty()
            ? getApplicationContext().getString(R.string.aquirer, acquirerBank)
            : getString(R.string.unknown));
        
        // Merchant name
        tvMerchantName.setText(merchantName != null && !merchantName.isEmpty()
            ? merchantName
            : getString(R.string.unknown));
        
        // Merchant city with optional postal code and country code
        StringBuilder cityText = new StringBuilder();
        // When the city is missing, the unknown text is still followed by postal and country code.
        // Example: "Kota", "12345", "ID" gives "Kota, 12345, ID".
        cityText.append(merchantCity != null && !merchantCity.isEmpty()
            ? merchantCity
            : getString(R.string.unknown));
        if (postalCode != null && !postalCode.isEmpty()) {
            cityText.append(", ").append(postalCode);
        }
        if (countryCode != null && !countryCode.isEmpty()) {
            cityText.append(", ").append(countryCode);
        }
        tvMerchantCity.setText(cityText.toString());
        
        // Merchant PAN
        tvMerchantPan.setText(merchantPan != null && !merchantPan.isEmpty()
            ? getApplicationContext().getString(R.string.merchant_pan, merchantPan)
            : getString(R.string.unknown));
        
        // ==========================================
        // HANDLE AMOUNT DISPLAY BASED ON QR TYPE
        // ==========================================
        
        if (isDynamic) {
            // Dynamic QR: Display amount from QR code
            tvAmount.setVisibility(View.VISIBLE);
            tilAmount.setVisibility(View.GONE);
            if (amount != null && !amount.isEmpty()) {
                try {
                    tvAmount.setText(UiHelper.formatNumber(amount));
                    double nominal = Double.parseDouble(amount);
                    // The threshold is inclusive: an amount equal to minimalAmount uses the first
                    // fee set. Example: minimal "10000" and amount "10000" select feeType, not
                    // feeType2.
                    if(nominal>=Float.parseFloat(minimalAmount)){
                        float feenominal=0;
                        double hasilbayar=0;
                        if("1".equals(feeType)){
                            tvFee.setText(getApplicationContext().getString(R.string.feeqris)+" "+feePercent+"%");
                            // The percentage fee is rounded up to a whole unit. Example: 15001 at
                            // "0.7" gives 105.007, which becomes 106, so the total is 15107.
                            feenominal = (float) Math.ceil(nominal *  Double.parseDouble(feePercent) / 100.0);
                            hasilbayar = nominal + feenominal;
                            // For "id", the value is cut to a long and grouped by
                            // UiHelper.formatNumber. Otherwise the float is shown as is, e.g.
                            // "106.0".
                            tvFeeValue.setText(getApplicationContext().getString(R.string.titikduanilai, "id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) feenominal)):String.valueOf(feenominal)));
                            tvTotalValue.setText(getApplicationContext().getString(R.string.titikduanilai,"id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) hasilbayar)):String.valueOf(hasilbayar)));
                        }else{
                            // A flat fee is added unchanged. Example: 50000 plus "2500" gives a
                            // total of 52500. The fee view shows the extra's own text.
                            feenominal =  Float.parseFloat(feeNominal);
                            hasilbayar=  nominal + feenominal;
                            tvFeeValue.setText( getApplicationContext().getString(R.string.titikduanilai,"id".equals(bahasa)?UiHelper.formatNumber(feeNominal):feeNominal));
                            tvTotalValue.setText( getApplicationContext().getString(R.string.titikduanilai,"id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) hasilbayar)):String.valueOf(hasilbayar)));
                        }
                    }else{
                        float feenominal=0;
                        double hasilbayar=0;
                        if("1".equals(feeType2)) {
                            tvFee.setText(getApplicationContext().getString(R.string.feeqris) + " " + feePercent2 + "%");
                            feenominal = (float) Math.ceil(nominal * Double.parseDouble(feePercent2) / 100.0);
                            hasilbayar = nominal + feenominal;
                            tvFeeValue.setText("id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) feenominal)):String.valueOf(feenominal));
                            tvTotalValue.setText("id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) hasilbayar)):String.valueOf(hasilbayar));
                        }else{
                            feenominal =  Float.parseFloat(feeNominal2);
                            hasilbayar=  nominal + feenominal;
                            tvFeeValue.setText( "id".equals(bahasa)?UiHelper.formatNumber(feeNominal2):feeNominal2);
                            tvTotalValue.setText( "id".equals(bahasa)?UiHelper.formatNumber(String.valueOf((long) hasilbayar)):String.valueOf(hasilbayar));
                        }
                    }
                } catch (NumberFormatException e) {
                    tvAmount.setText(getString(R.string.unknown));
                }
            } else {
                tvAmount.setText(getString(R.string.unknown));
            }
        } else {
            // Static QR: Show amount input field
            tvAmount.setVisibility(View.GONE);
            tilAmount.setVisibility(View.VISIBLE);
            
            // Add text watcher for thousands formatting
            addAmountWatcher();

            // Posted so that focus and the keyboard request run after the field is laid out and
            // attached. A request made earlier can be ignored.
            etAmount.post(() -> {
                etAmount.requestFocus();

                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etAmount, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
        
        // ==========================================
        // SET BUTTON LISTENERS
        // ==========================================
        
        // Scan Again button - just dismiss
        btnScanAgain.setOnClickListener(v -> {
            finish();
        });
        
        // Bayar button - must validate amount for static QR
        btnBayar.setOnClickListener(v -> {
            // Validate amount for static QR codes
            if (!isDynamic) {
                // Dynamic codes skip validation and the amount capture entirely.
                if (!validateAmount()) {
                    return; // Amount validation failed
                }
                // Store the entered amount
                if ("id".equals(setting.language)) {
                    // For "id", the stored amount is the digits-only value. Example: "1.250.000"
                    // becomes "1250000".
                    enteredAmount = String.valueOf(getEnteredAmount());
                } else {
                    // Outside "id" too, the dots the watcher inserts are dropped: "1.500" is sent
                    // as "1500".
                    enteredAmount = String.valueOf(getEnteredAmount());
                }            }
            // The payment starts only after this confirmation and then the identity check below.
            AppUtils.showConfirmDialog(this,
                    getApplicationContext().getString(R.string.konfirmasi),
                    getApplicationContext().getString(R.string.andayakin),
                    getApplicationContext().getString(R.string.ya),
                    () -> {
                        // Check security settings before payment
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        boolean enabledPassword = preferences.getBoolean("gunakanapplock", false);
                        boolean statusFinger = preferences.getBoolean("gunakanfingerprint", false);

                        // Retrieve password stored in SharedPreferences
                        String storedPassword = preferences.getString("setpassword", null);

                        // Fingerprint takes precedence over the app password when both are
                        // enabled. The password prompt is used only when app lock is on and a
                        // non-empty password is stored; otherwise payment follows the confirmation
                        // directly.
                        if (statusFinger) {
                            // Verify identity through biometrics (fingerprint)
                            AppUtils.authenticateWithFingerprint(this, () -> {
                                String generatedUuid = UUID.randomUUID().toString();
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("uuid", generatedUuid);
                                // commit() writes synchronously, so the new uuid is stored before
                                // submitPayment starts.
                                editor.commit();
                                submitPayment();
                            }, () -> {
                                // Do nothing
                            });
                            
                        }else if (enabledPassword && storedPassword != null && !storedPassword.isEmpty()) {
                            // Verify identity via app password
                            showPasswordPrompt();
                        } else {
                            // Fallback when no security is enabled
                            String generatedUuid = UUID.randomUUID().toString();
                            // Same sequence as the biometric and password paths: store a fresh
                            // uuid synchronously, then submit.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("uuid", generatedUuid);
                            editor.commit();
                            submitPayment();

                        }
                    },
                    getApplicationContext().getString(R.string.tidak),
                    () -> {
                    });
            
        });
    }
    // Format number with thousands separator
    final String formatThousands(String raw) {
        // Expects digits only; callers strip everything else first. A dot is always the separator,
        // whatever the language. Examples: "1234567" gives "1.234.567", "999" gives "999", and ""
        // gives "".
        StringBuilder result = new StringBuilder();
        int len = raw.length();
        for (int i = 0; i < len; i++) {
            result.append(raw.charAt(i));
            // Add dot after every 3 digits from the right
            int digitsFromRight = len - i - 1;
            if (digitsFromRight > 0 && digitsFromRight % 3 == 0) {
                result.append('.');
            }
        }
        return result.toString();
    }

    
    /**
     * Add text watcher to format the amount with thousands separators.
     */
    private void addAmountWatcher() {
        // bindTransaction runs once per onCreate, so one watcher is attached per activity
        // instance.
        AmountTextWatcher textWatcher = new AmountTextWatcher(this);
        etAmount.addTextChangedListener(textWatcher);
    }
    
    /**
     * Validate amount input.
     * Returns true if valid, false otherwise.
     * 
     * @return true if amount is valid (non-empty and > 0)
     */
    private boolean validateAmount() {
        // Separators and any other non-digits are ignored. Example: "Rp 0" reduces to "0" and
        // fails the zero check.
        String rawAmount = "";
        if (etAmount.getText() != null) {
            String amountText = etAmount.getText().toString();
            // Extract only digits from the text
            rawAmount = amountText.replaceAll("[^\\d]", "");
        }

        // Checked first so that Long.parseLong never receives an empty string.
        if (rawAmount.isEmpty()) {
            tilAmount.setError(getString(R.string.amount_error));
            etAmount.requestFocus();
            return false;
        }
        
        // Check if amount is zero
        long amount = Long.parseLong(rawAmount);
        if (amount == 0) {
            tilAmount.setError(getString(R.string.amount_error_zero));
            etAmount.requestFocus();
            return false;
        }
        
        // Clear any previous error
        tilAmount.setError(null);
        return true;
    }

    /**
     * Initialize activity with edge-to-edge support and
     * retrieve QR data from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ==========================================
        // EDGE-TO-EDGE SETUP (SDK 35+)
        // ==========================================
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Enabled before super.onCreate and setContentView so the window is set up before the
            // layout is inflated.
            EdgeToEdge.enable(this);
        }

        super.onCreate(savedInstanceState);
        // From Android 14 the open and close animations are set here. Older versions set the close
        // animation in the back callback instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Sliding animation - Android 14+ API
            overrideActivityTransition(
                    OVERRIDE_TRANSITION_OPEN,
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            );

            overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    R.anim.stay,
                    R.anim.slide_out_right
            );
        }
        setContentView(R.layout.activity_konfirmasi_qris);
        Window window=getWindow();
        // ==========================================
        // SETUP TOOLBAR
        // ==========================================
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Requires the application class to be GlobalVariables; any other class throws
        // ClassCastException.
        global = ((GlobalVariables)getApplicationContext());
        global.setCurrentActivity(this);
        toolbar.setNavigationIcon(R.mipmap.ic_home_white);
        // Starts MainActivity with the return flag set and does not finish this activity.
        toolbar.setNavigationOnClickListener(v -> {
           global.setBackToMain(true);
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    		startActivity(intent);
        });


        // Both branches leave bahasa equal to setting.language.
        if("id".equals(setting.language)){
            bahasa="id";
        }else{
            bahasa=setting.language;
        }
        // ==========================================
        // KEYBOARD DISMISS AND WINDOW INSETS (SDK 35+)
        // ==========================================
        
        LinearLayout layoututama = findViewById(R.id.layoututama);
        // Returning false lets the touch continue to other handlers after the keyboard is hidden.
        layoututama.setOnTouchListener(
             (view, motionEvent) -> {
                 InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                 inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                 return false;
             }
        );
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Let the content draw behind the system bars
            WindowCompat.setDecorFitsSystemWindows(window, false);
            
            // Applied only where edge-to-edge is enabled. Top padding stays 0 and the bottom takes
            // the inset.
            ViewCompat.setOnApplyWindowInsetsListener(layoututama, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(
                        WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()
                );

                // Apply horizontal padding for landscape mode
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The larger side inset is used on both sides so the content stays centred.
                    // Example: left 0 and right 48 give 48 on each side.
                    int px = Math.max(insets.left, insets.right);
                    view.setPadding(px, 0, px, insets.bottom);
                    toolbar.setPadding(px, 0, px, 0);
                } else {
                    view.setPadding(0, 0, 0, insets.bottom);
                    toolbar.setPadding(0, 0, 0, 0);
                }
                // Consumed here, so child views receive no further insets.
                return WindowInsetsCompat.CONSUMED;
            });
        }
        
        // ==========================================
        // INITIALIZE VIEWMODEL AND USER DATA
        // ==========================================
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        viewModel = viewModelProvider.get(SessionViewModel.class);
        // Later emissions, such as balance updates, do not replace the user captured first.
        viewModel.getUserData().observe(this, user -> {
            // Keep the first user data emitted for API calls
            if (!userDataLoaded) {
                userData = user;
                userDataLoaded = true;
            }
        });


        // Get intent extras
        Intent intent = getIntent();
        // getStringExtra returns null for any absent extra, replacing the "" defaults.
        rawQris = intent.getStringExtra("raw_qris");
        String merchantName = intent.getStringExtra("merchant_name");
        String merchantCity = intent.getStringExtra("merchant_city");
        String merchantPan = intent.getStringExtra("merchant_pan");
        String postalCode = intent.getStringExtra("postal_code");
        String countryCode = intent.getStringExtra("country_code");
        String amount = intent.getStringExtra("amount");
        boolean isDynamic = intent.getBooleanExtra("is_dynamic", false);
        String acquirerBank = intent.getStringExtra("acquirer_bank");
        String transactionId = intent.getStringExtra("transaction_id");
        // Read before bindTransaction, which computes the dynamic-code fee from these values
        // immediately.
        minimalAmount=intent.getStringExtra("minimal");
        feeType=intent.getStringExtra("jenisfee");
        feeNominal=intent.getStringExtra("nominalfee");
        feePercent=intent.getStringExtra("persenfee");

        feeType2=intent.getStringExtra("jenisfee2");
        feeNominal2=intent.getStringExtra("nominalfee2");
        feePercent2=intent.getStringExtra("persenfee2");

        // Bind transaction data to views
        bindTransaction(
            merchantName,
            merchantCity,
            merchantPan,
            postalCode,
            countryCode,
            amount,
            isDynamic,
            acquirerBank,
            transactionId
        );

        // Handle back button press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabled during the dispatch so that onBackPressed falls through to the default
                // handling instead of calling this callback again. It is re-enabled afterwards.
                setEnabled(false);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    overridePendingTransition(R.anim.stay,R.anim.slide_out_right);
                }
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            }
        };

        // Tied to this activity's lifecycle, so it is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
    /**
     * Get the amount entered by user as a number.
     *
     * @return the entered amount, or 0 if none
     */
    public long getEnteredAmount() {
        // Returns 0 when the field has no text, no digits, or digits beyond the long range.
        // Example: "1.250.000" gives 1250000.
        if (etAmount.getText() == null) {
            return 0;
        }
        String rawAmount = etAmount.getText().toString().replaceAll("[^\\d]", "");
        if (rawAmount.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(rawAmount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Menampilkan prompt kata sandi aplikasi untuk verifikasi.
     */
    public void showPasswordPrompt() {

        // On success, a fresh uuid is stored synchronously and the payment is sent. The second
        // callback reopens this prompt and the third does nothing.
        UiHelper.showPasswordPrompt(
                this, // Activity saat ini
                () -> {
                    String generatedUuid = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("uuid", generatedUuid);
                    editor.commit();
                    submitPayment();
                },
                () -> {
                    // Show the prompt again
                    showPasswordPrompt();
                },
                () -> {
                    // Do nothing
                }
        );
    }


}
