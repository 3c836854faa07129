/*
 * Startup screen that stores the app's version name in AppConfig and YF and defaults vibration on
 * until the user sets it. It applies the saved language and shows the launch image with the
 * version. It then opens MainActivity: on the first run only after scanning images on a worker
 * thread and saving the save_path flag, otherwise after a fixed 2000 ms delay.
 */
package de.caldaria.android.warema.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.support.AppConfig;

import luek.yins.updater.support.YF;

public class SplashScreenActivity extends AppCompatActivity {

    SharedPreferences pref;
    SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the package lookup fails, the exception is swallowed and the version names keep
            // their earlier values.
            AppConfig.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            YF.VERSION_NAME = AppConfig.VERSION_NAME;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // vibration_set is written by the settings switch; until then, vibration is reset to true
        // on every start.
        if (!Hodgepodge.getBooleanPreference(this, "vibration_set")) {
            Hodgepodge.savePreferences(getBaseContext(), "vibration", true);
        }
        Hodgepodge.updateLanguage(this);
        setContentView(R.layout.activity_splashscreen_layout);

        RelativeLayout splashAnchor = findViewById(R.id.splash);
        splashAnchor.setBackgroundResource(R.drawable.launchscreen);

        TextView versionTV = findViewById(R.id.version);
        String version = "Version :" + AppConfig.VERSION_NAME;
        versionTV.setText(version);

        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefEditor = pref.edit();

        // First-run path: the three image lookups run off the main thread. MainActivity opens only
        // if saving save_path succeeds; otherwise the splash screen stays.
        if (!Hodgepodge.getBooleanPreference(this, "save_path")) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    Hodgepodge.findImageByName(getBaseContext(), "Deutsch");
                    Hodgepodge.findImageByName(getBaseContext(), "Englisch");
                    Hodgepodge.findImageByName(getBaseContext(), "Universal");
                    boolean result = Hodgepodge.savePreferences(getBaseContext(), "save_path", true);

                    if (result) {
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }).start();
        } else {
            // Later runs skip the scan and wait 2000 ms on the main thread before opening
            // MainActivity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    SplashScreenActivity.this.startActivity(mainIntent);
                    SplashScreenActivity.this.finish();
                }
            }, 2000);
        }


    }

}
