/*
 * Sizes and wires a header bar once it is attached to a window. The constructor caches the screen
 * size in pixels, and onAttachedToWindow derives every header dimension from the screen height. It
 * then sets up a back button and an info button from images named in DataFetcher.imageMap. The
 * back button is visible unless the flavor string resource equals "production", and a tap on it
 * forwards to the hosting Activity's onBackPressed.
 */
package de.caldaria.android.warema.layouts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.helper.SizeAdjustingTextView;

public class HeaderLayout extends RelativeLayout {


    int screenWidth;
    int screenHeight;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onAttachedToWindow() {
        final String flavor = getContext().getString(R.string.flavor);
        super.onAttachedToWindow();

        // The header is 8% of the screen height and each button image is 80% of that; a 2000 px
        // tall screen gives headerHeight 160 and imageSize 128.
        int headerHeight = (int)(screenHeight * 0.08);

        RelativeLayout header = findViewById(R.id.header);
        header.getLayoutParams().height = headerHeight;

        int imageSize = (int)(headerHeight * 0.8);
        SizeAdjustingTextView headerTitle = findViewById(R.id.header_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)headerTitle.getLayoutParams();
        params.height = headerHeight;

        params = (RelativeLayout.LayoutParams)headerTitle.getLayoutParams();
        // Side margins of 1.3 × imageSize keep the title clear of both buttons; with imageSize
        // 128, each margin is 166 px.
        params.setMargins((int)(imageSize * 1.3),0,(int)(imageSize*1.3),0);


        ImageView leftButton = findViewById(R.id.header_back);
        leftButton.setVisibility(flavor.equals("production")?View.INVISIBLE:View.VISIBLE);
        ImagePool.setDrawableImage(leftButton, DataFetcher.imageMap.get("BACK_ACTIVE"), DataFetcher.imageMap.get("BACK_PASSIVE"), imageSize, imageSize ,getContext(), false);
        leftButton.getLayoutParams().width = imageSize;

        leftButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only an Activity context can handle back, so with any other context the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity)getContext()).onBackPressed();
                }
            }
        });

        ImageView rightButton = findViewById(R.id.header_info);
        ImagePool.setDrawableImage(rightButton, DataFetcher.imageMap.get("INFO_TOP_ACTIVE"), DataFetcher.imageMap.get("INFO_TOP_PASSIVE"), imageSize, imageSize,getContext(), false);

    }

}
