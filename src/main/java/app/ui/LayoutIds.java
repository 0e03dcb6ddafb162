/*
 * Names the layout resource the options bottom sheet uses as its content.
 */
package app.ui;

import com.quasarix.otoreport.R;

public abstract class LayoutIds {
    public static final int bottomSheetLayout = R.layout.options_bottom_sheet;
}
