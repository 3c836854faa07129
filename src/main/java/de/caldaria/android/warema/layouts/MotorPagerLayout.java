/*
 * Builds a pager control with next and previous buttons and an info button that slides a panel in
 * and out horizontally. onAttachedToWindow derives the button size from the screen height, finds
 * the views, stretches the animated panel to the full screen width and calls
 * switchImageByLanguage. That method loads all button images and parks the panel off-screen to the
 * left. The parked offset depends on the info bitmap's width, so toggling, hiding and showing need
 * switchImageByLanguage to have run first. Every slide goes through animateAnimatedView, which
 * animates the shared animatedViewLayoutParams.leftMargin and requests a layout on each frame. The
 * getters return the drawables built by switchImageByLanguage, or null before it has run.
 */
package de.caldaria.android.warema.layouts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.ImagePool;

public class MotorPagerLayout extends RelativeLayout  {
    int screenWidth;
    int screenHeight;
    private int buttonwidth;
    private int buttonheight;
    private Bitmap info_Bitmap;
    private Drawable next_drawable;
    private Drawable previous_drawable;
    private BitmapDrawable next_diable_drawable;
    private BitmapDrawable previous_diable_drawable;

    private View animatedView;
    private ImageView button_fa_info, imageview_next, imageview_previous;
    private RelativeLayout InfoLayout;

    private RelativeLayout.LayoutParams animatedViewLayoutParams;
    private int buttonWidthInfo;


    public MotorPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        buttonheight = (int) (screenHeight * 0.10);
        // Buttons are 10% of the screen height tall and twice that height minus 20 px wide; a 2000
        // px screen gives 200 × 380.
        buttonwidth = buttonheight * 2 - 20;

        imageview_next = findViewById(R.id.am_next);
        imageview_previous = findViewById(R.id.am_previous);
        button_fa_info = findViewById(R.id.am_info);
        button_fa_info.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleAnimatedView();
            }
        });

        InfoLayout = findViewById(R.id.drawerlayoutsingle);
        animatedView = findViewById(R.id.animatedView);
        animatedViewLayoutParams = (RelativeLayout.LayoutParams) animatedView.getLayoutParams();
        animatedViewLayoutParams.width = screenWidth;

        switchImageByLanguage();
    }

    public void switchImageByLanguage() {
        // The disable variants take a single image entry, while next and previous each get an
        // active and a passive entry.
        next_diable_drawable = ImagePool.getDrawableImage(DataFetcher.imageMap.get("NEXT_DISABLE"), buttonwidth, buttonheight, getContext(), false);
        previous_diable_drawable = ImagePool.getDrawableImage(DataFetcher.imageMap.get("PREVIOUS_DISABLE"), buttonwidth, buttonheight, getContext(), false);
        next_drawable = ImagePool.getDrawableImage(DataFetcher.imageMap.get("NEXT_ACTIVE"), DataFetcher.imageMap.get("NEXT_PASSIVE"), buttonwidth, buttonheight, getContext(), false);
        previous_drawable = ImagePool.getDrawableImage(DataFetcher.imageMap.get("PREVIOUS_ACTIVE"), DataFetcher.imageMap.get("PREVIOUS_PASSIVE"), buttonwidth, buttonheight, getContext(), false);
        info_Bitmap = ImagePool.getBitmapImage(DataFetcher.imageMap.get("INFO_PASSIVE"), buttonwidth, buttonheight, getContext(), false);

        imageview_next.setImageDrawable(next_drawable);
        imageview_previous.setImageDrawable(previous_drawable);
        button_fa_info.setImageBitmap(info_Bitmap);

        InfoLayout.getLayoutParams().width = screenWidth - info_Bitmap.getWidth();
        // The full-width panel is shifted left by screenWidth minus the info bitmap width, which
        // leaves only its rightmost strip of that width on screen. A 1080 px screen and a 150 px
        // bitmap give a -930 margin and a 150 px visible strip, and InfoLayout gets the same 930
        // px width.
        animatedViewLayoutParams.leftMargin = -(screenWidth - info_Bitmap.getWidth());
    }


    public void toggleAnimatedView() {
        RelativeLayout animatedView = findViewById(R.id.animatedView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animatedView.getLayoutParams();
        // Any negative margin counts as hidden, so a tap during a slide still picks a direction
        // from the current sign of the margin.
        boolean hidden = layoutParams.leftMargin < 0;
        if (hidden) {
            showAnimatedView();
        } else {
            hideAnimatedView(true);
        }
    }

    private void hideAnimatedView(boolean animate) {
        // A zero duration moves the panel to the parked offset without a visible slide.
        int duration = animate ? 700 : 0;
        animateAnimatedView(-(screenWidth - info_Bitmap.getWidth()), duration);


    }

    private void showAnimatedView() {
        int duration = 700;
        int toMargin = 0;
        animateAnimatedView(toMargin, duration);
    }

    private void animateAnimatedView(int toMargin, int duration) {
        // The animation starts from the current margin rather than a fixed end, so a slide begins
        // from wherever the panel is now.
        ValueAnimator va = ValueAnimator.ofInt(animatedViewLayoutParams.leftMargin, toMargin);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedViewLayoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                animatedView.requestLayout();
            }
        });
        va.setDuration(duration);
        va.start();
    }

    public Drawable getNextButton() {
        return next_drawable;
    }
    public Drawable getpreviousButton() {
        return previous_drawable;
    }

    public Drawable getNextDiableButton() {
        return next_diable_drawable;
    }
    public Drawable getPreviousDiableButton() {
        return previous_diable_drawable;
    }
}
