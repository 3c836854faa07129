/*
 * Each test starts Host, builds an activity and waits with Host.waitFor until a status, counter or
 * flag reaches the expected value. It then checks BaseActivity.connection_status, the connection
 * icon read by reflection and the dialogs shown. The statics it reads are shared by all screens,
 * so a test sees the status that polling wrote, not only what its own activity did.
 */
package de.caldaria.android.warema;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.MenuItem;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.ManualModeActivity;
import de.caldaria.android.warema.appw.BaseApp;
import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.helper.ObservedObject;
import de.caldaria.android.warema.support.AppConfig;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static de.caldaria.android.warema.StartAndMainTest.popupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Before
    public void setUp() throws Exception {
        // Host is started again before every test, so each test begins from the state that start
        // sets up.
        Host.start();
    }

    /** A private static of BaseActivity: the menu item or one of the WLAN icons. */
    static Object baseStatic(String name) {
        try {
            // The fields are private statics, so reflection reads them with a null instance.
            java.lang.reflect.Field field = BaseActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            // A field that cannot be read turns into a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static Object icon() {
        MenuItem item = (MenuItem) baseStatic("connectionItem");
        // The item is null until the menu exists, and the icon check then compares against null.
        return item == null ? null : item.getIcon();
    }

    @Test
    public void pollingThroughTheSmartboxReachesFreeAndACommandIsAnsweredOk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon is compared by identity with the stored static icon, not by how it looks.
        Host.waitFor(() -> icon() == baseStatic("wlan_ok_icon"), 20);
        assertEquals("free", BaseActivity.connection_status);

        ConnectionManager.getInstance().sendData("A:1#H:1");
        Host.waitFor(() -> ConnectionManager.responseOk, 20);
        // The last command the Smartbox recorded must be exactly the one sent.
        assertEquals("A:1#H:1", Host.smartbox.commands().get(Host.smartbox.commands().size() - 1));
        // The output string the Smartbox reports after the command is compared as a whole.
        assertEquals("10000001", Host.smartbox.outputs());
    }

    @Test
    public void aLimitedSmartboxClosesConnectionDependentScreens() {
        // The controller is kept so the same activity can later be paused, stopped and destroyed.
        ActivityController<ManualModeActivity> controller = Robolectric.buildActivity(ManualModeActivity.class).setup();
        ManualModeActivity manual = controller.get();
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        assertFalse(manual.isFinishing());

        Host.smartbox.setState("limited");
        Host.waitFor(() -> "limited".equals(BaseActivity.connection_status), 20);
        assertSame(baseStatic("wlan_absent_icon"), icon());
        // The limited status makes the manual-mode screen finish itself.
        assertTrue(manual.isFinishing());

        // Once destroyed, the screen no longer follows the status.
        ObservedObject status = ((BaseApp) RuntimeEnvironment.getApplication()).getObserver();
        // The count is read before destroying, so the check proves that exactly one observer is
        // removed.
        int observers = status.countObservers();
        controller.pause().stop().destroy();
        assertEquals(observers - 1, status.countObservers());
    }

    @Test
    public void theModeButtonsExplainEachStatus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pair holds a status and the name of the expected string resource. "nonetwork" and
        // null share the same message.
        String[][] cases = {{"deny", "networkerror_c"}, {"limited", "networkerror_d"}, {"error", "networkerror_b"},
                {"incorrect", "networkerror_a"}, {"nonetwork", "networkerror_a"}, {null, "networkerror_a"}};
        for (String[] c : cases) {
            ShadowDialog.reset();
            BaseActivity.connection_status = c[0];
            main.findViewById(R.id.button_fa_automatisch).performClick();
            // getIdentifier finds the resource by its name in that package, so the names in the
            // table are resolved while the test runs.
            int message = main.getResources().getIdentifier(c[1], "string", "de.caldaria.android.warema.smart");
            // The status is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], main.getString(message), popupMessage());
            // No failing status may start another screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // A connected but busy Smartbox brings no warning, not even the last one again.
        ShadowDialog.reset();
        BaseActivity.connection_status = "busy";
        main.findViewById(R.id.button_fa_automatisch).performClick();
        assertNull(popupMessage());

        // Without a GPS provider the check stops at the location hint; without the permission
        // it asks for it and shows nothing.
        ShadowDialog.reset();
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is turned off while the permission is still granted, so only the
        // location check can stop the click.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.findViewById(R.id.button_fa_manuell).performClick();
        assertNull(popupMessage());
        assertEquals(main.getString(R.string.location_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowDialog.reset();
        // With the permission denied, the click goes on to ask for it, as PermissionUtil does.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.button_fa_manuell).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theFifthPollOnAnotherWlanReportsTheWrongNetwork() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> "free".equals(BaseActivity.connection_status), 20);
        // The device moves to another WLAN named "home" while polling goes on.
        Host.wlan("home");
        Host.waitFor(() -> ConnectionManager.wifiErrorCounter == 4, 20);
        // After four polls on the wrong network, the last status still stands.
        assertEquals("free", BaseActivity.connection_status);
        Host.waitFor(() -> ConnectionManager.wifiErrorCounter == 5, 20);
        assertEquals("incorrect", BaseActivity.connection_status);
        assertSame(baseStatic("wlan_error_icon"), icon());
    }

    @Test
    public void theSixthReplyWithoutFieldsReportsAnError() throws Exception {
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so every
        // connection to that URL is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.SMARTBOXURL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> ConnectionManager.responseErrorCounter == 5, 30);
        // After five failed replies the status is still null.
        assertNull(BaseActivity.connection_status);
        Host.waitFor(() -> "error".equals(BaseActivity.connection_status), 30);
        // The sixth failed reply is the one that sets "error".
        assertEquals(6, ConnectionManager.responseErrorCounter);
    }
}
