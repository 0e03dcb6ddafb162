/*
 * Shows a cancelable bottom sheet dialog with three text options. The constructor sets the layout,
 * finds the three rows, fills their labels from the titles list and wires each row to one
 * SheetActions callback. Tapping a row runs that callback and then dismisses the dialog.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public final class OptionsBottomSheet extends BottomSheetDialog {
    private final TextView firstText;
    private final TextView secondText;
    private final TextView thirdText;

    public OptionsBottomSheet(Context context, List titles, final SheetActions action) {
        super(context);
        setContentView(LayoutIds.bottomSheetLayout);
        this.firstText = findViewById(OptionIds.firstOptionId);
        this.secondText = findViewById(OptionIds.secondOptionId);
        this.thirdText = findViewById(OptionIds.thirdOptionId);
        bindTitles(titles);
        bindActions(action);
        setCancelable(true);
    }

    // Each option runs its action and then closes the sheet
    private final void bindActions(final SheetActions action) {
        // Each row is checked for null, so a layout without a given row still works; that row
        // simply gets no click handler.
        if (firstText != null) {
            firstText.setOnClickListener(v -> onFirstClicked(action, this, v));
        }
        if (secondText != null) {
            secondText.setOnClickListener(v -> onSecondClicked(action, this, v));
        }
        if (thirdText != null) {
            thirdText.setOnClickListener(v -> onThirdClicked(action, this, v));
        }
    }

    private static final void onFirstClicked(SheetActions action, OptionsBottomSheet sheet, View view) {
        // The action runs before dismiss, so it executes while the sheet is still showing.
        action.onFirstOption();
        sheet.dismiss();
    }

    private static final void onSecondClicked(SheetActions action, OptionsBottomSheet sheet, View view) {
        action.onSecondOption();
        sheet.dismiss();
    }

    private static final void onThirdClicked(SheetActions action, OptionsBottomSheet sheet, View view) {
        action.onThirdOption();
        sheet.dismiss();
    }

    /**
     * Titles map to rows by list position. A short list, a missing entry or a null element leaves
     * that row's layout text unchanged: with two titles, the third row keeps its default text. A
     * non-String element throws ClassCastException.
     */
    private final void bindTitles(List titles) {
        String firstTitle = titles.size() > 0 ? (String) titles.get(0) : null;
        if (firstTitle != null) {
            if (firstText != null) {
                firstText.setText(firstTitle);
            }
        }
        String secondTitle = titles.size() > 1 ? (String) titles.get(1) : null;
        if (secondTitle != null) {
            if (secondText != null) {
                secondText.setText(secondTitle);
            }
        }
        String thirdTitle = titles.size() > 2 ? (String) titles.get(2) : null;
        if (thirdTitle != null) {
            if (thirdText != null) {
                thirdText.setText(thirdTitle);
            }
        }
    }

    /**
     * Calls show only while the dialog is hidden, so repeated triggers still give one visible
     * sheet.
     */
    public final void showIfNotShowing() {
        if (!isShowing()) {
            show();
        }
    }
}
