/*
 * Robolectric tests of the settings screen: the language picker and the vibration switch. setUp
 * starts Host, builds MainActivity and opens SettingsActivity through the action_settings menu
 * item, so each test begins on a fresh settings screen. Each effect is checked both on screen and
 * through the Hodgepodge preference helpers that other screens read.
 */
package de.caldaria.android.warema;

import android.content.Context;
import android.os.Vibrator;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import de.caldaria.android.warema.activities.ImprintActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.SettingsActivity;
import de.caldaria.android.warema.activities.SplashScreenActivity;
import de.caldaria.android.warema.helper.Hodgepodge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static de.caldaria.android.warema.StartAndMainTest.popupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = Host.next(main);
    }

    /**
     * Reads from whatever settings currently refers to, so it keeps working after the field is
     * reassigned to a newly built screen.
     */
    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingALanguageSavesAppliesAndRelabels() {
        NumberPicker picker = (NumberPicker) settings.findViewById(R.id.numberpicker);
        assertEquals(0, picker.getValue());
        assertEquals("Einstellungen", text(R.id.header_title));

        // Calls the picker's listener directly with a change from 0 to 1, the way a user scroll
        // would. That single call must save, apply and relabel.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);

        // The picker index is the saved language: 1 gives English, and R.string.language then
        // resolves to "en".
        assertEquals(1, Hodgepodge.getLanguage(settings));
        assertEquals("en", settings.getString(R.string.language));
        assertEquals("Settings", text(R.id.header_title));
        assertEquals("Language", text(R.id.lang));
        assertEquals("Vibration", text(R.id.switch_text));
        assertEquals("English", picker.getDisplayedValues()[picker.getValue()]);
        assertEquals("The language has been changed.", popupMessage());
        // A newly built screen is also in English, so the change applies to the whole app and not
        // only to the settings screen.
        ImprintActivity imprint = Robolectric.buildActivity(ImprintActivity.class).setup().get();
        assertEquals("Imprint", ((TextView) imprint.findViewById(R.id.header_title)).getText().toString());

        // Going back to index 0 restores German.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 0);
        assertEquals("de", settings.getString(R.string.language));
        assertEquals("Einstellungen", text(R.id.header_title));

        // Back leaves settings by explicitly starting MainActivity.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVibrationSwitchIsSavedAndKeptOverTheNextStart() {
        // Saves true first and then builds a new SettingsActivity, so the switch must take its
        // starting state from the preference.
        Hodgepodge.savePreferences(settings, "vibration", true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat vibration = (SwitchCompat) settings.findViewById(R.id.switch_vibration);
        assertTrue(vibration.isChecked());

        // One click turns vibration off and also records vibration_set. The splash start that
        // follows must leave the choice at false.
        vibration.performClick();
        assertFalse(Hodgepodge.getVibration(settings));
        assertTrue(Hodgepodge.getBooleanPreference(settings, "vibration_set"));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertFalse(Hodgepodge.getVibration(settings));

        // startVibration follows the preference: with it off nothing vibrates, and after the
        // switch is turned back on the vibrator runs.
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        Hodgepodge.startVibration(settings, vibrator);
        assertFalse(shadowOf(vibrator).isVibrating());
        vibration.performClick();
        Hodgepodge.startVibration(settings, vibrator);
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
