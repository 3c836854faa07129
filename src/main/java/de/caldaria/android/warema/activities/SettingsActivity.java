/*
 * Settings screen for language, vibration and a manual content update. The update button creates
 * an UpdaterServiceMain with serviceConnection. Once the service binds, that connection queues
 * downloads for each folder in AppConfig.foldersToEnsureAtStart. The Updatable callbacks then
 * close this activity's progress dialog and report the result, and the actual flag allows only one
 * update per activity instance.
 */
package de.caldaria.android.warema.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.layouts.SettingsLayout;
import de.caldaria.android.warema.support.AppConfig;

import java.util.Date;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.service.Updatable;
import luek.yins.updater.service.Updater;
import luek.yins.updater.service.UpdaterServiceMain;

public class SettingsActivity extends BaseActivity implements Updatable {

    protected ContextHelper helper;
    private ProgressDialog progressDialog;
    private SettingsLayout layout;
    private RelativeLayout rootLayout;
    private Updater updaterService;
    /**
     * Set true once an update has started; later taps only show the data_actual popup for the rest
     * of this instance's life.
     */
    private boolean actual = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service gets the base URL first, then one queued task per folder.
            updaterService.onBoundService(service, AppConfig.getBaseUrl());

           for(Object[] folder : AppConfig.foldersToEnsureAtStart){
               // Each entry must be an Object array holding a String name and an Integer size, or
               // these casts throw ClassCastException.
               String folderName = (String) folder[0];
               Integer requiredSize = (Integer) folder[1];
               updaterService.queueTaskInfoDownloads(0L,folderName,requiredSize);
           }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            updaterService.stopService(0);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new ContextHelper(this);
        // An online switch that was never set defaults to true.
        if (helper.getOnlineSwitch() == null) {
            helper.setOnlineSwitch(true);
        }
        setContentView(R.layout.activity_settings_layout);

        layout = (SettingsLayout) findViewById(R.id.rl);

        language_picker = (NumberPicker) findViewById(R.id.numberpicker);
        language_picker.setValue(Hodgepodge.getLanguage(this));
        language_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // Saves the new "lang" value, applies it, and refreshes the layout texts before
                // showing the confirmation popup.
                Hodgepodge.savePreferences(getBaseContext(), "lang", newVal);
                Hodgepodge.updateLanguage(getBaseContext());
                layout.refreshView();
                language_picker.setValue(newVal);
                getInfoPopup("", getString(R.string.lang_changed), null, null, null).show();
            }
        });

        ImageView update_button = (ImageView) findViewById((R.id.update_button));
        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: checkWifiConnection returning true, then no internet
                // connection, then an update already run. Only when all three pass does an update
                // start.
                if (connectionManager.checkWifiConnection()) {
                    getInfoPopup(getString(R.string.warn), getString(R.string.interneterror), false, null, null).show();
                } else if (!helper.hasInternetConnection(getBaseContext())) {
                    getInfoPopup(getString(R.string.error), getString(R.string.noConnection), false, null, null).show();
                } else if (actual) {
                    getInfoPopup("", getString(R.string.data_actual), null, null, null).show();
                } else {
                    // The dialog is created before the service starts, because
                    // forwardToNextActivityIfPossible and upToDate cancel it.
                    progressDialog = getProgressDialog();
                    updaterService = new UpdaterServiceMain(SettingsActivity.this, serviceConnection,helper,android.R.style.Theme_Holo_Light);
                    // The updater's own progress dialog is turned off, since this screen shows its
                    // own.
                    updaterService.disableContentUpdateProgressDialog();
                    actual = true;
                }
            }
        });

        SwitchCompat vibration_switch = (SwitchCompat) findViewById(R.id.switch_vibration);
        vibration_switch.setChecked(Hodgepodge.getVibration(this));

        vibration_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    Hodgepodge.savePreferences(getBaseContext(), "vibration", true);
                else
                    Hodgepodge.savePreferences(getBaseContext(), "vibration", false);
                // Marking vibration_set stops SplashScreenActivity from forcing vibration back to
                // true on later starts.
                Hodgepodge.savePreferences(getBaseContext(), "vibration_set", true);

            }
        });

    }

    @Override
    public void onDestroy() {
        if (updaterService != null) {
            updaterService.stopService(0);
        }
        if (serviceConnection != null) {
            if (startService(getIntent()) != null) {
                unbindService(serviceConnection);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void cleanupOldContent() {}

    @Override
    public void forwardToNextActivityIfPossible() {
        // Records the current time under LASTUPDATE after a successful content update.
        progressDialog.cancel();
        Hodgepodge.savePreferences(getBaseContext(), LASTUPDATE, new Date());
        getInfoPopup(getString(R.string.warn),
                getString(R.string.data_update_successfull), false, null, null).show();
    }

    @Override
    public boolean forwardIfExpired() {
        return false;
    }

    @Override
    public void upToDate() {
        progressDialog.cancel();
        getInfoPopup("", getString(R.string.data_update_successfull), false, null, null).show();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public Boolean isInAppInventoryRestored() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the main menu instead of the previous activity.
        backToMainMenu();
    }

    /**
     * Shows a non-cancelable dialog and then resizes its window to 40 % of screenHeight, e.g. 768
     * px for a height of 1920, with wrapped height. The attributes are changed after show().
     */
    public ProgressDialog getProgressDialog() {
        ProgressDialog progress = new ProgressDialog(this, R.style.AlertDialogTheme);
        progress.setCancelable(false);
        progress.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(progress.getWindow().getAttributes());
        params.width = (int) (screenHeight * 0.4);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        progress.getWindow().setAttributes(params);
        return progress;
    }
}
