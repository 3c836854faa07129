/*
 * Shows the introductory auto-mode page: it inflates template 0, pads the content relative to
 * screen height and fills five text views with the step's text blocks "0" to "4" in the app
 * language.
 */
package de.caldaria.android.warema.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment0 extends AutoModeBaseFragment {

    private int paddig_textview;

    public AutoModeFragment0() {
    }

    /**
     * The step is handed over by constructor instead of through arguments, so the lint check on
     * fragment constructors is suppressed.
     */
    @SuppressLint("ValidFragment")
    public AutoModeFragment0(Schritte schritt) {
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(
                R.layout.auto_mode_template_0, container, false);

        RelativeLayout content = rootView.findViewById(R.id.auto_mode_template0_content);

        // One percent of screen height, e.g. 2000 px gives 20 px at the sides and bottom and 40 px
        // at the top.
        int padding = (int) (screenHeight * 0.01);
        paddig_textview = (int) (screenHeight * 0.008);
        content.setPadding(padding, padding * 2, padding, padding);

        TextView manufacturerText = rootView.findViewById(R.id.manufacturer_text);
        TextView autoTurnOffText = rootView.findViewById(R.id.automatic_shut_down_text);
        TextView upperEndpositionText = rootView.findViewById(R.id.upper_end_text);
        TextView sinkEndpositionText = rootView.findViewById(R.id.lower_end_text);
        TextView operationText = rootView.findViewById(R.id.use_text);

        // Each view takes the block whose id matches; an absent id leaves that view empty.
        manufacturerText.setText(getTextFragment("0"));
        autoTurnOffText.setText(getTextFragment("1"));
        upperEndpositionText.setText(getTextFragment("2"));
        sinkEndpositionText.setText(getTextFragment("3"));
        operationText.setText(getTextFragment("4"));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
