package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Dialog with three text rows. A row gets its title from the list index (0, 1, 2) and its
 * callback.
 */
public final class OptionsBottomSheet extends BottomSheetDialog {
    public static final Companion Companion = new Companion();
    private final TextView firstText;
    private final TextView secondText;
    private final TextView thirdText;

    /**
     * The content view must be set before the rows are looked up, so the views exist.
     */
    public OptionsBottomSheet(Context context, List titles, final SheetActions action) {
        super(context);
        setContentView(LayoutIds.bottomSheetLayout);
        this.firstText = (TextView) findViewById(OptionIds.firstOptionId);
        this.secondText = (TextView) findViewById(OptionIds.secondOptionId);
        this.thirdText = (TextView) findViewById(OptionIds.thirdOptionId);
        bindTitles(titles);
        bindActions(action);
        // Back press or an outside tap closes the sheet without calling any SheetActions method.
        setCancelable(true);
    }

    // Each option runs its action and then closes the sheet
    private final void bindActions(final SheetActions action) {
        // A row missing from the layout is null and is skipped, so no listener is attached to it.
        TextView textView = this.firstText;
        if (textView != null) {
            textView.setOnClickListener(v -> onFirstClicked(action, this, v));
        }
        TextView textView2 = this.secondText;
        if (textView2 != null) {
            textView2.setOnClickListener(v -> onSecondClicked(action, this, v));
        }
        TextView textView3 = this.thirdText;
        if (textView3 != null) {
            textView3.setOnClickListener(v -> onThirdClicked(action, this, v));
        }
    }

    /**
     * The action runs before dismiss, so the sheet is still showing while the callback executes.
     */
    private static final void onFirstClicked(SheetActions action, OptionsBottomSheet sheet, View view) {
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
     * A null title leaves that row with the text it has in the layout. A missing row ignores its
     * title.
     */
    private final void bindTitles(List titles) {
        String str = (String) kotlin.collections.CollectionsKt.getOrNull(titles, 0);
        if (str != null) {
            TextView textView = this.firstText;
            if (textView != null) {
                textView.setText(str);
            }
        }
        String str2 = (String) kotlin.collections.CollectionsKt.getOrNull(titles, 1);
        if (str2 != null) {
            TextView textView2 = this.secondText;
            if (textView2 != null) {
                textView2.setText(str2);
            }
        }
        String str3 = (String) kotlin.collections.CollectionsKt.getOrNull(titles, 2);
        if (str3 != null) {
            TextView textView3 = this.thirdText;
            if (textView3 != null) {
                textView3.setText(str3);
            }
        }
    }

    /**
     * Guards against showing an already visible sheet a second time.
     */
    public final void showIfNotShowing() {
        if (!isShowing()) {
            show();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
