/*
 * Robolectric tests of app start and the main screen: the splash screen's first and later starts,
 * the update reminder, the mode buttons gated on BaseActivity.connection_status, the back-to-exit
 * toast, the imprint, and the help PDF. popupMessage reads the latest dialog's alert_message text,
 * and the other test classes use it through a static import. Host.start runs before each test.
 * Time-bound steps advance the main Looper with idleFor, and asynchronous steps are polled with
 * Host.waitFor.
 */
package de.caldaria.android.warema;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import de.caldaria.android.warema.activities.AutoModeManualSelectActivity;
import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.ImprintActivity;
import de.caldaria.android.warema.activities.InstructionsActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.ManualModeActivity;
import de.caldaria.android.warema.activities.SplashScreenActivity;
import de.caldaria.android.warema.helper.Hodgepodge;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The message of the latest popup made by BaseActivity.getInfoPopup, or null. */
    static String popupMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing dialog, a closed dialog and a dialog without alert_message all give null, so a
        // dismissed popup counts as no popup. Callers use ShadowDialog.reset between steps so that
        // an older popup is not read.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.alert_message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void firstStartIndexesTheAssetImagesAndOpensTheMainScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals("Version :1.3.3", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // The first start indexes assets before it opens the main screen, so the test polls for up
        // to 20 instead of advancing a fixed time.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 20);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        // Indexing stores each asset image under its file name as the key, with its path relative
        // to the assets as the value. The first start also sets vibration to true.
        assertEquals("Universal/Logos/logo.png", Hodgepodge.getStringPreference(splash, "logo.png"));
        assertEquals("Englisch/Buttons/button_weiter_aktiv_englisch.png", Hodgepodge.getStringPreference(splash, "button_weiter_aktiv_englisch.png"));
        assertTrue(Hodgepodge.getBooleanPreference(splash, "vibration"));
    }

    @Test
    public void laterStartsOpenTheMainScreenAfterTwoSeconds() {
        // With save_path already saved, the splash screen takes the later-start path.
        Hodgepodge.savePreferences(RuntimeEnvironment.getApplication(), "save_path", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // Nothing has started at 1900 ms, and MainActivity has started by 2100 ms, which brackets
        // a two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUpdateReminderShowsWithoutUpdateAndFromThirtyDaysOn() {
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        // -1 saves no date at all, 10 is within the reminder window and 31 is past 30 days, so
        // only the 10-day case expects no popup.
        for (long daysAgo : new long[]{-1, 10, 31}) {
            ShadowDialog.reset();
            if (daysAgo >= 0) {
                // For example, 31 days stores a date 2,678,400,000 ms before now.
                Hodgepodge.savePreferences(RuntimeEnvironment.getApplication(), BaseActivity.LASTUPDATE, new Date(System.currentTimeMillis() - daysAgo * day));
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The message names the daysAgo case that failed.
            assertEquals("days ago: " + daysAgo, daysAgo == 10 ? null : main.getString(R.string.update_necessary), popupMessage());
        }
    }

    @Test
    public void theModeButtonsOpenOnlyWhileTheSmartboxIsFree() {
        // The state is set before MainActivity starts, so the first status the app reads is
        // "deny".
        Host.smartbox.setState("deny");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> "deny".equals(BaseActivity.connection_status), 20);
        // Drops popups left from the start, such as the update reminder when no LASTUPDATE is
        // saved, so the next popupMessage comes from the click.
        ShadowDialog.reset();

        // While the status is "deny", the manual button shows networkerror_c and starts nothing.
        main.findViewById(R.id.button_fa_manuell).performClick();
        assertEquals(main.getString(R.string.networkerror_c), popupMessage());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the status is "free", both mode buttons open their screens.
        Host.smartbox.setState("free");
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        main.findViewById(R.id.button_fa_automatisch).performClick();
        assertEquals(AutoModeManualSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button_fa_manuell).performClick();
        assertEquals(ManualModeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The instructions button opens while the status is "limited" as well.
        Host.smartbox.setState("limited");
        Host.waitFor(() -> "limited".equals(BaseActivity.connection_status), 20);
        main.findViewById(R.id.button_fa_instructions).performClick();
        assertEquals(InstructionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnceShowsTheStopToastAndArmsTheExitForTwoSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the stop toast; the activity keeps running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.stop), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // After 2100 ms the two-second window has passed, so the next back press counts as a first
        // press again and shows the toast instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals(main.getString(R.string.stop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theImprintShowsVersionAndLastUpdateAndBackReturnsToTheMainScreen() {
        Date lastUpdate = new Date();
        Hodgepodge.savePreferences(RuntimeEnvironment.getApplication(), BaseActivity.LASTUPDATE, lastUpdate);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_impressum);
        ImprintActivity imprint = Host.next(main);

        // The imprint's HTML reaches the WebView through loadData. It must show the version
        // shortened to "1.3", not "1.3.3", and the last update formatted by getCurrentTimeStamp.
        String html = shadowOf((WebView) imprint.findViewById(R.id.imprint_web_view)).getLastLoadData().data;
        assertTrue(html, html.contains("1.3") && !html.contains("1.3.3"));
        assertTrue(html, html.contains(Hodgepodge.getCurrentTimeStamp(lastUpdate)));

        // Back starts MainActivity explicitly and finishes the imprint.
        imprint.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(imprint).getNextStartedActivity().getComponent().getClassName());
        assertTrue(imprint.isFinishing());
    }

    @Test
    public void helpHandsTheLanguagesHelpPdfToAViewer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Places the help PDF the way the updater stores content: a file with a 32-character hash
        // name under STORAGE_ROOT, plus a PathEntry that maps that hash to
        // bilder/hilfe/Hilfe_DE.pdf.
        File stored = new File(Config.STORAGE_ROOT + "0123456789abcdef0123456789abcdef");
        Files.write(stored.toPath(), "%PDF-1.4 help".getBytes());
        new ContextHelper(main).getDatabaseHelper().getPathEntryDao().create(new PathEntry("0123456789abcdef0123456789abcdef",
                "bilder/hilfe/Hilfe_DE.pdf", PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0));

        // Help looks up the German help path, copies the stored bytes to temp/hilfe_de.pdf and
        // starts a viewer with a content URI from the app's provider.
        shadowOf(main).clickMenuItem(R.id.action_hilfe);

        Intent view = shadowOf(main).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("de.caldaria.android.warema.smart.provider", view.getData().getAuthority());
        assertEquals("%PDF-1.4 help", new String(Files.readAllBytes(new File(Config.STORAGE_ROOT + "temp/hilfe_de.pdf").toPath())));
    }
}
