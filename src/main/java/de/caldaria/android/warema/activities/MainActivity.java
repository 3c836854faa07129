/*
 * Home screen of the app. It warns when no update was ever recorded or the last one is 30 or more
 * days old. It sizes three image buttons and draws them through editButtons. The automatic and
 * manual buttons open their screens only while the inherited connection_status equals the FREE
 * status code; otherwise they trigger a new status check. The instructions button always opens.
 * editButtons runs on create, on restart and whenever the Observable update fires, so the button
 * images follow the connection state. A second back press within two seconds ends the process.
 */
package de.caldaria.android.warema.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;

import java.util.Date;
import java.util.Observable;

/**
 * MainScreen. On this Screen you can navigate in every Option.
 */
public class MainActivity extends BaseActivity {

    //buttons
    private ImageView button_fa_automatisch, button_fa_manuell, instructions;

    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later; only a press while
     * it is still true exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    // android standard events
    // ******************************************************************************** //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);

        // A stored value of 0 is treated as "never updated" and always triggers the warning.
        Long lastUpdate = Hodgepodge.getLongPreference(this.getBaseContext(), LASTUPDATE);
        if (lastUpdate == 0) {
            getInfoPopup(getString(R.string.warn), getString(R.string.update_necessary), false, null, null).show();
        } else if (Hodgepodge.getDifferenceDays(new Date(lastUpdate), new Date()) >= 30) {
            // The warning fires at 30 whole days; for example a last update 29 days ago stays
            // silent, and one 30 days ago shows it.
            getInfoPopup(getString(R.string.warn), getString(R.string.update_necessary), false, null, null).show();
        }

        // Bottom margin is 2% of screen height, truncated: a 1920 px screen gives 38 px (38.4 cut
        // down).
        int margin = (int) (screenHeight * 0.02);
        button_fa_automatisch = findViewById(R.id.button_fa_automatisch);
        ((LinearLayout.LayoutParams) button_fa_automatisch.getLayoutParams()).bottomMargin = margin;
        button_fa_automatisch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (connection_status != null && connection_status.equals(Enums.Status.byCode(Enums.Status.FREE))) { // nur öffnen falls alles frei ist
                    Intent nxt = new Intent(MainActivity.this, AutoModeManualSelectActivity.class);
                    startActivity(nxt);
                } else {
                    // When the connection is not free the screen stays here and the status is
                    // queried again, which can later redraw the buttons through update.
                    checkConnectionStatus();
                }
            }
        });

        button_fa_manuell = findViewById(R.id.button_fa_manuell);
        ((LinearLayout.LayoutParams) button_fa_manuell.getLayoutParams()).bottomMargin = margin;
        button_fa_manuell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (connection_status != null && connection_status.equals(Enums.Status.byCode(Enums.Status.FREE))) { // nur öffnen falls alles frei ist
                    Intent nxt = new Intent(MainActivity.this, ManualModeActivity.class);
                    startActivity(nxt);
                } else {
                    checkConnectionStatus();
                }
            }
        });

        instructions = findViewById(R.id.button_fa_instructions);
        ((LinearLayout.LayoutParams) instructions.getLayoutParams()).bottomMargin = margin;
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent nxt = new Intent(MainActivity.this, InstructionsActivity.class);
                startActivity(nxt);
            }
        });


        // The toast is placed at the top, offset downward by 1.2 times the action bar height so it
        // sits below the bar.
        Toast ts = Toast.makeText(this, "IP :" + ConnectionManager.getIpAddr(this), Toast.LENGTH_SHORT);
        ts.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (actionBarHeight * 1.2));
        ts.show();

        editButtons();

    }

    @Override
    public void onBackPressed() {

        // On the second press the task is moved back, the activity finished and the process ended
        // with System.exit, so no later lifecycle code of other screens runs.
        if (doubleBackToExitPressedOnce) {
            moveTaskToBack(true);
            finish();
            System.exit(0);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.stop, Toast.LENGTH_SHORT).show();
        // The Handler is created on the UI thread here and resets the flag after 2000 ms, which
        // defines the double-press window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen re-queries the connection and redraws the buttons, since
        // the state may have changed meanwhile.
        checkConnectionStatus();
        editButtons();
    }

    /**
     * Sets the big Buttons on the Mainscreen, depends if Wago is connected or not.
     */
    public void editButtons() {
        // Buttons are 90% of screen width wide and a quarter of screen width high; for 1080 px
        // that gives 972 by 270 px.
        int width = (int) (screenWidth * 0.9);
        int height = screenWidth / 4;
        // This compares against the literal "free"; when it matches, the active/passive image pair
        // is used, otherwise the second image is the disabled variant.
        if (connection_status != null && connection_status.equals("free")) {
            ImagePool.setDrawableImage(button_fa_automatisch, DataFetcher.imageMap.get("AUTO_ACTIVE"), DataFetcher.imageMap.get("AUTO_PASSIVE"), width, height, getBaseContext(), false);
            ImagePool.setDrawableImage(button_fa_manuell, DataFetcher.imageMap.get("MANUAL_ACTIVE"), DataFetcher.imageMap.get("MANUAL_PASSIVE"), width, height, getBaseContext(), false);
        } else {
            ImagePool.setDrawableImage(button_fa_automatisch, DataFetcher.imageMap.get("AUTO_ACTIVE"), DataFetcher.imageMap.get("AUTO_DISABLE"), width, height, getBaseContext(), false);
            ImagePool.setDrawableImage(button_fa_manuell, DataFetcher.imageMap.get("MANUAL_ACTIVE"), DataFetcher.imageMap.get("MANUAL_DISABLE"), width, height, getBaseContext(), false);
        }

        // The instructions button does not depend on the connection, so it always gets the same
        // image pair.
        ImagePool.setDrawableImage(instructions, DataFetcher.imageMap.get("INSTRUCTION_ACTIVE"), DataFetcher.imageMap.get("INSTRUCTION_PASSIVE"), width, height, getBaseContext(), false);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The base class handles the notification first, then the buttons are redrawn from the
        // resulting connection_status.
        super.update(o, arg);
        editButtons();
    }

}
