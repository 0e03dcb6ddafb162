/*
 * Wraps another drawable in an InsetDrawable with zero inset, so it fills the same bounds and
 * forwards its drawing to the wrapped drawable.
 */
package com.quasarix.otoreport.library;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/** An icon drawn with the tint and bounds given to it, beside a TextView's text. */
public class TintedDrawable extends InsetDrawable {
    public TintedDrawable(Drawable drawable) {
        super(drawable, 0);
    }
}
