/*
 * Shows four images taken in order from the step's picture list (indexes 0 to 3), each 30% of
 * contentHeight square, and gives all four one shared touch listener. A press vibrates and passes
 * the image's picture and view to handleTouchDownCommand. A release or cancel stops the vibration,
 * restores full opacity and passes the same picture with its index as a string to
 * handleTouchUpCommand. schritt must therefore be set and hold at least four pictures before
 * onCreateView runs.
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

import luek.yins.updater.helper.ContextHelper;

public class AutoModeFragment7 extends AutoModeBaseFragment {

    private View rootView;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ContextHelper helper;
    private static int time = 50000;

    /**
     * Android re-creates fragments through this no-argument constructor, which leaves schritt as
     * the base class holds it.
     */
    public AutoModeFragment7(){}

    public AutoModeFragment7(Schritte schritt){
        super();
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        helper = new ContextHelper(activity);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The cast truncates: with contentHeight 1000 each image is 300 by 300, and with 1001 the
        // product 300.3 still gives 300.
        int imageWidth = (int) (contentHeight * 0.3);
        int imageHeight = (int) (contentHeight * 0.3);

        rootView = inflater.inflate(R.layout.auto_mode_template_7, container, false);

        LinearLayout content = rootView.findViewById(R.id.auto_mode_template7_content);
        // The content row takes the full contentHeight, so the four 30% images fit inside it.
        content.getLayoutParams().height = contentHeight;

        image1 = rootView.findViewById(R.id.template7_image1);
        image2 = rootView.findViewById(R.id.template7_image2);
        image3 = rootView.findViewById(R.id.template7_image3);
        image4 = rootView.findViewById(R.id.template7_image4);

        // Picture n goes to image n+1. A list with fewer than four entries makes get throw here.
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageWidth, imageHeight, activity);
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageWidth, imageHeight, activity);
        ImagePool.setImage(image3, schritt.getBilder().get(2), imageWidth, imageHeight, activity);
        ImagePool.setImage(image4, schritt.getBilder().get(3), imageWidth, imageHeight, activity);


        // One listener serves all four images. It tells them apart by view id, not by separate
        // instances.
        ClickListener clickEvent = new ClickListener();
        image1.setOnTouchListener(clickEvent);
        image2.setOnTouchListener(clickEvent);
        image3.setOnTouchListener(clickEvent);
        image4.setOnTouchListener(clickEvent);


        return rootView;
    }

    private class ClickListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(view);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(view);
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture, up to
            // ACTION_UP or ACTION_CANCEL, coming to this listener.
            return true;
        }

        /**
         * Each case vibrates before sending the press, and uses the same picture index that
         * onCreateView gave that image.
         */
        private void onTouchDown(View view){
            ImageView vc = ((ImageView) view);
            switch (vc.getId()){
                case(R.id.template7_image1):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), vc);
                    break;
                case(R.id.template7_image2):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), vc);
                    break;
                case(R.id.template7_image3):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(2), vc);
                    break;
                case(R.id.template7_image4):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(3), vc);
                    break;

            }

        }

        private void onTouchUp(View view){
            // Vibration stops and full opacity returns before the release command is sent. Each
            // finger's release comes to the image it pressed.
            vibrator.cancel();
            ((ImageView) view).setAlpha(255);
            // The string passed is the picture's list index, so image3 sends picture 2 with "2".
            switch (view.getId()){
                case(R.id.template7_image1):
                    handleTouchUpCommand(schritt.getBilder().get(0), "0");
                    break;
                case(R.id.template7_image2):
                    handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    break;
                case(R.id.template7_image3):
                    handleTouchUpCommand(schritt.getBilder().get(2), "2");
                    break;
                case(R.id.template7_image4):
                    handleTouchUpCommand(schritt.getBilder().get(3), "3");
                    break;

            }

        }
    }


}
