package de.caldaria.android.warema;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.SettingsActivity;
import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.support.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import luek.yins.updater.service.HashDownloadService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.ContentServer;
import standin.SmartboxStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part around the app: the stand-ins on free 127.0.0.1 ports, the WLAN, the location
 * permission and provider, the bindable updater service, and a main looper that advances.
 */
public final class Host {

    public static SmartboxStandIn smartbox;
    public static ContentServer contentServer;
    public static File content;
    public static File reports;

    private Host() {
    }

    /** Starts the stand-ins (serving a fresh copy of the sample content) and points the app at them. */
    public static void start() throws IOException {
        if (smartbox == null) {
            smartbox = new SmartboxStandIn(0);
        }
        if (contentServer != null) {
            contentServer.stop();
        }
        content = Files.createTempDirectory("content").toFile();
        reports = new File(content.getParentFile(), content.getName() + "-reports");
        copy(new File("stubs/content").toPath(), content.toPath());
        contentServer = new ContentServer(0, content, reports);
        smartbox.setState("free");
        smartbox.commands().clear();
        AppConfig.SMARTBOXURL = "http://127.0.0.1:" + smartbox.getPort() + "/";
        AppConfig.SERVER_DOMAIN_WAREMA = "http://127.0.0.1:" + contentServer.getPort() + "/";
        // Each test is a new start of the app: no status and no menu item from an earlier one.
        BaseActivity.connection_status = null;
        try {
            java.lang.reflect.Field item = BaseActivity.class.getDeclaredField("connectionItem");
            item.setAccessible(true);
            item.set(null, null);
            // FileProvider keeps the folders of the first run's data directory.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ConnectionManager.responseOk = false;
        ConnectionManager.wifiErrorCounter = 0;
        ConnectionManager.responseErrorCounter = 0;
        wlan("warema-box");
    }

    /** A connected WLAN with this name, location granted and the GPS provider on. */
    public static void wlan(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Makes HashDownloadService bindable, as Android would bind it. */
    public static HashDownloadService updaterService() {
        Application app = RuntimeEnvironment.getApplication();
        HashDownloadService service = Robolectric.setupService(HashDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, HashDownloadService.class),
                new ComponentName(app, HashDownloadService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs the content update as a user does: settings from the main screen's menu, then the
     * update button; returns the settings screen once the last-update date is saved.
     */
    public static SettingsActivity update(MainActivity main) {
        updaterService();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main);
        settings.findViewById(R.id.update_button).performClick();
        waitFor(() -> Hodgepodge.getLongPreference(settings, BaseActivity.LASTUPDATE) != 0, 60);
        return settings;
    }

    /** Runs the main looper in steps of 100 ms until the condition holds. */
    public static void waitFor(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + seconds + " s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger down and up on the row or cell at this adapter position. */
    public static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        touch(list, MotionEvent.ACTION_DOWN, row);
        touch(list, MotionEvent.ACTION_UP, row);
    }

    /**
     * One touch event with a finger in the middle of each given child; a pointer down or up is
     * that of the last finger.
     */
    public static void touch(RecyclerView list, int action, View... fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i].getLeft() + fingers[i].getWidth() / 2f;
            coords[i].y = fingers[i].getTop() + fingers[i].getHeight() / 2f;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (fingers.length - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, fingers.length, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the action and returns the commands the Smartbox receives from it. */
    public static java.util.List<String> sent(Runnable action, int count) {
        int before = smartbox.commands().size();
        action.run();
        waitFor(() -> smartbox.commands().size() >= before + count, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return new java.util.ArrayList<>(smartbox.commands().subList(before, smartbox.commands().size()));
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }
}
