/*
 * Callbacks, one per option row, invoked when that row is tapped.
 */
package app.ui;

public interface SheetActions {
  void onThirdOption();

  void onFirstOption();

  void onSecondOption();
}
