/*
 * Enumerates three placement values: top, bottom and horizontal.
 */
package app.ui;

public enum SheetPlacement {
    TOP,
    BOTTOM,
    HORIZONTAL
}
