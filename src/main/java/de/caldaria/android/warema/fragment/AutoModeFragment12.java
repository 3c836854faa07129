/*
 * Shows one square picture of the current step and turns a tap on it into navigation. onCreateView
 * inflates the template, loads the step's first picture through ImagePool and attaches a click
 * listener. A tap hands that same picture record to handleCommand, which either returns to the
 * main menu through stepChangeListener or asks it to switch to the step the record names.
 * onCreateView reads schritt without a check, so a step has to be in place before the view is
 * built.
 */
package de.caldaria.android.warema.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Bilder;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment12 extends AutoModeBaseFragment {

    private View rootView;

    public AutoModeFragment12(Schritte schritt) {
        this.schritt = schritt;
    }

    public AutoModeFragment12() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used for both width and height, so the picture is square; a content height of 800 px
        // gives 600 by 600, the cast dropping any fraction.
        int imageHeight = (int) (contentHeight * 0.75); // Bildhöhe

        rootView = inflater.inflate(R.layout.auto_mode_template_12, container, false);
        LinearLayout content = rootView.findViewById(R.id.auto_mode_template12_content);
        ImageView image1 = content.findViewById(R.id.template12_image1);

        // The step needs at least one picture, since get(0) on an empty list throws.
        ImagePool.setImage(image1, schritt.getBilder().get(0), imageHeight, imageHeight, activity);

        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture record is fetched from the step again at click time rather than
                // captured when the view is built.
                handleCommand(schritt.getBilder().get(0));
            }
        });

        return rootView;
    }

    /**
     * Umschalten zu neuer Seite oder Rückkehr zum Hauptmenü
     */
    private void handleCommand(Bilder bilder) {
        // A missing flag means the tap does nothing; 1 goes back to the main menu and every other
        // value, 0 included, moves to the step given by getNaechsterSchritt.
        if (bilder.getZurueckZumMenu() != null) {
            if (bilder.getZurueckZumMenu() == 1) {
                stepChangeListener.backToMain();
            } else {
                stepChangeListener.StepChanged(bilder.getNaechsterSchritt());
            }
        }
    }

    private void call(String telefonnummer) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telefonnummer, null));
            startActivity(callIntent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.no_call), Toast.LENGTH_LONG).show();
        }
    }
}
