/*
 * Robolectric tests of the updater library as the app uses it. setUp starts the Host servers,
 * points Config.STORAGE_ROOT at the test application's files folder and turns the online switch
 * on. failedReasons queues one resource under its own key, waits for it to fail and reads the
 * failure reasons, covering offline, switched-off, refused and stalled downloads. The other tests
 * run a full update through MainActivity and then check sanity checks, ContextHelper's stored
 * paths, settings and package states, and the task list that UpdaterService writes into TaskHost's
 * views.
 */
package de.caldaria.android.warema;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.support.AppConfig;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.FailedReasonInfo;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.service.HashDownloadService;
import luek.yins.updater.service.Updatable;
import luek.yins.updater.service.UpdaterService;
import luek.yins.updater.support.Config;
import luek.yins.updater.view.TextProgressBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdaterLibraryTest {

    private Context app;
    private ContextHelper helper;
    private HashDownloadService service;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        // Config.STORAGE_ROOT is a static field, so every test sets it again, to an absolute path
        // ending in a slash.
        Config.STORAGE_ROOT = app.getFilesDir().getAbsolutePath() + "/";
        helper = new ContextHelper(app);
        // Downloads are on by default; only the offline test switches them off.
        helper.setOnlineSwitch(true);
    }

    @After
    public void tearDown() {
        // JUnit builds a new instance for each test, so this field is null unless the test took a
        // service from Host.
        if (service != null) {
            service.onDestroy();
        }
    }

    /** The reasons of the entries that failed under this key, once nothing is pending. */
    private List<String> failedReasons(long key, int seconds) {
        // Each caller passes its own key, so failures queued by earlier calls in the same test are
        // never read back under the wrong key.
        service = Host.updaterService();
        service.setBaseUrl(AppConfig.getBaseUrl());
        service.addResourceToCheck(key, "", null, PathEntry.PathEntryType.DIRINDEX, PathEntry.PathEntryRecurseType.DIRINDEX_AND_SUBFILES, 3);
        // Waits with the given number of seconds as the limit, until at least one entry under the
        // key has failed; only then are the reasons of the first failed entry read.
        Host.waitFor(() -> service.getCountFailed(key) > 0, seconds);
        return service.getFailedPathEntries().get(key).getFirst().getFailedReasons().stream()
                .map(r -> r.failedReason).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void offlineOrSwitchedOffTheDownloadFailsAtOnceWithItsReason() {
        // With the switch off, the download fails with one reason and is not retried, so the list
        // holds exactly DOWNLOAD_DISABLED.
        helper.setOnlineSwitch(false);
        assertEquals(Collections.singletonList(app.getString(R.string.DOWNLOAD_DISABLED)), failedReasons(1, 10));

        helper.setOnlineSwitch(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network is mobile, not available and DISCONNECTED, so the switch is
        // on but there is no connection, and INTERNETCONNECTION_NOT_EXIST is the only reason.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals(Collections.singletonList(app.getString(R.string.INTERNETCONNECTION_NOT_EXIST)), failedReasons(2, 10));
    }

    @Test
    public void aServerThatIsDownFailsAfterThreeTries() {
        // Connections to the stopped server are refused, so each of the three tries adds
        // INTERNET_BROKEN before HTTP_MAX_TRIES_REACHED ends the list, four reasons in all.
        Host.contentServer.stop();
        String broken = app.getString(R.string.INTERNET_BROKEN);
        assertEquals(Arrays.asList(broken, broken, broken, app.getString(R.string.HTTP_MAX_TRIES_REACHED)), failedReasons(3, 40));
    }

    @Test
    public void aServerThatStallsFailsAfterThreeTries() throws Exception {
        // Connections wait in the backlog of a socket that never accepts or answers them.
        try (ServerSocket stalled = new ServerSocket(0)) {
            // The base URL now names the stalled socket's free port; the limit of 60 seconds
            // leaves room for all three tries to go unanswered.
            AppConfig.SERVER_DOMAIN_WAREMA = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
            String broken = app.getString(R.string.INTERNET_BROKEN);
            assertEquals(Arrays.asList(broken, broken, broken, app.getString(R.string.HTTP_MAX_TRIES_REACHED)), failedReasons(4, 60));
        }
    }

    @Test
    public void onlyEntriesWhoseStoredHashIsMissingOrDifferentAreNotSane() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.update(main);
        service = Host.updaterService();
        PathEntry instructions = new PathEntry(helper.hashForLocalPath("anleitungen"), "anleitungen",
                PathEntry.PathEntryType.DIRINDEX, PathEntry.PathEntryRecurseType.ALL, 8);
        // Right after a full update, every file below "anleitungen" has a stored hash that
        // matches, so nothing is reported.
        assertTrue(service.processSubFoldersForNonSane(instructions, false).isEmpty());

        helper.deletePathEntryByHashPath(helper.entryForLocalPath("anleitungen/deutsch/Montageanleitung.pdf"));
        helper.deletePathEntryByHashPath(helper.entryForLocalPath("anleitungen/englisch/Mounting instructions.pdf"));
        // With two stored entries deleted, the call with false reports only the German manual, as
        // a FILE entry, while the call with true reports both.
        List<PathEntry> first = service.processSubFoldersForNonSane(instructions, false);
        assertEquals(1, first.size());
        assertEquals("anleitungen/deutsch/Montageanleitung.pdf", first.get(0).getLocalPath());
        assertEquals(PathEntry.PathEntryType.FILE, first.get(0).getType());
        assertEquals(2, service.processSubFoldersForNonSane(instructions, true).size());
        // An entry without a hash gives an empty list even though files below it lack stored
        // entries.
        assertTrue(service.processSubFoldersForNonSane(new PathEntry(null, "anleitungen", PathEntry.PathEntryType.DIRINDEX,
                PathEntry.PathEntryRecurseType.ALL, 0), false).isEmpty());
    }

    @Test
    public void contextHelperPathsSettingsAndPackageStates() throws Exception {
        // A leading and a trailing slash are dropped and a double slash inside becomes one, yet a
        // leading double slash leaves one slash, as the second assertion pins down.
        assertEquals("tasks/a/b", helper.sanitizePathEntryPath("/tasks/a//b/"));
        assertEquals("/a", helper.sanitizePathEntryPath("//a"));

        PathEntry stored = new PathEntry("m1", "a/x.json", PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0);
        stored.setJsonInfo("{\"f\":[],\"d\":[]}");
        helper.getDatabaseHelper().getPathEntryDao().create(stored);
        // A known hash with an unknown path gives an entry for that path that carries the stored
        // JSON info. The hash lookup afterwards finds "b/y.json" through a path with outer
        // slashes.
        assertEquals("a/x.json", helper.ensuredPathEntryByHashPath("m1", "a/x.json").getLocalPath());
        assertEquals("{\"f\":[],\"d\":[]}", helper.ensuredPathEntryByHashPath("m1", "b/y.json").getJsonInfo());
        assertEquals("m1", helper.hashForLocalPath("/b/y.json/"));
        // A hash that has no stored entry, or a null hash, gives null rather than a new entry.
        assertNull(helper.ensuredPathEntryByHashPath("m2", "a/x.json"));
        assertNull(helper.ensuredPathEntryByHashPath(null, "a/x.json"));
        // A path stored under an old hash takes the new one when another path has that hash.
        helper.getDatabaseHelper().getPathEntryDao().create(new PathEntry("m2", "c/z.json", PathEntry.PathEntryType.FILE,
                PathEntry.PathEntryRecurseType.ALL, 0));
        assertEquals("a/x.json", helper.ensuredPathEntryByHashPath("m2", "a/x.json").getLocalPath());
        assertEquals("m2", helper.hashForLocalPath("a/x.json"));

        helper.setSystemSetting("s", true);
        assertTrue(helper.getBooleanSystemSetting("s"));
        // Overwriting the key with a long value makes the boolean read give null, the same as a
        // key that was never set.
        helper.setSystemSetting("s", 5L);
        assertNull(helper.getBooleanSystemSetting("s"));
        assertNull(helper.getBooleanSystemSetting("unknown"));

        // "free" counts as bought even with false as the second argument, and "demo_package"
        // counts as bought when true is passed.
        assertTrue(helper.isBought("free", false));
        assertTrue(helper.isBought("demo_package", true));
        // A list counts as bought or locked when any one of its packages is, whatever its position
        // in the list.
        assertFalse(helper.isBought(Arrays.asList("demo_package", "other"), false));
        helper.setBought("demo_package", true);
        assertTrue(helper.isBought(Arrays.asList("other", "demo_package"), false));
        helper.setBought("demo_package", false);
        assertFalse(helper.isBought("demo_package", false));
        helper.setLocked("demo_package", true);
        assertTrue(helper.isLocked(Arrays.asList("other", "demo_package")));
        helper.setLocked("free", true);
        // Locking "free" has no effect: it still reads as unlocked.
        assertFalse(helper.isLocked("free"));
    }

    /** An updatable host with the views that UpdaterService fills. */
    public static class TaskHost extends Activity implements Updatable {
        /**
         * Set by forwardToNextActivityIfPossible; the task-list test waits on it to learn that
         * UpdaterService has finished.
         */
        boolean forwarded;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            TextView hint = new TextView(this);
            // The three views carry the ids the service looks up, so its hint, progress and task
            // list land in this layout.
            hint.setId(R.id.storeDownloadHint);
            TextProgressBar bar = new TextProgressBar(this, null);
            bar.setId(R.id.progressBarShop);
            TextView tasks = new TextView(this);
            tasks.setId(R.id.storeTaskList);
            layout.addView(hint);
            layout.addView(bar);
            layout.addView(tasks);
            setContentView(layout);
        }

        @Override
        public android.view.View findViewById(int id) {
            return super.findViewById(id);
        }

        public boolean forwardIfExpired() {
            return false;
        }

        public void upToDate() {
        }

        public void cleanupOldContent() {
        }

        public void forwardToNextActivityIfPossible() {
            forwarded = true;
        }

        public Boolean isInAppInventoryRestored() {
            return true;
        }
    }

    @Test
    public void updaterServiceListsTheTasksOfAPackage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.update(main);
        service = Host.updaterService();
        TaskHost host = Robolectric.buildActivity(TaskHost.class).setup().get();
        // A one-element array lets the anonymous connection reach the UpdaterService, which is
        // only assigned once its constructor has returned.
        UpdaterService[] updater = new UpdaterService[1];
        updater[0] = new UpdaterService(host, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Once bound, the service gets the binder and base URL first; only then are the
                // task-info downloads for "demo/" queued under key 9.
                updater[0].onBoundService(binder, AppConfig.getBaseUrl());
                updater[0].queueTaskInfoDownloads(9, "demo/", 2);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, helper);

        Host.waitFor(() -> host.forwarded, 30);
        // Each task appears numbered in order, and every line ends with a newline, the last one
        // included.
        assertEquals("1. Endlagen einstellen\n2. Motor testen\n", ((TextView) host.findViewById(R.id.storeTaskList)).getText().toString());
        assertTrue(updater[0].isDownloadingDone());
        // The path is asked for without the trailing slash that was used when queuing.
        assertEquals(Collections.singletonList("demo_package"), helper.getSKUListForPath("demo"));
    }
}
