/*
 * Drives the tabs of the manual mode screen under Robolectric and checks the exact command strings
 * the Smartbox server receives for each finger going down or up on the grid cells. setUp starts
 * Host, waits for a free connection, opens manual mode from the main screen and keeps the
 * ActivityController so a test can run pause, stop and destroy. openTab selects a tab, confirms
 * its lock screen and returns what both actions sent. press and release then touch single cells
 * through Host.touch.
 */
package de.caldaria.android.warema;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.ManualModeActivity;
import de.caldaria.android.warema.helper.Enums;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManualModeTest {

    /**
     * Selecting any tab sends OFF once. Some tabs then send a start command that begins with OFF
     * when the lock screen is confirmed.
     */
    private static final String OFF = Enums.deactivationCommandComplet;
    private ActivityController<ManualModeActivity> controller;
    private ManualModeActivity manual;

    @Before
    public void setUp() throws Exception {
        Host.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        main.findViewById(R.id.button_fa_manuell).performClick();
        controller = Robolectric.buildActivity(ManualModeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        manual = controller.get();
        // An empty action with count 0 only runs the looper and waits, so commands sent during
        // startup arrive before a test takes its own command count.
        Host.sent(() -> { }, 0);
    }

    private RecyclerView grid() {
        return manual.findViewById(R.id.default_grid);
    }

    private View cell(int position) {
        // getChildAt uses the child index, which matches the adapter position only while all cells
        // are laid out as children; openTab waits for the expected count.
        return grid().getChildAt(position);
    }

    /** A finger goes down (or up) on the cell, and the Smartbox receives just these commands. */
    private void press(int position, String... expected) {
        assertEquals(Arrays.asList(expected), Host.sent(() -> Host.touch(grid(), MotionEvent.ACTION_DOWN, cell(position)), expected.length));
    }

    private void release(int position, String... expected) {
        assertEquals(Arrays.asList(expected), Host.sent(() -> Host.touch(grid(), MotionEvent.ACTION_UP, cell(position)), expected.length));
    }

    /** Selects the tab and confirms the lock screen; returns the commands both sent. */
    private List<String> openTab(int tab, int header, int cells, int starts) {
        // The tab click must send exactly one command. After 600 ms of looper time the lock
        // fragment is visible, and OK hides it and sends the given number of start commands.
        List<String> sent = Host.sent(() -> manual.findViewById(tab).performClick(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View lock = manual.findViewById(R.id.manual_mode_lock_fragment);
        assertEquals(View.VISIBLE, lock.getVisibility());
        sent.addAll(Host.sent(() -> manual.findViewById(R.id.okbutton).performClick(), starts));
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertEquals(manual.getString(header), ((TextView) manual.findViewById(R.id.header_title)).getText().toString());
        assertNotNull(((ImageView) manual.findViewById(R.id.display)).getDrawable());
        Host.waitFor(() -> grid().getChildCount() == cells, 5);
        return sent;
    }

    @Test
    public void standardTabDrivesUpDownAndFollowsItsRules() {
        // The standard tab has six cells, and confirming its lock screen sends nothing beyond the
        // tab's OFF.
        assertEquals(Arrays.asList(OFF), openTab(R.id.nav_standard, R.string.manual_mode_default, 6, 0));

        // Cell 1 sends A and cell 5 sends B, each only while held; cell 0 toggles the direction,
        // cell 4 toggles self-locking and cell 3 stops.
        press(1, "A:1#H:1");
        release(1, "A:0#H:0");
        press(5, "B:1#H:1");
        release(5, "B:0#H:0");

        // The direction swaps A and B.
        press(0);
        press(1, "B:1#H:1");
        release(1, "B:0#H:0");
        press(0);

        // With self-locking the release keeps the motor running until stop.
        press(4);
        press(1, "A:1#H:1");
        release(1);
        press(5);
        press(3, "A:0#B:0#H:0");
        press(4);

        // Switching self-locking off ends the locked movement and shows the changed direction again.
        press(0);
        press(4);
        press(1, "B:1#H:1");
        release(1);
        press(4, "A:0#B:0#H:0");
        assertEquals(0, ((ImageView) cell(0)).getImageAlpha());
        press(0);

        // Programming while a direction is held keeps that direction and adds G.
        press(1, "A:1#H:1");
        // A second finger on cell 2 while cell 1 is held adds B to the held A. Lifting that finger
        // sends B:0, repeats A:1#H:1 and then sends G:1 as a separate command.
        assertEquals(Arrays.asList("A:1#B:1#H:1"), Host.sent(() -> Host.touch(grid(), MotionEvent.ACTION_POINTER_DOWN, cell(1), cell(2)), 1));
        assertEquals(Arrays.asList("B:0", "A:1#H:1", "G:1"), Host.sent(() -> Host.touch(grid(), MotionEvent.ACTION_POINTER_UP, cell(1), cell(2)), 3));
        release(1, "A:0#H:0");

        // Dismissing the lock screen leaves and switches everything off.
        manual.findViewById(R.id.dismissbutton).performClick();
        assertTrue(manual.isFinishing());
        // Pausing, stopping and destroying the finishing activity sends OFF twice more.
        assertEquals(Arrays.asList(OFF, OFF), Host.sent(() -> controller.pause().stop().destroy(), 2));
    }

    @Test
    public void twoTeTab() {
        // On this tab OFF is sent twice, and cell 1 sends G with H on press and release.
        assertEquals(Arrays.asList(OFF, OFF), openTab(R.id.nav_2lte, R.string.manual_mode_2te, 6, 1));
        press(1, "G:1#H:1");
        release(1, "G:0#H:0");
    }

    @Test
    public void smiTab() {
        // The start command appends G:1#H:1 to OFF. Cell 1 sends A:1 without H on press, and its
        // release clears both A and B.
        assertEquals(Arrays.asList(OFF, OFF + "#G:1#H:1"), openTab(R.id.nav_smi, R.string.manual_mode_smi, 4, 1));
        // Position 0 is inert.
        press(0);
        press(1, "A:1");
        release(1, "A:0#B:0");
    }

    @Test
    public void wmsKomfortTab() {
        // Here cell 1 alone sends nothing at first. Cell 0 then sends A:1#H:0, after which cell 1
        // sends B with H.
        assertEquals(Arrays.asList(OFF, OFF + "#A:1#H:1"), openTab(R.id.nav_komfort, R.string.manual_mode_wms, 4, 1));
        press(1);
        press(0, "A:1#H:0");
        press(1, "B:1#H:1");
        release(1, "B:0#H:0");
    }

    @Test
    public void ewfsTab() {
        // Cell 1 sends C on press and release with no H part.
        assertEquals(Arrays.asList(OFF, OFF + "#A:1#H:1"), openTab(R.id.nav_ewfs, R.string.manual_mode_ewfs, 4, 1));
        press(1, "C:1");
        release(1, "C:0");
    }
}
