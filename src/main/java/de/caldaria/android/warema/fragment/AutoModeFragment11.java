/*
 * Shows a step with two tappable pictures. The first is the step's own picture and navigates; the
 * second is a service picture that opens the phone dialer. Unlike the touch-driven pages, it uses
 * click listeners and sends no motor command. handleCommand only reads the picture's menu and
 * next-step values and passes them to the step-change listener.
 */
package de.caldaria.android.warema.fragment;

import android.annotation.SuppressLint;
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
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Bilder;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment11 extends AutoModeBaseFragment {

    private View rootView;

    public AutoModeFragment11() {
    }

    @SuppressLint("ValidFragment")
    public AutoModeFragment11(Schritte schritt) {
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        int imageWidth = (int) (screenWidth * 0.90);
        int imageHeight = (int) (imageWidth / 3.88461538462);
        int imageMargin = (int) (screenHeight * 0.02);

        rootView = inflater.inflate(
                R.layout.auto_mode_template_11, container, false);

        LinearLayout content = rootView.findViewById(R.id.auto_mode_template11_content);

        ImageView iv1 = content.findViewById(R.id.template11_image1);
        ((LinearLayout.LayoutParams) iv1.getLayoutParams()).bottomMargin = imageMargin;


        ImageView iv2 = content.findViewById(R.id.template11_image2);
        ((LinearLayout.LayoutParams) iv2.getLayoutParams()).bottomMargin = imageMargin;

        ImagePool.setImage(iv1, schritt.getBilder().get(0), imageWidth, imageHeight, activity);
        // The service picture uses the active and passive drawables from DataFetcher.imageMap
        // instead of step data.
        ImagePool.setDrawableImage(iv2, DataFetcher.imageMap.get("T_SERVICE_ACTIVE"), DataFetcher.imageMap.get("T_SERVICE_PASSIVE"), imageWidth, imageHeight, getContext(), false);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCommand(schritt.getBilder().get(0));
            }
        });

        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(getString(R.string.t_service));
            }
        });

        return rootView;
    }

    private void handleCommand(Bilder bilder) {
        Integer exit = bilder.getZurueckZumMenu();

        // A null menu value leaves the tap without effect; 1 returns to the main menu and any
        // other value loads the next step, e.g. 0 with next step 5 loads step 5.
        if (exit != null) {

            if (bilder.getZurueckZumMenu() == 1) {
                stepChangeListener.backToMain();
            } else {
                stepChangeListener.StepChanged(bilder.getNaechsterSchritt());
            }
        }
    }

    private void call(String telefonnummer) {

        try {
            // ACTION_DIAL opens the dialer with the number from R.string.t_service filled in and
            // leaves placing the call to the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",telefonnummer, null));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.no_call), Toast.LENGTH_LONG).show();
        }
    }
}
