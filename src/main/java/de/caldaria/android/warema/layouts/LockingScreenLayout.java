/*
 * Lays out an overlay panel with a dismiss button and an OK button, sized from the screen
 * dimensions cached by the constructor. onAttachedToWindow brings the panel to the front, sets its
 * outer margins and reserves room below the scroll view for the button row. It then wires dismiss
 * to the Activity's back handling and calls switchImageByLanguage to load both button images.
 * switchImageByLanguage reads button_fa_ok, button_fa_dismiss and button_height, so it only works
 * after onAttachedToWindow has set them.
 */
package de.caldaria.android.warema.layouts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.ImagePool;

public class LockingScreenLayout extends RelativeLayout {
    int screenWidth;
    int screenHeight;
    private ImageView button_fa_dismiss;
    private ImageView button_fa_ok;
    RelativeLayout button_container_view;
    private double button_container_margin;
    private int button_height;
    private Object language;

    public LockingScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();


        bringToFront();

        int padding = (int) (screenWidth * 0.05);
        // The button row is 11.5% of the screen height and each button is 85% of that; a 2000 px
        // screen gives a 230 px scroll-view bottom margin and a button_height of 195.
        button_container_margin = (screenHeight * 0.115);
        button_height = (int) (button_container_margin *0.85);

        // The cast requires the parent to be a FrameLayout; with any other parent type it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        params.setMargins(padding, (int) (screenHeight * 0.1), padding, (int) (screenHeight * 0.105));

        button_container_view = findViewById(R.id.button_container_view);

        ScrollView scrollView = findViewById(R.id.scrollView);
        RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        scrollViewParams.bottomMargin = (int) button_container_margin;

        button_fa_dismiss = findViewById(R.id.dismissbutton);
        button_fa_dismiss.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (getContext() instanceof Activity) {

                    ((Activity) getContext()).onBackPressed();

                }
            }
        });


        button_fa_ok = findViewById(R.id.okbutton);
        switchImageByLanguage();

    }

    public void switchImageByLanguage() {

        // Both images are requested at half the screen width and at button_height, for example 540
        // × 195 px on a 1080 × 2000 screen.
        ImagePool.setDrawableImage(button_fa_ok, DataFetcher.imageMap.get("OK_RED_ACTIVE"), DataFetcher.imageMap.get("OK_RED_PASSIVE"), screenWidth / 2, button_height, getContext(), false);
        ImagePool.setDrawableImage(button_fa_dismiss, DataFetcher.imageMap.get("DISMISS_ACTIVE"), DataFetcher.imageMap.get("DISMISS_PASSIVE"), screenWidth / 2, button_height, getContext(), false);
    }
}
