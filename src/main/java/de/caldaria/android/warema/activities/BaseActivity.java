/*
 * Serves as the common parent of the app's screens. onCreate keeps the display on, points the
 * shared storage root at external or internal app files, measures the display, loads the logo and
 * four connection icons, and registers the activity as an observer of the application's
 * observable. Each notification passes the observable's string to connectionstatus. That method
 * swaps the action bar connection icon and, on a bad status, finishes connection-dependent
 * screens. The options menu leads to settings, a help PDF and the imprint; inside
 * MotorPagerActivity it asks for confirmation first. Subclasses must call super.onCreate before
 * using helper, flavor, the screen sizes or getInfoPopup, since all are set there.
 */
package de.caldaria.android.warema.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.appw.BaseApp;
import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.DialogUtil;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.helper.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.support.Config;

public class BaseActivity extends AppCompatActivity implements Observer {

    /**
     * Mode field of the last parsed status string; it is static, so every open screen shares it.
     */
    protected static String connection_modus;
    /**
     * Last status seen by connectionstatus, shared by all activities; checkConnectionStatus reads
     * it to pick a warning.
     */
    public static String connection_status;
    public static String LASTUPDATE = "lastUpdate";
    /**
     * Set to 0 in connectionstatus when the status is incorrect or nonetwork.
     */
    public static int errorB;
    /**
     * Connection item of the most recently inflated options menu. Because it is static, icon
     * updates land in whichever screen built its menu last.
     */
    private static MenuItem connectionItem;
    private static ConnectivityManager connectivityManager;
    private static BitmapDrawable wlan_absent_icon;
    private static BitmapDrawable wlan_ok_icon;
    private static BitmapDrawable wlan_nok_icon;
    private static BitmapDrawable wlan_error_icon;
    protected boolean backLock = false;
    protected ContextHelper helper;
    protected String language;
    /**
     * Subclasses set this to true so that stopActivity finishes them on a failed, limited or
     * unknown connection status.
     */
    protected boolean isConnectiondependent = false;
    protected Dialog dialog;
    protected BaseApp applicationBase;
    protected ConnectionManager connectionManager;
    protected NumberPicker language_picker;
    protected String flavor;
    /**
     * PDF copies made by view; onRestart deletes them once the user comes back.
     */
    protected List<File> tempPdfFiles;
    protected int screenHeight;
    protected int screenWidth;
    protected DisplayMetrics displayMetrics;
    protected int header_height;
    protected int actionBarHeight;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Drawable icon;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        helper = new ContextHelper(this);

