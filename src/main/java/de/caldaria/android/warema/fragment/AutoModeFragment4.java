/*
 * Shows two square pictures of the current step above a caption and maps presses on them to the
 * touch commands of AutoModeBaseFragment. onCreateView sizes the images from the content height,
 * sets the caption from getTextFragment("0"), loads pictures 0 and 1 through ImagePool and gives
 * both views one ClickListener. The listener picks the picture by view id. A press vibrates and
 * forwards the picture and view to handleTouchDownCommand. A release or cancel stops the
 * vibration, resets opacity and sends the picture with its index string to handleTouchUpCommand.
 * At least two pictures are needed.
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

public class AutoModeFragment4 extends AutoModeBaseFragment {

    private View rootView;
    private boolean clicked = false;
    public AutoModeFragment4(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment4() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Side length for both images: a content height of 800 px gives 280, the fraction dropped.
        int imageSize = (int) (contentHeight * 0.35); // Größe der rechteckigen Bilder

        rootView = inflater.inflate(R.layout.auto_mode_template_4, container, false);
        LinearLayout content = rootView.findViewById(R.id.auto_mode_template4_content);
        ImageView image1 = content.findViewById(R.id.template4_image1);
        ImageView image2 = content.findViewById(R.id.template4_image2);
        TextView text = content.findViewById(R.id.template4_text);

        // The caption is the step's text fragment for key "0"; it is set once here and not updated
        // on touch.
        text.setText(getTextFragment("0"));

        // A single listener handles both images; it tells them apart by view id.
        ClickListener clickListener = new ClickListener();

        // Bilder setzen
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageSize, imageSize, activity);
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageSize, imageSize, activity);

        image1.setOnTouchListener(clickListener);
        image2.setOnTouchListener(clickListener);

        return rootView;
    }

    /**
     * Turns DOWN into onTouchDown and UP or CANCEL into onTouchUp. Both choose the picture by the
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
            // Returning true consumes ACTION_DOWN, so ACTION_UP also reaches this listener. A
            // cancel ends the press like a release; other actions are ignored.
            return true;
        }

        private void onTouchDown(View v) {
            // The cast assumes the listener sits only on ImageViews, which holds for the two views
            // wired up in onCreateView.
            ImageView view = (ImageView) v;
            // Unknown ids take the default branch, so no vibration or command starts for them.
            switch (v.getId()) {
                case R.id.template4_image1: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), view);
                    break;
                }
                case R.id.template4_image2: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), view);
                    break;
                }

                default: break;
            }
        }

        private void onTouchUp(View v) {
            vibrator.cancel();
            // Restores full opacity (255 on the ImageView integer scale) before the release
            // command runs. Each finger's release comes to the image it pressed.
            ((ImageView) v).setAlpha(255);

            // Each picture is paired with the index string of its list position.
            switch (v.getId()) {
                case R.id.template4_image1: {
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                }
                case R.id.template4_image2: {
                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;
                }
                default: break;
            }
        }
    };
}
