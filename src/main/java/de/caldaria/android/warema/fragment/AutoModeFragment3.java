/*
 * Shows two square pictures of the current step in a RelativeLayout and turns presses on them into
 * the base class's touch commands. onCreateView sizes both images from the content height, loads
 * pictures 0 and 1 through ImagePool and attaches one shared ClickListener. A press starts the
 * vibration and forwards the picture and view to handleTouchDownCommand. A release or cancel stops
 * it, restores full opacity on the stored image field and sends the picture with index "0" or "1"
 * to handleTouchUpCommand. The step needs at least two pictures.
 */
package de.caldaria.android.warema.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment3 extends AutoModeBaseFragment {

    private View rootView;
    /**
     * Kept as fields so onTouchUp can reset opacity on them directly; they are only set once
     * onCreateView has run.
     */
    private ImageView image1;
    private ImageView image2;

    public AutoModeFragment3(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment3() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Side length shared by both images: a content height of 800 px gives 280.
        int imageSize = (int) (contentHeight * 0.35); // Größe der rechteckigen Bilder

        rootView = inflater.inflate(R.layout.auto_mode_template_3, container, false);
        RelativeLayout content = rootView.findViewById(R.id.template3_content);
        image1 = content.findViewById(R.id.template3_image1);
        image2 = content.findViewById(R.id.template3_image2);

        // Bilder setzen
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageSize, imageSize, activity);
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageSize, imageSize, activity);

        // One listener instance serves both images; it relies on the view ids, not on separate
        // instances, to tell them apart.
        ClickListener clickListener = new ClickListener();
        image1.setOnTouchListener(clickListener);
        image2.setOnTouchListener(clickListener);

        return rootView;
    }

    /**
     * Dispatches raw touch actions to onTouchDown and onTouchUp, which choose the picture by the
     * touched view's id.
     */
    private class ClickListener implements View.OnTouchListener {

        private int time = 50000;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: onTouchDown(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: onTouchUp(v);
                    break;
                default: break;
            }
            // Consuming every event keeps ACTION_UP coming to this listener after ACTION_DOWN.
            // Only those two actions and a cancel, which ends the press like a release, are
            // handled.
            return true;
        }

        /**
         * Vibration starts only for the two known ids; any other id is ignored.
         */
        private void onTouchDown(View v) {
            switch (v.getId()) {
                case R.id.template3_image1: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    // The picture index matches the image's position in the step's list.
                    handleTouchDownCommand(schritt.getBilder().get(0), (ImageView) v);
                    break;
                }
                case R.id.template3_image2: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), (ImageView) v);
                    break;
                }

                default: break;
            }
        }

        private void onTouchUp(View v) {
            vibrator.cancel();

            // Each finger's release comes to the image it pressed, even while another finger
            // holds the other image.
            switch (v.getId()) {
                // For the first image opacity is restored before the up command, for the second
                // after it.
                case R.id.template3_image1: {
                    image1.setAlpha(255);
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                }
                // The up command carries the same index as the list position, here "1" for the
                // picture at 1.
                case R.id.template3_image2: {
                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    image2.setAlpha(255);
                    break;
                }
                default: break;
            }
        }
    };
}
