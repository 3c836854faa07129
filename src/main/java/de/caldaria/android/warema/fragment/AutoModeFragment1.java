/*
 * Shows a step with two picture buttons that drive the motor while held. onCreateView sizes both
 * pictures from the screen, loads them from the step's first two pictures and attaches one shared
 * touch listener. That listener maps each view id to its picture index. A press starts vibration
 * and runs handleTouchDownCommand. A release or cancel stops vibration and calls
 * handleTouchUpCommand with the index as name, so the host activity learns which button was used.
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

public class AutoModeFragment1 extends AutoModeBaseFragment {

    private View rootView;

    public AutoModeFragment1() {
    }

    @SuppressLint("ValidFragment")
    public AutoModeFragment1(Schritte schritt) {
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
        int imageHeigth = (int) (imageWidth / 3.88461538462);
        int imageMargin = (int) (screenHeight * 0.02);

        rootView = inflater.inflate(
                R.layout.auto_mode_template_1, container, false);

        LinearLayout content = rootView.findViewById(R.id.auto_mode_template1_content);

        ImageView iv1 = content.findViewById(R.id.template1_image1);
        ((LinearLayout.LayoutParams) iv1.getLayoutParams()).bottomMargin = imageMargin;
        ImageView iv2 = content.findViewById(R.id.template1_image2);
        ((LinearLayout.LayoutParams) iv2.getLayoutParams()).bottomMargin = imageMargin;

        // Picture index 0 belongs to template1_image1 and index 1 to template1_image2; the touch
        // handlers rely on the same mapping.
        ImagePool.setImage(iv1, schritt.getBilder().get(0), imageWidth, imageHeigth, activity);
        ImagePool.setImage(iv2, schritt.getBilder().get(1), imageWidth, imageHeigth, activity);

        ((LinearLayout.LayoutParams) iv1.getLayoutParams()).bottomMargin = imageMargin;

        ClickListener clickListener = new ClickListener();
        iv1.setOnTouchListener(clickListener);
        iv2.setOnTouchListener(clickListener);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Sends the motor commands while a motor button is pressed and released */
    private class ClickListener implements View.OnTouchListener {


        private int time = 50000;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Only down, up and cancel are handled; a cancelled gesture ends like a release.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(view);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(view);
                    break;
            }
            // Consuming the down event is what makes the same view receive the matching up or
            // cancel event.
            return true;
        }

        private void onTouchDown(View view) {

            switch (view.getId()) {
                case R.id.template1_image1:

                    // Vibration starts before the command, so the press is felt even when
                    // handleTouchDownCommand returns early.
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), ((ImageView) view));
                    break;

                case R.id.template1_image2:

                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), ((ImageView) view));
                    break;


            }
        }

        private void onTouchUp(View view) {
            // Vibration stops on every release, whichever button it comes from.
            vibrator.cancel();

            // Each finger's release comes to the button it pressed, even while another finger
            // holds the other button.
            switch (view.getId()) {
                case R.id.template1_image1:

                    // The name passed to activateNextButton is the picture index as a string.
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                case R.id.template1_image2:

                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;

            }
        }
    }
}
