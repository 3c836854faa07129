/*
 * Stacks three equally sized, full-width pictures of one step and maps presses on them to the
 * touch commands of AutoModeBaseFragment. onCreateView derives the sizes from the screen
 * dimensions, loads pictures 0 to 2 through ImagePool and gives all three views one ClickListener.
 * The listener tells the views apart by id. A press starts the vibration and passes the matching
 * picture and view to handleTouchDownCommand. A release or cancel stops the vibration, restores
 * full opacity and passes the picture with its index string to handleTouchUpCommand. The step must
 * hold at least three pictures.
 */
package de.caldaria.android.warema.fragment;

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

public class AutoModeFragment2 extends AutoModeBaseFragment {

    private View rootView;

    public AutoModeFragment2(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment2() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 90 % of the screen width, truncated; a 1080 px wide screen gives 972.
        int imageWidth = (int) (screenWidth * 0.90); // Bildbreite
        // Height is the width divided by this constant, so every image keeps the same proportions:
        // 972 / 3.88461538462 ≈ 250.2, truncated to 250.
        int imageHeight = (int) (imageWidth / 3.88461538462); // Bildhöhe
        // Based on screen height, not width: 1920 px gives 38 (38.4 truncated).
        int margin = (int) (screenHeight * 0.02); // 2% vom Bildschirm für Abstand zwischen den Buttons

        rootView = inflater.inflate(R.layout.auto_mode_template_2, container, false);
        LinearLayout content = rootView.findViewById(R.id.auto_mode_template2_content);
        ImageView image1 = content.findViewById(R.id.template2_image1);
        ((LinearLayout.LayoutParams) image1.getLayoutParams()).bottomMargin = margin; // Abstand nach unten hinzufügen
        // The cast above needs the template to place the images directly in a LinearLayout; other
        // layout params would throw ClassCastException.
        ImageView image2 = content.findViewById(R.id.template2_image2);
        ((LinearLayout.LayoutParams) image2.getLayoutParams()).bottomMargin = margin; // Abstand nach unten hinzufügen
        // The last image gets no bottom margin, so gaps appear only between images.
        ImageView image3 = content.findViewById(R.id.template2_image3);

        // Bilder setzen
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageWidth, imageHeight, activity);
        // All three pictures get the same width and height, so the list order alone decides which
        // picture sits where.
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageWidth, imageHeight, activity);
        ImagePool.setImage(image3, schritt.getBilder().get(2), imageWidth, imageHeight, activity);

        // One listener instance serves all three images.
        ClickListener clickListener = new ClickListener();
        image1.setOnTouchListener(clickListener);
        image2.setOnTouchListener(clickListener);
        image3.setOnTouchListener(clickListener);


        return rootView;
    }

    /**
     * Shared by the three images; each method switches on the touched view's id to pick the
     * picture at the same position in the step's list.
     */
    private class ClickListener implements View.OnTouchListener {

        private int time = 50000;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The whole action value is compared. Secondary-finger actions such as
            // ACTION_POINTER_DOWN carry other values and land in the default branch.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: onTouchDown(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: onTouchUp(v);
                    break;
                default: break;
            }
            // Returning true consumes ACTION_DOWN, so the matching ACTION_UP is delivered to this
            // listener as well. A cancel ends the press like a release; other actions are ignored.
            return true;
        }

        private void onTouchDown(View v) {
            // The cast assumes the listener is attached only to ImageViews, as onCreateView does.
            ImageView view = (ImageView) v;

            // Ids not listed here fall to default, so neither vibration nor a command starts for
            // them.
            switch (view.getId()) {
                case R.id.template2_image1: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), view);
                    break;
                }
                case R.id.template2_image2: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), view);
                    break;
                }
                case R.id.template2_image3: {
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(2), view);
                    break;
                }
                default: break;
            }
        }

        private void onTouchUp(View v) {
            vibrator.cancel();
            // 255 is full opacity on the ImageView integer alpha scale. Each finger's release
            // comes to the image it pressed, even while another finger holds a second image.
            ((ImageView) v).setAlpha(255);

            // The index string passed with each picture matches the list position used in the get
            // call beside it.
            switch (v.getId()) {
                case R.id.template2_image1: {
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                }
                case R.id.template2_image2: {
                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;
                }
                case R.id.template2_image3: {
                    handleTouchUpCommand(schritt.getBilder().get(2), "2");
                    break;
                }
                default: break;
            }
        }
    };
}
