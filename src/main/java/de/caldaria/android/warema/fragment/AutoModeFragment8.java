/*
 * Shows an up and a down button (pictures 0 and 1) and a motor_switch image, each a third of
 * contentHeight, all handled by one touch listener. Pressing up or down makes it transparent,
 * vibrates and sends handleTouchDownCommand. Releasing it restores opacity and sends
 * handleTouchUpCommand with the picture index. The switch toggles activity.directionChanged, which
 * lives on the activity and so outlasts this view. Its opacity mirrors that flag: transparent
 * while it is true, opaque while it is false.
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
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Schritte;

import luek.yins.updater.helper.ContextHelper;

public class AutoModeFragment8 extends AutoModeBaseFragment {

    private View rootView;
    private ContextHelper helper;
    private static int time = 50000;


    ImageObject rotation_active;
    ImageObject rotation_passive;

    public AutoModeFragment8(){}

    public AutoModeFragment8(Schritte schritt){
        super();
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Integer division truncates: with contentHeight 1000 each button is 333 by 333.
        int buttonWidth = contentHeight / 3;
        int buttonHeight = contentHeight / 3;
        rootView = inflater.inflate(R.layout.auto_mode_template_8, container, false);

        LinearLayout content = rootView.findViewById(R.id.auto_mode_template8_content);


        ClickListener clickEvent = new ClickListener();

        ImageView motor_switch = rootView.findViewById(R.id.motor_switch);
        // The switch draws from the ROTATION_RED and ROTATION entries of DataFetcher.imageMap
        // rather than from the step's pictures.
        ImagePool.setImage(motor_switch,DataFetcher.imageMap.get("ROTATION_RED"),DataFetcher.imageMap.get("ROTATION"), buttonWidth, buttonHeight, getContext(), false);
        // A new view takes its opacity from the stored flag, so the switch looks the same after
        // the view is re-created.
        if(activity.directionChanged)
            motor_switch.setAlpha(0);
        else
            motor_switch.setAlpha(255);

        motor_switch.setOnTouchListener(clickEvent);

        // The up and down buttons are looked up inside the content layout, while the switch is
        // looked up on the whole root view.
        ImageView image1 = content.findViewById(R.id.template8_button_up);
        image1.setOnTouchListener(clickEvent);
        ImageView image2 = content.findViewById(R.id.template8_button_down);
        image2.setOnTouchListener(clickEvent);


        ImagePool.setImage(image1, schritt.getBilder().get(0), buttonWidth, buttonHeight, activity);
        ImagePool.setImage(image2, schritt.getBilder().get(1), buttonWidth, buttonHeight, activity);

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

            return true;
        }

        private void onTouchDown(View view){
            ImageView vc = ((ImageView) view);
            // Every touched view goes transparent first, the switch included. The switch case then
            // sets its final opacity.
            vc.setAlpha(0);
            switch (view.getId()){
                case(R.id.template8_button_up):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(0), vc);
                    return;
                case(R.id.template8_button_down):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    handleTouchDownCommand(schritt.getBilder().get(1), vc);
                    return;
                case(R.id.motor_switch):
                    Hodgepodge.startVibration(getContext(), vibrator);
                    // The opacity is chosen from the flag before it flips. If the flag is false,
                    // the switch stays at 0 and the flag becomes true. On the next press it
                    // returns to 255 and the flag becomes false, which matches the rule in
                    // onCreateView.
                    if(activity.directionChanged)
                        vc.setAlpha(255);
                    else
                        vc.setAlpha(0);
                    // The switch sends no command of its own, on press or on release.
                    activity.directionChanged = !activity.directionChanged;


            }

        }

        private void onTouchUp(View view){
            vibrator.cancel();
            // Only up and down send a release, each for the finger that pressed it. Releasing the
            // switch only stops the vibration.
            if(view.getId() != R.id.motor_switch){
                ((ImageView) view).setAlpha(255);
                switch (view.getId()){
                    case(R.id.template8_button_up):
                        handleTouchUpCommand(schritt.getBilder().get(0), "0");
                        break;
                    case(R.id.template8_button_down):
                        handleTouchUpCommand(schritt.getBilder().get(1), "1");
                        break;
                }
            }
        }
    }


}
