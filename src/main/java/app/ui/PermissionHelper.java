package app.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted.
     */
    public final boolean hasPermission(String str) {
        return ContextCompat.checkSelfPermission(this.activity, str) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result reaches the activity's permission callback with requestCode i.
     */
    public final void requestPermission(String str, int i) {
        ActivityCompat.requestPermissions(this.activity, new String[]{str}, i);
    }
}
