/*
 * Shows a step with four picture buttons in template 10 that drive the motor while held.
 * onCreateView sizes all four from the screen, loads pictures 0 to 3 of the step and gives them
 * one shared touch listener. The listener maps each view id to its picture index. A press starts
 * vibration and runs handleTouchDownCommand. A release or cancel stops vibration, makes the view
 * opaque again and runs handleTouchUpCommand with the index as name, so the step must contain at
 * least four pictures.
 */
package de.caldaria.android.warema.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment10 extends AutoModeBaseFragment {

    private View rootView;

    public AutoModeFragment10() {
    }

    @SuppressLint("ValidFragment")
    public AutoModeFragment10(Schritte schritt) {
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Width is 90% of screen width and height keeps a fixed ratio, e.g. 1080 px gives 972 x
        // 250 px; the margin is 2% of screen height, e.g. 40 px for 2000 px.
        int imageWidth = (int) (screenWidth * 0.90);
        int imageHeight = (int) (imageWidth / 3.88461538462);
        int imageMargin = (int) (screenHeight * 0.02);

        rootView = inflater.inflate(
                R.layout.auto_mode_template_10, container, false);

        LinearLayout content = rootView.findViewById(R.id.auto_mode_template10_content);

        ImageView iv1 = content.findViewById(R.id.template10_image1);
        ((LinearLayout.LayoutParams) iv1.getLayoutParams()).bottomMargin = imageMargin;

        ImageView iv2 = content.findViewById(R.id.template10_image2);
        ((LinearLayout.LayoutParams) iv2.getLayoutParams()).bottomMargin = imageMargin;

        ImageView iv3 = content.findViewById(R.id.template10_image3);
        ((LinearLayout.LayoutParams) iv3.getLayoutParams()).bottomMargin = imageMargin;

        // Only the first three images get a bottom margin, so no gap follows the fourth.
        ImageView iv4 = content.findViewById(R.id.template10_image4);

        // Indices 0 to 3 follow image1 to image4, the same order the touch handlers use.
        ImagePool.setImage(iv1, schritt.getBilder().get(0), imageWidth, imageHeight, activity);
        ImagePool.setImage(iv2, schritt.getBilder().get(1), imageWidth, imageHeight, activity);
        ImagePool.setImage(iv3, schritt.getBilder().get(2), imageWidth, imageHeight, activity);
        ImagePool.setImage(iv4, schritt.getBilder().get(3), imageWidth, imageHeight, activity);


        ClickListener clickListener = new ClickListener();
        iv1.setOnTouchListener(clickListener);
        iv2.setOnTouchListener(clickListener);
        iv3.setOnTouchListener(clickListener);
        iv4.setOnTouchListener(clickListener);

        return rootView;
    }

    /** Sends the motor commands while a motor button is pressed and released */
    private class ClickListener implements View.OnTouchListener {

        private int time = 50000;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only down, up and cancel, which ends the press like a release, are handled.
            // Returning true keeps the gesture on this view.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(view);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(view);
                    break;

            }
            return true;
        }

        private void onTouchDown(View view) {

            // Each press is routed by view id, so the one listener serves all four buttons.
            ImageView iv = (ImageView) view;
            switch (iv.getId()) {
                case R.id.template10_image1:

                    // Vibration starts before the command, so the press is felt even when
                    // handleTouchDownCommand returns early.
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), iv);
                    break;
                case R.id.template10_image2:

                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), iv);
                    break;
                case R.id.template10_image3:

                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(2), iv);
                    break;
                case R.id.template10_image4:

                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(3), iv);
                    break;
            }


        }


        private void onTouchUp(View view) {

            // Stops vibration for any release and sets alpha 255, reversing the transparency that
            // handleTouchDownCommand applies to pictures with an active name.
            vibrator.cancel();
            ((ImageView) view).setAlpha(255);

            // Each finger's release comes to the button it pressed, even while another finger
            // holds a second button.
            switch (view.getId()) {
                case R.id.template10_image1:

                    // The name passed to activateNextButton is the picture index as a string, "0"
                    // to "3".
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                case R.id.template10_image2:

                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;
                case R.id.template10_image3:

                    handleTouchUpCommand(schritt.getBilder().get(2), "2");
                    break;
                case R.id.template10_image4:

                    handleTouchUpCommand(schritt.getBilder().get(3), "3");
                    break;
            }
        }
    }
}
