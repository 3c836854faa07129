/*
 * Drives the motor guide screen under Robolectric and checks which command strings the Smartbox
 * server receives for each touch, how titles, progress and the next and previous buttons change,
 * and how help, service and exit leave the guide. One test walks a sample motor from the main
 * screen through content update and automatic-mode selection to the last step. The other tests
 * build a one- or two-step guide from inline JSON through guide(). Every helper reads the shared
 * pager field, so they act on whichever activity was built last, and setUp resets Host before each
 * test.
 */
package de.caldaria.android.warema;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import de.caldaria.android.warema.activities.AutoModeManualSelectActivity;
import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.MotorPagerActivity;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.json.motor.MotorJson;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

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
import org.robolectric.shadows.ShadowProgressDialog;

import static de.caldaria.android.warema.StartAndMainTest.popupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * The guide activity under test, set by walkThroughASampleMotor or guide() and read by every
     * helper; calling a helper before either has set it would fail on null.
     */
    private MotorPagerActivity pager;

    @Before
    public void setUp() throws Exception {
        // Host.start clears the recorded commands and the static connection state, so each test
        // starts like a fresh app launch with an empty command list.
        Host.start();
    }

    /**
     * Sends one single-pointer event at (1,1) on the view and asserts that the Smartbox receives
     * exactly the expected commands in order. With no expected strings, Host.sent waits for zero
     * commands, and the assertion then proves that none arrived during its settling time.
     */
    private void touch(int id, int action, String... expected) {
        View view = pager.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        // Host.sent waits until at least expected.length new commands exist and then returns every
        // new one, so an extra command also makes the equality fail.
        assertEquals(Arrays.asList(expected), Host.sent(() -> view.dispatchTouchEvent(event), expected.length));
    }

    /** Press and release: the touch-down commands, then the touch-up commands. */
    private void push(int id, String down, String up) {
        touch(id, MotionEvent.ACTION_DOWN, down);
        touch(id, MotionEvent.ACTION_UP, up);
    }

    /**
     * Draining the main looper after the click lets the step change and its layout finish before
     * the caller asserts on the new step.
     */
    private void next() {
        pager.findViewById(R.id.am_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) pager.findViewById(R.id.header_title)).getText().toString();
    }

    /**
     * The current title is the failure message, so a missing image names the step it belongs to.
     */
    private void shows(int imageId) {
        assertNotNull(title(), ((ImageView) pager.findViewById(imageId)).getDrawable());
    }

    @Test
    public void walkThroughASampleMotor() {
        // The walk needs downloaded content, so the update through settings runs first, and
        // automatic mode is opened only once the connection status is "free".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.update(main);
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        main.findViewById(R.id.button_fa_automatisch).performClick();
        AutoModeManualSelectActivity selection = Host.next(main);
        // The motor list sits in the selection screen's first fragment; position 1 is tapped only
        // after its view holder exists.
        RecyclerView motors = selection.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_recycler_view);
        Host.waitFor(() -> motors.findViewHolderForAdapterPosition(1) != null, 5);
        Host.tap(motors, 1);
        pager = Host.next(selection);
        ProgressBar progress = pager.findViewById(R.id.progress_view);
        View info = pager.findViewById(R.id.animatedView);

        assertEquals("Antriebsinformation", title());
        assertEquals("Hersteller: Alpha", ((TextView) pager.findViewById(R.id.manufacturer_text)).getText().toString());
        assertEquals("Bedienung mit Taster", ((TextView) pager.findViewById(R.id.use_text)).getText().toString());
        assertEquals(View.VISIBLE, info.getVisibility());
        assertNotNull(((ImageView) pager.findViewById(R.id.drawable_info_image)).getDrawable());
        // The info panel starts pushed out to a negative left margin. The first am_info click
        // animates it to 0 and the second returns it to the same margin, each after one second of
        // looper time.
        int closed = ((RelativeLayout.LayoutParams) info.getLayoutParams()).leftMargin;
        assertTrue(closed < 0);
        pager.findViewById(R.id.am_info).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RelativeLayout.LayoutParams) info.getLayoutParams()).leftMargin);
        pager.findViewById(R.id.am_info).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(closed, ((RelativeLayout.LayoutParams) info.getLayoutParams()).leftMargin);

        next();
        assertEquals("Fahrtrichtung prüfen", title());
        assertEquals(1, progress.getProgress());
        shows(R.id.template1_image1);
        // Next stays unclickable after the first button's press and release and becomes clickable
        // only once the second button has also been pressed and released.
        assertFalse(pager.findViewById(R.id.am_next).isClickable());
        push(R.id.template1_image1, "A:1#H:1", "A:0#H:0");
        assertFalse(pager.findViewById(R.id.am_next).isClickable());
        push(R.id.template1_image2, "B:1#H:1", "B:0#H:0");
        assertTrue(pager.findViewById(R.id.am_next).isClickable());

        next();
        shows(R.id.template2_image3);
        push(R.id.template2_image3, "B:1#H:1", "B:0#H:0");
        // Back from the second step returns to "Fahrtrichtung prüfen" with progress 1 again; the
        // two next() calls then pass step 2 to reach programming mode.
        pager.findViewById(R.id.am_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fahrtrichtung prüfen", title());
        assertEquals(1, progress.getProgress());
        next();
        next();

        assertEquals("Programmiermodus", title());
        shows(R.id.template3_image2);
        View auto = pager.findViewById(R.id.template3_image1);
        long now = android.os.SystemClock.uptimeMillis();
        // The two commands are collected over the whole down, back, up sequence. The touch-down
        // opens a progress dialog, and back while it shows does not finish the activity.
        // Afterwards the guide moves to "Obere Endlage" on its own, and the dialog is closed.
        assertEquals(Arrays.asList("C:1#H:1", "C:0#H:0"), Host.sent(() -> {
            auto.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
            pager.onBackPressed();
            assertFalse(pager.isFinishing());
            auto.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }, 2));
        Host.waitFor(() -> "Obere Endlage".equals(title()), 20);
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

        assertEquals("Fahren Sie in die obere Endlage.", ((TextView) pager.findViewById(R.id.template4_text)).getText().toString());
        shows(R.id.template4_image1);
        next();
        shows(R.id.template5_image);
        push(R.id.template5_image, "E:1#H:1", "E:0#H:0");
        next();
        shows(R.id.template6_image2);
        next();
        shows(R.id.template7_image4);
        push(R.id.template7_image4, "E:1#H:1", "E:0#H:0");
        next();

        assertEquals("Drehrichtung", title());
        // The up button sends A at first; after motor_switch is touched the same button sends B,
        // so the switch swaps the commands of that button.
        push(R.id.template8_button_up, "A:1#H:1", "A:0#H:0");
        touch(R.id.motor_switch, MotionEvent.ACTION_DOWN);
        push(R.id.template8_button_up, "B:1#H:1", "B:0#H:0");
        next();

        assertEquals("Selbsthaltung", title());
        assertFalse(pager.findViewById(R.id.am_next).isClickable());
        // Next starts off here. Releasing image1 sends nothing, so only stop sends the off
        // commands for A and B. After selflock is touched, image2 sends both its down and up
        // commands, and next becomes clickable.
        touch(R.id.template9_image1, MotionEvent.ACTION_DOWN, "A:1#H:1");
        touch(R.id.template9_image1, MotionEvent.ACTION_UP);
        touch(R.id.template9_stop, MotionEvent.ACTION_DOWN, "A:0#H:0", "B:0#H:0");
        touch(R.id.template9_stop, MotionEvent.ACTION_UP);
        touch(R.id.selflock, MotionEvent.ACTION_DOWN);
        push(R.id.template9_image2, "B:1#H:1", "B:0#H:0");
        assertTrue(pager.findViewById(R.id.am_next).isClickable());
        next();

        shows(R.id.template10_image4);
        // A touch-down alone on template10_image3 moves the guide to the Service step; no click is
        // needed.
        touch(R.id.template10_image3, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Service", title());
        pager.findViewById(R.id.template11_image2).performClick();
        // The service image starts a dial intent whose tel: URI is built from the t_service
        // string.
        Intent dial = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.fromParts("tel", pager.getString(R.string.t_service), null), dial.getData());
        pager.findViewById(R.id.template11_image1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Fertig", title());
        // Progress reaches 12 on the last step. ShadowDialog.reset drops earlier dialogs, so
        // popupMessage reads the exit confirmation raised by back, and template12_image1 then
        // starts MainActivity.
        assertEquals(12, progress.getProgress());
        ShadowDialog.reset();
        pager.onBackPressed();
        assertEquals(pager.getString(R.string.exit_text), popupMessage());
        pager.findViewById(R.id.template12_image1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    /** A motor of one step with the given template and images, as the guide gets it. */
    private MotorPagerActivity guide(String step) {
        // Builds a motor with id 9 around the given step list and passes it as the "motor" extra.
        // Each call creates a new activity and replaces pager.
        MotorJson motor = new Gson().fromJson("{\"motorId\":9,\"schritte\":[" + step + "]}", MotorJson.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MotorPagerActivity.class).putExtra("motor", motor);
        pager = Robolectric.buildActivity(MotorPagerActivity.class, intent).setup().get();
        return pager;
    }

    /**
     * The caller's fields follow a comma inside the object, so they must be complete JSON members
     * with no leading comma.
     */
    private static String bild(String fields) {
        return "{\"nameDeutschPassiv\":\"button_ok_passiv.png\",\"nameDeutschAktiv\":\"\",\"befehlTouchUp\":\"\"," + fields + "}";
    }

    @Test
    public void eachFingerReleasesTheButtonItPressedAlsoWhenTheGestureIsCancelled() {
        // Template, first and second button; each step's buttons send A to D.
        int[][] templates = {{1, R.id.template1_image1, R.id.template1_image2}, {2, R.id.template2_image1, R.id.template2_image2},
                {3, R.id.template3_image1, R.id.template3_image2}, {4, R.id.template4_image1, R.id.template4_image2},
                {5, R.id.template5_image, 0}, {6, R.id.template6_image1, R.id.template6_image2},
                {7, R.id.template7_image1, R.id.template7_image2}, {8, R.id.template8_button_up, R.id.template8_button_down},
                {9, R.id.template9_image1, R.id.template9_image2}, {10, R.id.template10_image1, R.id.template10_image2}};
        // Four image entries in the order A, B, C and D, each sending "X:1" on touch-down and
        // "X:0" on touch-up, so a template's first button sends A and its second sends B.
        String bilder = java.util.stream.Stream.of("A", "B", "C", "D").map(c -> "{\"nameDeutschPassiv\":\"button_ok_passiv.png\","
                + "\"nameDeutschAktiv\":\"\",\"befehlTouchDown\":\"" + c + ":1\",\"befehlTouchUp\":\"" + c + ":0\"}")
                .collect(java.util.stream.Collectors.joining(","));
        // In each template a first finger goes down on one button and a second on the other; the
        // first ends with UP and the second with CANCEL, and each must send only its own off
        // command. Template 5 has a single button (0 marks no second one), so its one press ends
        // with CANCEL. Template 9 gets selflock touched first, as in the walk-through, where
        // release sent nothing until then.
        for (int[] t : templates) {
            guide("{\"schrittId\":0,\"templateId\":" + t[0] + ",\"vorherigerSchritt\":-1,\"naechsterSchritt\":-1,\"bilder\":[" + bilder + "]}");
            if (t[0] == 9) {
                touch(R.id.selflock, MotionEvent.ACTION_DOWN);
            }
            touch(t[1], MotionEvent.ACTION_DOWN, "A:1");
            if (t[2] == 0) {
                touch(t[1], MotionEvent.ACTION_CANCEL, "A:0");
                continue;
            }
            touch(t[2], MotionEvent.ACTION_DOWN, "B:1");
            touch(t[1], MotionEvent.ACTION_UP, "A:0");
            touch(t[2], MotionEvent.ACTION_CANCEL, "B:0");
        }
    }

    @Test
    public void aStepWhoseInfoImageIsMissingKeepsNoRecycledBitmap() throws Exception {
        // The missing step names an info image that has no path entry. It is built alone first so
        // that pager exists as the context for ContextHelper. The stored file is then registered
        // as bilder/info.png, so step 0 of the two-step guide shows a bitmap. After next, the view
        // may hold no bitmap, but not a recycled one.
        String missing = "{\"schrittId\":1,\"templateId\":0,\"vorherigerSchritt\":0,\"naechsterSchritt\":-1,\"informationsbildDeutsch\":\"fehlt.png\"}";
        guide(missing);
        Files.copy(new File("stubs/content/bilder/info_alpha_de.png").toPath(), new File(Config.STORAGE_ROOT + "00112233445566778899aabbccddeeff").toPath());
        new ContextHelper(pager).getDatabaseHelper().getPathEntryDao().create(new PathEntry("00112233445566778899aabbccddeeff",
                "bilder/info.png", PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0));
        guide("{\"schrittId\":0,\"templateId\":0,\"vorherigerSchritt\":-1,\"naechsterSchritt\":1,\"informationsbildDeutsch\":\"info.png\"}," + missing);
        ImageView info = pager.findViewById(R.id.drawable_info_image);
        assertNotNull(((BitmapDrawable) info.getDrawable()).getBitmap());
        next();
        Bitmap shown = ((BitmapDrawable) info.getDrawable()).getBitmap();
        assertTrue(shown == null || !shown.isRecycled());
    }

    @Test
    public void textsFollowTheIdAndTheLanguage() throws Exception {
        // Language preference 1 plus updateLanguage makes the guide use the English fields: the
        // title becomes "Title" and text id 1 becomes "one". The later entry with the same id and
        // only English text does not replace the first, and the empty first entry sets nothing.
        Hodgepodge.savePreferences(RuntimeEnvironment.getApplication(), "lang", 1);
        Hodgepodge.updateLanguage(RuntimeEnvironment.getApplication());
        guide("{\"schrittId\":0,\"templateId\":0,\"titelDeutsch\":\"Titel\",\"titelEnglisch\":\"Title\",\"vorherigerSchritt\":-1,\"naechsterSchritt\":-1,"
                + "\"texte\":[{},{\"id\":\"1\",\"textDeutsch\":\"eins\",\"textEnglisch\":\"one\"},{\"id\":\"1\",\"textEnglisch\":\"later\"}]}");
        assertEquals("Title", title());
        assertEquals("one", ((TextView) pager.findViewById(R.id.automatic_shut_down_text)).getText().toString());
        assertEquals("", ((TextView) pager.findViewById(R.id.manufacturer_text)).getText().toString());
        // Without a next step the next button stays off; step 0 keeps back usable; back leaves at once.
        assertFalse(pager.findViewById(R.id.am_next).isClickable());
        assertTrue(pager.findViewById(R.id.am_previous).isClickable());
        // Unlike the walk-through's first step, the info panel is invisible for this step.
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.animatedView).getVisibility());

        // Help asks before it leaves the guide, then opens the English help.
        Files.write(new File(Config.STORAGE_ROOT + "0123456789abcdef0123456789abcdef").toPath(), "%PDF help".getBytes());
        // Before OK no activity starts; after OK the guide starts a view intent and then
        // MainActivity, and it copies the registered PDF to temp/hilfe_en.pdf under the storage
        // root.
        new ContextHelper(pager).getDatabaseHelper().getPathEntryDao().create(new PathEntry("0123456789abcdef0123456789abcdef",
                "bilder/hilfe/Hilfe_EN.pdf", PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0));
        shadowOf(pager).clickMenuItem(R.id.action_hilfe);
        assertEquals("Do you really want to leave the motor guide?", popupMessage());
        assertEquals(null, shadowOf(pager).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        Intent view = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(Config.STORAGE_ROOT + "temp/hilfe_en.pdf").isFile());

        // The guide is rebuilt from the same intent, so the help exit above does not affect what
        // back does.
        pager = Robolectric.buildActivity(MotorPagerActivity.class, pager.getIntent()).setup().get();
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void aButtonWithoutCommandGoesToTheMenuBeforeTheNextStepBeforeTheDriveInformation() {
        // Step 4 has no previous step, a next step 5, and gesperrtBisBildTouchUp ["1"], so
        // activateNextButton("0") for the other index leaves next off. Both buttons have empty
        // touch-down commands. The first has zurueckZumMenu 1, and its touch-down starts
        // MainActivity although it also names a next step and the info flag. The second has
        // neither a menu flag nor a next step; its touch-down finishes the guide, and its release
        // sends no command yet turns next on.
        String step = "{\"schrittId\":4,\"templateId\":1,\"vorherigerSchritt\":-1,\"naechsterSchritt\":5,\"gesperrtBisBildTouchUp\":[\"1\"],\"bilder\":["
                + bild("\"befehlTouchDown\":\"\",\"zurueckZumMenu\":1,\"naechsterSchritt\":5,\"zurueckZurAntriebsInfo\":1") + ","
                + bild("\"befehlTouchDown\":\"\",\"zurueckZumMenu\":0,\"naechsterSchritt\":-1,\"zurueckZurAntriebsInfo\":1") + "]}";
        guide(step);
        assertFalse(pager.findViewById(R.id.am_previous).isClickable());
        assertFalse(pager.findViewById(R.id.am_next).isClickable());
        pager.activateNextButton("0");
        assertFalse(pager.findViewById(R.id.am_next).isClickable());

        touch(R.id.template1_image1, MotionEvent.ACTION_DOWN);
        assertEquals(MainActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        guide(step);
        touch(R.id.template1_image2, MotionEvent.ACTION_DOWN);
        assertTrue(pager.isFinishing());
        assertEquals(Collections.emptyList(), Host.sent(() -> touch(R.id.template1_image2, MotionEvent.ACTION_UP), 0));
        assertTrue(pager.findViewById(R.id.am_next).isClickable());
    }
}
