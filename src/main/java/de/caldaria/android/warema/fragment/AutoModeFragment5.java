/*
 * Shows a single square picture of the current step with a caption beneath it and sends presses on
 * it to the touch commands of AutoModeBaseFragment. onCreateView sizes the image from the content
 * height, loads picture 0 through ImagePool and attaches an inline touch listener. A press
 * vibrates and calls handleTouchDownCommand with the picture and view. A release or cancel stops
 * the vibration, resets opacity and calls handleTouchUpCommand with index "0". The caption comes
 * from getTextFragment("0").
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
import de.caldaria.android.warema.layouts.MotorPagerLayout;

public class AutoModeFragment5 extends AutoModeBaseFragment {

    private static String TAG = "AutoModeFragment5";
    private View rootView;
    private ImageView button_fa_next;
    private boolean response = false;
    private MotorPagerLayout buttons;
    public AutoModeFragment5(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment5() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used as width and height, so the picture is square: a content height of 800 px gives
        // 520.
        int imageHeight = (int) (contentHeight * 0.65); // Bildhöhe

        rootView = inflater.inflate(R.layout.auto_mode_template_5, container, false);
        LinearLayout content = rootView.findViewById(R.id.auto_mode_template5_content);
        button_fa_next = rootView.findViewById(R.id.am_next);
        // Declared final so the anonymous listener below can capture it and reset its opacity on
        // release.
        final ImageView image = rootView.findViewById(R.id.template5_image);
        // The step must hold at least one picture, since get(0) on an empty list throws.
        ImagePool.setImage(image, schritt.getBilder().get(0), imageHeight, imageHeight, activity);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // Vibration here is started with the activity as context rather than
                        // getContext().
                        Hodgepodge.startVibration(activity, vibrator);
                        handleTouchDownCommand(schritt.getBilder().get(0), image);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        // On release or cancel the vibration is stopped and opacity restored
                        // before the up command for index "0" is sent.
                        vibrator.cancel();
                        image.setAlpha(255);
                        handleTouchUpCommand(schritt.getBilder().get(0), "0");
                        break;
                    }
                }
                // Returning true for every event keeps ACTION_UP coming to this listener. Actions
                // other than DOWN, UP and CANCEL fall through untouched.
                return true;
            }
        });

        TextView textView = rootView.findViewById(R.id.template5_text);
        // The caption is the step's text fragment for key "0", set once when the view is built.
        textView.setText(getTextFragment("0"));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