        // Config.STORAGE_ROOT is static, so every activity start chooses it again. It is the
        // external app files folder when external storage is mounted; otherwise it is internal
        // files, and the external-storage flag is cleared.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Config.STORAGE_ROOT = getExternalFilesDir(null).getAbsolutePath() + "/";
        } else {
            Config.STORAGE_ROOT = getFilesDir().getAbsolutePath() + "/";
            Config.isUsingExternalStorage = false;
        }

        connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // The header is 8 percent of the screen height, e.g. 160 px on a 2000 px screen.
        // actionBarHeight stays 0 when the theme gives no action bar size.
        header_height = (int) (screenHeight * 0.08);

        language = getString(R.string.language);

        final TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        // The result is used without a null check, so the theme must supply a support action bar.
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);

        // The logo is scaled to 55 percent of the action bar height. The four connection icons
        // below are each 10 percent of the screen height, e.g. 200 px on a 2000 px screen. They
        // are static, so the sizes from the most recently created activity apply to all screens.
        ImageObject ico = ImagePool.loadImage(DataFetcher.imageMap.get("LOGO"), getResources(), 0, (int)(actionBarHeight * 0.55), false);

        icon = new BitmapDrawable(getResources(), ico.image);
        actionBar.setLogo(icon);
        actionBar.setDisplayUseLogoEnabled(true);

        ico = ImagePool.loadImage(DataFetcher.imageMap.get("WLAN_OK"), getResources(), (int)(screenHeight * 0.1), (int)(screenHeight * 0.1), false);
        wlan_ok_icon = new BitmapDrawable(getResources(), ico.image);

        ico = ImagePool.loadImage(DataFetcher.imageMap.get("WLAN_AWAY"), getResources(), (int)(screenHeight * 0.1), (int)(screenHeight * 0.1), false);
        wlan_absent_icon = new BitmapDrawable(getResources(), ico.image);

        ico = ImagePool.loadImage(DataFetcher.imageMap.get("WLAN_NOK"), getResources(), (int)(screenHeight * 0.1), (int)(screenHeight * 0.1), false);
        wlan_nok_icon = new BitmapDrawable(getResources(), ico.image);

        ico = ImagePool.loadImage(DataFetcher.imageMap.get("WLAN_ERROR"), getResources(), (int)(screenHeight * 0.1), (int)(screenHeight * 0.1), false);
        wlan_error_icon = new BitmapDrawable(getResources(), ico.image);

        // The connection manager is a singleton, initialised again by each new activity; onDestroy
        // deactivates it.
        connectionManager = ConnectionManager.getInstance();
        connectionManager.init(this);

        applicationBase = ((BaseApp) getApplication());

        // From here on, each notification of the application's observable calls update and
        // therefore connectionstatus; onDestroy removes this registration.
        applicationBase.getObserver().addObserver(this);

        flavor = getString(R.string.flavor);

                // The list is created only here, so onRestart and view rely on onCreate having
                // run.
                if(tempPdfFiles == null){
                    tempPdfFiles = new ArrayList<>();
                }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Deletes the PDF copies made by view when the user returns, e.g. from the external
        // viewer.
        if(!tempPdfFiles.isEmpty()){
                for(File f : tempPdfFiles){
                    f.delete();
                }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // Stored before the observable is reset so that connectionstatus has an item to update;
        // without a menu item, connectionstatus returns early.
        connectionItem = menu.findItem(R.id.iV_dr_verbindung);

        applicationBase.getObserver().setValue("");

        if(this instanceof SettingsActivity){
            MenuItem item = menu.findItem(R.id.action_settings);
            item.setVisible(false);
        }
        // Production builds hide the help entry. In other builds the help PDF path goes through
        // hashForLocalPath, as the motor files do.
        if(flavor.equals("production")){
            MenuItem item = menu.findItem(R.id.action_hilfe);
            item.setVisible(false);
        }

        Hodgepodge.updateLanguage(getBaseContext());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Map<String, File> files;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Inside MotorPagerActivity, leaving needs confirmation: the popup's OK button
                // starts the given class.
                if (this instanceof MotorPagerActivity) {
                    getInfoPopup(getString(R.string.warn), getString(R.string.exit_text), true, SettingsActivity.class, null).show();
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                return true;
            case R.id.action_hilfe:
                final String file;

                File hilfe;
                // The language resource picks the English or German help file. The plain name is
                // kept separately because view copies the file under that name.
                if(getResources().getString(R.string.language).equals("en")){
                    if(flavor.equals("production")){
                        hilfe = new File(Config.STORAGE_ROOT + "bilder/hilfe/Hilfe_EN.pdf");
                    }else{
                        hilfe = new File(Config.STORAGE_ROOT + helper.hashForLocalPath("bilder/hilfe/Hilfe_EN.pdf"));
                    }
                file = "Hilfe_EN.pdf";
                }else{
                    if(flavor.equals("production")){
                        hilfe = new File(Config.STORAGE_ROOT + "bilder/hilfe/Hilfe_DE.pdf");
                    }else{
                        hilfe = new File(Config.STORAGE_ROOT + helper.hashForLocalPath("bilder/hilfe/Hilfe_DE.pdf"));
                    }
                    file = "Hilfe_DE.pdf";
                }

                // With a file map, the popup's OK button first returns to the main menu and then
                // opens the map's first entry with view.
                if (this instanceof MotorPagerActivity) {
                    files = new HashMap<>();
                    files.put(file, hilfe);
                    getInfoPopup(getString(R.string.warn), getString(R.string.exit_text), true,
                            null, files).show();
                } else {
                    view(hilfe, file);
                }
                return true;
            case R.id.action_impressum:
                if (this instanceof MotorPagerActivity) {
                    getInfoPopup(getString(R.string.warn), getString(R.string.exit_text), true, ImprintActivity.class, null).show();
                }
                else {
                    startActivity(new Intent(this, ImprintActivity.class));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Rebuilds the menu so it takes up the current connection item. If the language resource
        // has changed since onCreate, the screen restarts with its own intent so that all texts
        // reload in the new language.
        invalidateOptionsMenu();
        if (!getString(R.string.language).equals(language)) {
            startActivity(getIntent());
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the popup but does not show it. A null confirm gives a message-only box that cancels
     * itself after 2 seconds; true shows the OK and cancel row, and false shows only a cancel row.
     * The width is 40 percent of the screen height and the height 20 or 30 percent, e.g. 800 by
     * 400 or 800 by 600 px on a 2000 px screen. OK prefers files over theClass; with neither, it
     * returns to the main menu.
     */
    public Dialog getInfoPopup(final String title, final String message, final Boolean confirm, final Class theClass, final Map<String, File> files) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alertdialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog);

        WindowManager.LayoutParams WMLP = new WindowManager.LayoutParams();
        WMLP.copyFrom(dialog.getWindow().getAttributes());
        WMLP.width = (int) (screenHeight * 0.4d);

        TextView title_view = dialog.findViewById(R.id.alert_title);
        title_view.setText(title);

        TextView message_view = dialog.findViewById(R.id.alert_message);
        message_view.setText(message);

        LinearLayout selections = dialog.findViewById(R.id.selections);
        LinearLayout cancel = dialog.findViewById(R.id.cancel);

        Button cancelB = dialog.findViewById(R.id.buttonCancel);
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        Button confirmB = dialog.findViewById(R.id.buttonOK);
        confirmB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (files != null){
                    backToMainMenu();
                    Map.Entry<String, File> dmFile = files.entrySet().iterator().next();
                    view(dmFile.getValue(), dmFile.getKey());
                }
                else if (theClass != null) {
                    startActivity(new Intent(BaseActivity.this, theClass));
                }else{
                    backToMainMenu();
                }
            }
        });

        Button exit = dialog.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });

        // confirm is checked for null first because the else branch unboxes it, which would throw
        // on null.
        if (confirm == null) {

            message_view.getLayoutParams().height = (int) (screenHeight * 0.2d);
            message_view.setVisibility(View.VISIBLE);
            WMLP.height = (int) (screenHeight * 0.2d);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    dialog.cancel();
                }
            }, 2 * 1000);
        } else {

            title_view.setVisibility(View.VISIBLE);
            title_view.getLayoutParams().height = (int) (screenHeight * 0.07d);
            message_view.getLayoutParams().height = (int) (screenHeight * 0.11d);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) message_view.getLayoutParams();
            params.setMargins((int) (screenWidth * 0.04d), (int) (screenHeight * 0.06d), (int) (screenWidth * 0.05d), (int) (screenHeight * 0.01d));

            WMLP.height = (int) (screenHeight * 0.3d);

            if (confirm) {

                selections.getLayoutParams().height = (int) (screenHeight * 0.07d);
                selections.setVisibility(View.VISIBLE);
            } else {

                cancel.getLayoutParams().height = (int) (screenHeight * 0.07d);
                cancel.setVisibility(View.VISIBLE);
            }
        }

        dialog.getWindow().setAttributes(WMLP);
        return dialog;
    }

    /**
     * Only connection-dependent screens close; all others stay open on a bad status.
     */
    public void stopActivity() {

        if (isConnectiondependent) {

            finish();
        }
    }

    /**
     * Starts MainActivity and finishes this screen, so the current screen leaves the back stack.
     */
    public void backToMainMenu() {

        startActivity(new Intent(BaseActivity.this, MainActivity.class));
        finish();
    }

    @SuppressLint("SwitchIntDef")
    public void connectionstatus(String connection_status) {

        // Returns when there is no menu item or no status, e.g. before the first options menu is
        // built.
        if (connectionItem == null || connection_status == null || connection_status == "") {

            return;
        }

        // incorrect, nonetwork and error arrive as bare statuses; any other value is parsed as a
        // #-separated string.
        if (connection_status.equals("incorrect") || connection_status.equals("nonetwork")) {

            errorB = 0;

            connectionItem.setIcon(wlan_error_icon);

            BaseActivity.connection_status = connection_status;
            stopActivity();
        } else if (connection_status.equals("error")) {

            connectionItem.setIcon(wlan_error_icon);

            BaseActivity.connection_status = connection_status;
            stopActivity();
        } else {

            // Any other value must have at least three #-separated fields: field 0 is the mode and
            // field 2 the status. For example, "x#y#free" gives mode "x", status "free" and the OK
            // icon. The -1 limit keeps trailing empty fields, so "x#y#" yields an empty status
            // that falls to the default case.
            String[] verbose = connection_status.split("#", -1);

            connection_modus = verbose[0];
            BaseActivity.connection_status = verbose[2];

            // busy and free count as connected and dismiss any warning popup. limited shows the
            // absent icon, and any other value shows the failure icon; both close
            // connection-dependent screens.
            switch (verbose[2]) {
                case "busy":
                case "free":

                    connectionItem.setIcon(wlan_ok_icon);
                    if (dialog != null) {

                        dialog.dismiss();
                    }
                    break;
                case "limited":

                    connectionItem.setIcon(wlan_absent_icon);
                    stopActivity();
                    break;
                default:

                    connectionItem.setIcon(wlan_nok_icon);
                    stopActivity();
                    break;
            }
        }
    }

    /**
     * Copies the file into temp/ under STORAGE_ROOT with a lowercased name and makes it readable
     * for everyone. It then records the copy for deletion in onRestart and asks another app to
     * show it as a PDF; if no such app exists, a toast reports this.
     */
    protected void view(File file, String dateiname) {
        if (file != null) {
            File tmp = new File(Config.STORAGE_ROOT + "temp/" + dateiname.toLowerCase());
            Hodgepodge.copy(file, tmp);
            tmp.setReadable(true, false);

            tempPdfFiles.add(tmp);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            try {
                //From API 24 on, file:// URIs may not be passed to other apps,
                //so a FileProvider content URI is used there instead
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(Uri.fromFile(tmp), "application/pdf");
                } else {
                    // The authority is the package name plus ".provider", which must match the
                    // FileProvider declared for this app.
                    intent.setDataAndType(FileProvider.getUriForFile(getBaseContext(), getApplicationContext().getPackageName() + ".provider", tmp), "application/pdf");

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.nopdfreader), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "file path is null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Ignores the notification arguments and reads the current value from the application's
        // observable.
        connectionstatus(applicationBase.getObserver().getValue());
    }

    @Override
    public void onDestroy(){

        // Unregistering stops the observable from calling a destroyed activity.
        connectionManager.deactivateComplett();
        applicationBase.getObserver().deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed(){

        super.onBackPressed();
    }

    @Override
    public void onPause(){

        // Uses the reverse of the slide animation set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        super.onPause();
    }

    /**
     * Shows at most one warning for the stored status, but only once location permission is
     * granted and the GPS provider is on; with GPS off, a location message is shown instead. No
     * stored status at all is treated like a missing network. The popups use confirm false, so
     * they show a single cancel button, and connectionstatus dismisses the dialog later when the
     * status becomes busy or free.
     */
    protected void checkConnectionStatus() {

        // Without access to the device location there is nothing to check
        if(!PermissionUtil.hasPermissionLocationForAPI27AndUpwards(this)) {
            return;
        }

        // If android device has disabled the location-provider show a message
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!gps_enabled) {
            DialogUtil.showMessageOK(this, getString(R.string.location_disabled), null);
            return;
        }

        // If all permissions are granted, do connection checks
        if (connection_status != null) {
            switch (connection_status) {
                case "incorrect":
                case "nonetwork":
                    dialog = getInfoPopup(getString(R.string.warn), getString(R.string.networkerror_a), false, null, null);
                    break;
                case "error":
                    dialog = getInfoPopup(getString(R.string.warn), getString(R.string.networkerror_b), false, null, null);
                    break;
                case "deny":
                    dialog = getInfoPopup(getString(R.string.warn), getString(R.string.networkerror_c), false, null, null);
                    break;
                case "limited":
                    dialog = getInfoPopup(getString(R.string.warn), getString(R.string.networkerror_d), false, null, null);
                    break;
                default:
                    // A connected status has nothing to warn about, so no earlier warning shows.
                    dialog = null;
                    break;
            }
        } else {
            dialog = getInfoPopup(getString(R.string.warn), getString(R.string.networkerror_a), false, null, null);
        }

        if (dialog != null) {
                dialog.show();
        }

        // Clears the observable's value once the warning has been chosen.
        applicationBase.getObserver().setValue("");
    }
}
