/*
 * Manual control screen with a bottom bar of tabs. Selecting a tab deactivates all outputs, swaps
 * the picture and button set shown in ManuelModeFragment, and after 500 ms slides in a lock
 * overlay. Pressing ok hides the overlay and sends the start command that belongs to the tab
 * stored in actualTabId. The fields start, actualTabId and lockedscreen_image are shared between
 * the tab listener, the overlay handlers and setStartCommand. Leaving the screen through back,
 * memory trimming or destruction ends with the complete deactivation command being sent.
 */
package de.caldaria.android.warema.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.fragment.ManuelModeFragment;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.helper.SizeAdjustingTextView;

public class ManualModeActivity extends BaseActivity {

    private static String TAG = "ManualModeActivity";

    /**
     * Bitmap of the current tab; it is recycled before each replacement in the tab listener.
     */
    private Bitmap lockedscreen_image;
    private View manual_mode_lock_fragment;
    private BottomBar bottomBar;
    SizeAdjustingTextView infobar;
    private FragmentManager fragmentManager;
    private ManuelModeFragment buttonFragment;
    private LinearLayout ll;
    private Animation InAnimation;
    private Animation OutAnimation;
    /**
     * Written on each tab selection and read by setStartCommand when ok is pressed, so the command
     * always matches the last selected tab.
     */
    private int actualTabId;
    /**
     * Stays true until the first tab selection; while true, neither the info button nor
     * onTabChanged shows the lock overlay.
     */
    boolean start = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isConnectiondependent = true;

        setContentView(R.layout.activity_manualmode_layout);
        // The fragment starts with the default button set before any tab has been selected.
        buttonFragment = new ManuelModeFragment(DataFetcher.defaultButtons);
        InAnimation = AnimationUtils.makeInAnimation(getBaseContext(), false);
        OutAnimation = AnimationUtils.makeOutAnimation(getBaseContext(), true);
        fragmentManager = getSupportFragmentManager();
        // The fragment is added into its container under the tag "1".
        fragmentManager.beginTransaction().add(R.id.manual_mode_button_fragment, buttonFragment, "1").commit();
        manual_mode_lock_fragment = findViewById(R.id.manual_mode_lock_fragment);
        final ImageView imageView = findViewById(R.id.display);
        final ScrollView scrollView = findViewById(R.id.scrollView);

        bottomBar = findViewById(R.id.bottomBar);
        // The bottom bar is fixed to 10% of screen height, for example 192 px on a 1920 px screen.
        bottomBar.getLayoutParams().height = (int) (screenHeight * 0.1);

