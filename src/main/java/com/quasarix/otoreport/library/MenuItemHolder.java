/*
 * Pairs a menu tile's key and its hidden-levels text with the tile's view; all three are fixed
 * when the holder is built.
 */
package com.quasarix.otoreport.library;

import android.view.View;
import android.widget.LinearLayout;

/** A menu tile: its key, the levels it is hidden for ("|A|B|"), and its view. */
public class MenuItemHolder {
    private final String key;
    private final String hiddenLevels;
    private final LinearLayout view;

    public MenuItemHolder(String key, String hiddenLevels, LinearLayout view) {
        this.key = key;
        this.hiddenLevels = hiddenLevels;
        this.view = view;
    }

    public String getKey() { return key; }
    public String getHiddenLevels() { return hiddenLevels; }
    /**
     * Returns the view as a plain View, so callers can show or hide it without knowing its layout
     * type.
     */
    public View getView() { return view; }
}
