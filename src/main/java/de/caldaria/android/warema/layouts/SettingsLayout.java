/*
 * Fills a settings screen with a language picker, an update button and a vibration switch, sized
 * from the screen dimensions cached by the constructor. onAttachedToWindow looks up and keeps the
 * views, fills the picker from R.array.language and selects the index returned by
 * Hodgepodge.getLanguage. It then loads the update button image. refreshView reapplies all texts,
 * the picker labels, the selection and the update image from the current resources. It relies on
 * the fields set during onAttachedToWindow, so it must be called after attachment.
 */
package de.caldaria.android.warema.layouts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;

public class SettingsLayout extends RelativeLayout {


    private TextView view;
    private TextView lang;
    protected String[] languages;
    protected NumberPicker language_picker;
    private ImageView update_button;
    private int screenWidth;
    private int screenHeight;
    private TextView update_text;
    private TextView switch_text;

    public SettingsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();


        // The content gets 10% of the screen width on each side, for example 108 px on a 1080 px
        // screen; the vibration switch later reuses half of it, 54 px.
        int margin = (int) (screenWidth * 0.1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.settingscontent).getLayoutParams();
        params.setMargins(margin, 0, margin, 0);


        view = findViewById(R.id.header_title);
        view.setText(R.string.settings);
        lang = findViewById(R.id.lang);
        update_text = findViewById(R.id.update);
        NumberPicker numberpicker = findViewById(R.id.numberpicker);
        languages = getResources().getStringArray(R.array.language);

        // This is the same view as numberpicker, found by the same id, so setup calls on either
        // name affect one picker.
        language_picker = findViewById(R.id.numberpicker);
        language_picker.setDisplayedValues(languages);
        // Values run from 0 to languages.length - 1, one per displayed label, so the index from
        // Hodgepodge.getLanguage must fall within that range.
        language_picker.setMaxValue(languages.length - 1);
        numberpicker.setMinValue(0);

        int language = Hodgepodge.getLanguage(getContext());
        language_picker.setValue(language);
        numberpicker.setWrapSelectorWheel(true);

        Hodgepodge.SetNumberPickerTextColorAndSize(
                numberpicker, getResources().getColor(R.color.warema_grey_6),
                TypedValue.COMPLEX_UNIT_SP,
                20.f,
                Typeface.NORMAL
        );
        update_button = findViewById(R.id.update_button);

        // The button view is 20% of the screen height, while its images are loaded at full screen
        // width and 10% of the height; a 1080 × 2000 screen gives a 400 px view height and 1080 ×
        // 200 px images.
        update_button.getLayoutParams().height = (int) (screenHeight * 0.2);
        switch_text = findViewById(R.id.switch_text);

        switchUpdateImageByLanguage(update_button);
        SwitchCompat switchView = findViewById(R.id.switch_vibration);
        ((LinearLayout.LayoutParams)switchView.getLayoutParams()).rightMargin = margin / 2;

    }


    public void refreshView() {
        view.setText(R.string.settings);
        update_text.setText(R.string.update);
        lang.setText(R.string.lang);

        // NumberPicker requires the new labels to cover the range set in onAttachedToWindow, so
        // the array must keep at least as many entries.
        language_picker.setDisplayedValues(getResources().getStringArray(R.array.language));

        int selected_language = Hodgepodge.getLanguage(getContext());
        language_picker.setValue(selected_language);

        switchUpdateImageByLanguage(update_button);
        switch_text.setText(R.string.vibration);


    }

    public void switchUpdateImageByLanguage(ImageView view) {

        ImageObject active_picture;
        ImageObject passive_picture;
        // For English resources, each image entry is rewritten by replacing "Deutsch" and
        // "deutsch" with "Englisch" and "englisch"; for any other language value, the entries load
        // unchanged.
        if (getResources().getString(R.string.language).equals("en")) {

            active_picture = ImagePool.loadImage(DataFetcher.imageMap.get("UPDATE_ACTIVE").replace("Deutsch", "Englisch")
                    .replace("deutsch", "englisch"), getResources(), screenWidth, (int) (screenHeight * 0.1), false);
            passive_picture = ImagePool.loadImage(DataFetcher.imageMap.get("UPDATE_PASSIVE").replace("Deutsch", "Englisch")
                    .replace("deutsch", "englisch"), getResources(), screenWidth, (int) (screenHeight * 0.1), false);

        } else {
            active_picture = ImagePool.loadImage(DataFetcher.imageMap.get("UPDATE_ACTIVE"), getResources(), screenWidth, (int) (screenHeight * 0.1), false);
            passive_picture = ImagePool.loadImage(DataFetcher.imageMap.get("UPDATE_PASSIVE"), getResources(), screenWidth, (int) (screenHeight * 0.1), false);

        }
        view.setImageDrawable(ImagePool.getStateListDrawable(active_picture.image, passive_picture.image, getResources()));
    }
}
