/*
 * Reformats the amount typed into the activity's field with dot thousands separators on every edit
 * and recomputes the fee and total shown beside it. Each edit strips the text to digits, parses it
 * as an int and compares it with the activity's minimum amount. At or above the minimum, the first
 * fee settings are used; below it, the second set. A fee type of "1" charges a rounded-up
 * percentage, and any other type adds a fixed nominal. Writing the formatted text back fires this
 * watcher again, so the activity's isFormattingAmount flag guards against re-entry.
 */
package com.quasarix.otoreport;

import android.text.Editable;
import android.text.TextWatcher;

import com.quasarix.otoreport.library.AppUtils;
import com.quasarix.otoreport.library.UiHelper;
import com.otoreport.budzreloadapl.R;

/**
 * Formats the entered amount with thousands separators and updates
 * the fee and total shown in the activity.
 */
class AmountTextWatcher implements TextWatcher {
    /**
     * The owning activity supplies the fee settings, minimum, language and target views, and holds
     * the isFormattingAmount flag that this watcher sets and clears.
     */
    final KonfirmasiQrisActivity activity;
    AmountTextWatcher(KonfirmasiQrisActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No action needed
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // No action needed
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // The watcher's own setText further down triggers this callback again, and this return
        // stops that nested pass from reformatting or recomputing.
        if (activity.isFormattingAmount) {
            return;
        }
        
        // The flag is raised before any view is changed, so each nested callback caused by those
        // changes returns at once.
        activity.isFormattingAmount = true;
        
        try {
            String input = s.toString();
            
            // Remove all non-digit characters (including dots and spaces)
            String digitsOnly = input.replaceAll("[^\\d]", "");
            
            // An empty digit string (the user deleted everything, or typed only separators) skips
            // parsing and clears the field and both values.
            if (!digitsOnly.isEmpty()) {
                // Format with thousands separator
                String formatted = activity.formatThousands(digitsOnly);
                // A digit string too large for an int throws NumberFormatException, which the
                // catch below turns into an alert showing the exception message.
                int nominal =Integer.parseInt(digitsOnly);
                // A null or non-numeric minimum also throws NumberFormatException and ends in the
                // same alert, before any fee text changes.
                int nominalminimal =Integer.parseInt(activity.minimalAmount);
                if(nominal>=nominalminimal){
                    int feenominal=0;
                    int hasilbayar=0;
                    // Only the exact string "1" selects the percentage fee; null or any other
                    // value reads the fixed nominal instead.
                    if("1".equals(activity.feeType)){
                        double persen=0;
                        try {
                            // A null or unparsable percentage is swallowed, so persen stays 0 and
                            // the fee is 0.
                            persen = Double.parseDouble(activity.feePercent);
                        } catch (NumberFormatException | NullPointerException ignored) {
                        }
                        // Rounds up to a whole unit: for 12345 at 1.5 percent, 12345 * 1.5 / 100 =
                        // 185.175, which gives a fee of 186 and a total of 12531.
                        feenominal = (int) Math.ceil( (nominal *  persen) / 100);
                        activity.tvFee.setText(activity.getApplicationContext().getString(R.string.feeqris)+" "+activity.feePercent+"%");
                        hasilbayar = nominal + feenominal;
                        // Indonesian digit grouping is applied only when the language is "id";
                        // otherwise the plain number is wrapped in the same format string.
                        activity.tvFeeValue.setText(activity.getApplicationContext().getString(R.string.titikduanilai, "id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(feenominal)):String.valueOf(feenominal)));
                        activity.tvTotalValue.setText(activity.getApplicationContext().getString(R.string.titikduanilai,"id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(hasilbayar)):String.valueOf(hasilbayar)));
                    }else{
                        // A null or non-numeric fixed fee throws NumberFormatException, which
                        // leads to the alert and leaves the field unformatted.
                        feenominal =  Integer.parseInt(activity.feeNominal);
                        activity.tvFee.setText(activity.getApplicationContext().getString(R.string.feeqris));
                        hasilbayar=  nominal + feenominal;
                        activity.tvFeeValue.setText( activity.getApplicationContext().getString(R.string.titikduanilai,"id".equals(activity.bahasa)?UiHelper.formatNumber(activity.feeNominal):activity.feeNominal));
                        activity.tvTotalValue.setText( activity.getApplicationContext().getString(R.string.titikduanilai,"id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(hasilbayar)):String.valueOf(hasilbayar)));
                    }
                }else{
                    int feenominal=0;
                    int hasilbayar=0;

                    // Below the minimum the second fee settings apply, and the values are set
                    // directly rather than through the titikduanilai format string.
                    if("1".equals(activity.feeType2)){
                        double persen=0;
                        try {
                            persen = Double.parseDouble(activity.feePercent2);
                        } catch (NumberFormatException | NullPointerException ignored) {
                        }
                        feenominal = (int) Math.ceil((nominal * persen) / 100);
                        activity.tvFee.setText(activity.getApplicationContext().getString(R.string.feeqris)+" "+activity.feePercent2+"%");
                        hasilbayar = nominal + feenominal;
                        activity.tvFeeValue.setText("id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(feenominal)):String.valueOf(feenominal));
                        activity.tvTotalValue.setText("id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(hasilbayar)):String.valueOf(hasilbayar));
                    }else{
                        feenominal =  Integer.parseInt(activity.feeNominal2);
                        activity.tvFee.setText(activity.getApplicationContext().getString(R.string.feeqris));
                        hasilbayar=  nominal + feenominal;
                        activity.tvFeeValue.setText( "id".equals(activity.bahasa)?UiHelper.formatNumber(activity.feeNominal2):activity.feeNominal2);
                        activity.tvTotalValue.setText( "id".equals(activity.bahasa)?UiHelper.formatNumber(String.valueOf(hasilbayar)):String.valueOf(hasilbayar));
                    }
                }
                // This triggers afterTextChanged again, where the guard returns. The caret is then
                // moved to the end, because replacing the text would otherwise leave it away from
                // where typing continues; for example, "1234567" becomes "1.234.567".
                activity.etAmount.setText(formatted);
                activity.etAmount.setSelection(formatted.length());
            } else {
                // The field, the fee and the total are cleared.
                activity.etAmount.setText("");
                activity.tvFeeValue.setText("");
                activity.tvTotalValue.setText("");
            }
        } catch (NumberFormatException e) {
            // The alert shows the raw exception message. The flag is still reset at the end of
            // this method, so later edits are processed again.
            activity.runOnUiThread(() -> {
                AppUtils.showAlert(activity,
                        activity.getApplicationContext().getString(R.string.error), e.getMessage(),
                        activity.getApplicationContext().getString(R.string.ok),
                        () -> {
                        },
                        true
                        );
            });
        }
        
        // Clear error when user types
        if (activity.tilAmount.getError() != null) {
            // The field's error is cleared on every handled edit, whether or not parsing
            // succeeded.
            activity.tilAmount.setError(null);
        }
        
        // Cleared only after every nested setText has returned, so the next user edit is formatted
        // normally.
        activity.isFormattingAmount = false;
    }
}
