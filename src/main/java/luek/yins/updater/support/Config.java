package luek.yins.updater.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Storage root of the hashed content store and the connection checks of the updater.
 */
public class Config {

    /** Folder of the hashed files, ending with "/"; set by the app on start. */
    public static String STORAGE_ROOT = "";
    public static boolean isUsingExternalStorage = true;

    public static boolean hasInternetConnection(Context context) {
        NetworkInfo info = connectivity(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasWifiConnection(Context context) {
        NetworkInfo info = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
