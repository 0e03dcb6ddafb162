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
    public final boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result reaches the activity's permission callback with requestCode.
     */
    public final void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestCode);
    }
}