        infobar = findViewById(R.id.header_title);
        ImageView okbutton = findViewById(R.id.okbutton);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is animated out and made invisible before the start command is sent,
                // so the controls are usable once the command goes out.
                manual_mode_lock_fragment.startAnimation(OutAnimation);
                manual_mode_lock_fragment.setVisibility(View.INVISIBLE);
                onOkClicked();
            }
        });

        ImageView manual_mode_info = findViewById(R.id.header_info);
        // The info button is hidden in the "production" flavor and otherwise re-shows the lock
        // overlay on demand.
        manual_mode_info.setVisibility(flavor.equals("production") ? View.INVISIBLE : View.VISIBLE);
        manual_mode_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!start) {
                    if (manual_mode_lock_fragment.getVisibility() != View.VISIBLE) {   // lock screen anzeigen
                        manual_mode_lock_fragment.startAnimation(InAnimation);
                        manual_mode_lock_fragment.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(final int tabId) {
                // Every selection scrolls back to the top, marks the screen as started, remembers
                // the tab and switches all outputs off before the new content loads.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                start = false;
                actualTabId = tabId;
                connectionManager.deactivateComplett();
                if (lockedscreen_image != null) {
                    // The previous bitmap is released before a new one is decoded, keeping only
                    // one tab picture in memory.
                    lockedscreen_image.recycle();
                }
                switch (tabId) {
                    case R.id.nav_standard:   //Update Display
                        lockedscreen_image = ImagePool.getBitmapImage(DataFetcher.imageMap.get("M_STANDARD"), screenWidth, 0, getBaseContext(), false);
                        imageView.setImageBitmap(lockedscreen_image);
                        // The touch listener is given as a fully qualified class name string, so
                        // renaming or moving that class must be matched here.
                        buttonFragment.changeViewContent(DataFetcher.defaultButtons, "de.caldaria.android.warema.touchlistener.DefaultTabTouchListener");
                        infobar.setText(R.string.manual_mode_default);
                        break;
                    case R.id.nav_2lte:  //Update display
                        // Unlike the other tabs this picture is bounded in both directions: on a
                        // 1080 by 1920 screen it gets 918 by 1305 px (0.85 and 0.68, truncated).
                        lockedscreen_image = ImagePool.getBitmapImage(DataFetcher.imageMap.get("M_TE"), (int) (screenWidth * 0.85), (int) (screenHeight * 0.68), getBaseContext(), false);
                        buttonFragment.changeViewContent(DataFetcher.tteButtons, "de.caldaria.android.warema.touchlistener.TeTabTouchListener");
                        infobar.setText(R.string.manual_mode_2te);
                        imageView.setImageBitmap(lockedscreen_image);
                        break;
                    case R.id.nav_smi:
                        lockedscreen_image = ImagePool.getBitmapImage(DataFetcher.imageMap.get("M_SMI"), screenWidth, 0, getBaseContext(), false);
                        buttonFragment.changeViewContent(DataFetcher.smiButtons, "de.caldaria.android.warema.touchlistener.SmiTabTouchListener");
                        infobar.setText(getString(R.string.manual_mode_smi), TextView.BufferType.NORMAL);
                        imageView.setImageBitmap(lockedscreen_image);
                        break;
                    case R.id.nav_komfort: //Update Display
                        lockedscreen_image = ImagePool.getBitmapImage(DataFetcher.imageMap.get("M_WMS"), screenWidth, 0, getBaseContext(), false);
                        buttonFragment.changeViewContent(DataFetcher.wmsButtons, "de.caldaria.android.warema.touchlistener.WmsTabTouchListener");
                        infobar.setText(R.string.manual_mode_wms);
                        imageView.setImageBitmap(lockedscreen_image);
                        break;
                    case R.id.nav_ewfs: //Update Display
                        lockedscreen_image = ImagePool.getBitmapImage(DataFetcher.imageMap.get("M_EWFS"), screenWidth, 0, getBaseContext(), false);
                        buttonFragment.changeViewContent(DataFetcher.ewfsButtons, "de.caldaria.android.warema.touchlistener.EwfsTabTouchListener");
                        infobar.setText(R.string.manual_mode_ewfs);
                        imageView.setImageBitmap(lockedscreen_image);
                        break;
                }
                // Called after the content switch so the lock overlay appears over the new tab.
                onTabChanged(); // Animation + lock screen
            }
        });
    }

    public void onOkClicked() {
        setStartCommand();
    }


    /**
     * Sets the delayes Animations on lockfragment
     */
    public void onTabChanged() {
        if (!start) {
            if (manual_mode_lock_fragment.getVisibility() != View.VISIBLE) {   // lock screen anzeigen
                // The overlay is delayed 500 ms and only scheduled when it is not already visible,
                // so repeated tab changes do not re-animate a shown overlay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        manual_mode_lock_fragment.startAnimation(InAnimation);
                        manual_mode_lock_fragment.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        }
    }

    /**
     * Sends the start command for the selected tab. The standard tab sends nothing.
     */
    private void setStartCommand() {
        // Commands are joined with "#": first the complete deactivation, then the activation
        // codes. The standard tab sends nothing, 2lte sends only the deactivation, and komfort and
        // ewfs send the same A and H string.
        switch (actualTabId) {
            case R.id.nav_standard:
                break;
            case R.id.nav_2lte:
                connectionManager.sendData(Enums.deactivationCommandComplet);
                break;
            case R.id.nav_smi:
                connectionManager.sendData(Enums.deactivationCommandComplet + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.G) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
                break;
            case R.id.nav_komfort:
                connectionManager.sendData(Enums.deactivationCommandComplet + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
                break;
            case R.id.nav_ewfs:
                connectionManager.sendData(Enums.deactivationCommandComplet + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the activity without calling the superclass; the deactivation command
        // is sent later in onDestroy.
        System.gc();
        finish();
    }

    @Override
    public void onTrimMemory(int level) {

        // When the UI is hidden the screen finishes, which leads to onDestroy and its deactivation
        // command, so outputs are not left active in the background.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, sending the complete deactivation through
        // connectionManager whenever this screen is destroyed.
        connectionManager.sendData(Enums.deactivationCommandComplet);
    }
}
