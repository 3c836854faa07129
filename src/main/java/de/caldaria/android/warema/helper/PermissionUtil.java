package de.caldaria.android.warema.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * From API 27 on, the WLAN name can only be read with the location permission.
 */
public class PermissionUtil {

    public static boolean hasPermissionLocationForAPI27AndUpwards(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks once more; the answer only counts for the next check.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        return false;
    }
}
