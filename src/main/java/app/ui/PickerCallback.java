/*
 * Receives either a single picked file Uri or a list of picked items.
 */
package app.ui;

import android.net.Uri;

import java.util.List;

public interface PickerCallback {
  void onUriPicked(Uri fileUri);

  void onItemsPicked(List files);
}
