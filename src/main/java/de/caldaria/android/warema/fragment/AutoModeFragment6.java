/*
 * Shows three pictures of the current step with a caption and turns presses on them into the touch
 * commands of AutoModeBaseFragment. onCreateView sizes the images from the content height, loads
 * pictures 0 to 2 through ImagePool, sets the caption from getTextFragment("0") and gives all
 * three views one ClickListener. The listener picks the picture by view id. A press vibrates and
 * forwards the picture and view to handleTouchDownCommand. A release or cancel stops the
 * vibration, resets opacity and sends the picture with its index string to handleTouchUpCommand.
 * The step must hold at least three pictures.
 */
package de.caldaria.android.warema.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment6 extends AutoModeBaseFragment {

    private View rootView;
    /**
     * Stored as fields so the views stay reachable after onCreateView; they are null until it has
     * run.
     */
    private ImageView image1, image2, image3;
    private TextView text;


    public AutoModeFragment6(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment6() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Base size for all three images: a content height of 800 px gives 240.
        int imageSize = (int) (contentHeight * 0.3); // Größe der rechteckigen Bilder

        rootView = inflater.inflate(R.layout.auto_mode_template_6, container, false);
        LinearLayout content = rootView.findViewById(R.id.auto_mode_template6_content);
        image1 = rootView.findViewById(R.id.template6_image1);
        image2 = rootView.findViewById(R.id.template6_image2);
        image3 = rootView.findViewById(R.id.template6_image3);
        text = rootView.findViewById(R.id.template6_text);

        // Bilder setzen
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageSize, imageSize * 2, activity);
        // With the width, height order used by the other templates, the first image is twice as
        // tall as these two, e.g. 240 by 480 against 240 by 240.
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageSize, imageSize, activity);
        ImagePool.setImage(image3, schritt.getBilder().get(2), imageSize, imageSize, activity);

        // Text setzen
        text.setText(getTextFragment("0"));

        // One listener for all three images.
        ClickListener clickListener = new ClickListener();

        // Sharing one listener works because each handler branches on the view id rather than on
        // the listener instance.
        image1.setOnTouchListener(clickListener);
        image2.setOnTouchListener(clickListener);
        image3.setOnTouchListener(clickListener);

        return rootView;
    }

    /**
     * Routes DOWN to onTouchDown and UP or CANCEL to onTouchUp; each picks the picture whose list
     * position matches the touched image.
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
            // Returning true consumes ACTION_DOWN, so ACTION_UP is delivered here as well. A cancel
            // ends the press like a release; other actions are ignored.
            return true;
        }

        private void onTouchDown(View v) {
            // The cast assumes the listener is attached only to ImageViews, as onCreateView does.
            ImageView view = (ImageView) v;

            // Only the three known ids start vibration and a command; any other id is ignored.
            switch (v.getId()) {
                case R.id.template6_image1: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), view);
                    break;
                }
                case R.id.template6_image2: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), view);
                    break;
                }
                case R.id.template6_image3: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(2), view);
                    break;
                }
                default: break;
            }
        }

        private void onTouchUp(View v) {
            vibrator.cancel();
            // 255 is full opacity on the ImageView integer scale, reset before the release
            // command. Each finger's release comes to the image it pressed.
            ((ImageView) v).setAlpha(255);

            // Each picture goes out with the index string of its list position, "0" to "2".
            switch (v.getId()) {
                case R.id.template6_image1: {
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                }
                case R.id.template6_image2: {
                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;
                }
                case R.id.template6_image3: {
                    handleTouchUpCommand(schritt.getBilder().get(2), "2");
                    break;
                }
                default: break;
            }

        }
    };

}
