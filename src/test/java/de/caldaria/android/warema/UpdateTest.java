/*
 * Robolectric tests of the content update run from the settings screen. A full update stores every
 * content file under its MD5, and a second update replaces a changed file. The update is refused
 * on the box's Wi-Fi or without a network, and a file whose MD5 does not match fails the update
 * and is reported. Expected hashes are computed from the Host.content source files, the same bytes
 * the server sends. Results are checked through ContextHelper's path-to-hash lookups, the files
 * under Config.STORAGE_ROOT and the LASTUPDATE preference.
 */
package de.caldaria.android.warema;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.SettingsActivity;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.support.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.support.Config;
import luek.yins.updater.support.YF;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static de.caldaria.android.warema.StartAndMainTest.popupMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The content files below these folders, by path. */
    static List<Path> files(String... folders) throws Exception {
        List<Path> files = new ArrayList<>();
        for (String folder : folders) {
            // Files.walk is closed by try-with-resources; only regular files are kept, so folders
            // never appear in the list.
            try (Stream<Path> walk = Files.walk(Host.content.toPath().resolve(folder))) {
                files.addAll(walk.filter(Files::isRegularFile).collect(Collectors.toList()));
            }
        }
        return files;
    }

    @Test
    public void theUpdateStoresEveryFileUnderItsMd5AndSavesTheDate() throws Exception {
        // Host.update returns the settings screen on which the update ran.
        SettingsActivity settings = Host.update(main);

        assertEquals(settings.getString(R.string.data_update_successfull), popupMessage());
        ContextHelper helper = new ContextHelper(settings);
        for (Path file : files("anleitungen", "motoren", "bilder")) {
            // The path relative to the content root, such as
            // "anleitungen/deutsch/Montageanleitung.pdf", is the key used for the lookups.
            String path = Host.content.toPath().relativize(file).toString();
            String md5 = YF.getMD5Checksum(file.toString());
            // Each file maps to the MD5 of its source bytes, and a file named by that MD5 exists,
            // so stored content is addressed by hash.
            assertEquals(path, md5, helper.hashForLocalPath(path));
            assertTrue(path, new File(Config.STORAGE_ROOT + md5).isFile());
        }
        // The tasks/demo entry is kept as JSON text and read with jsonForLocalPath.
        assertTrue(helper.jsonForLocalPath("tasks/demo").contains("aufgabe1"));

        // Updating again at once reports data_actual, since nothing has changed.
        settings.findViewById(R.id.update_button).performClick();
        assertEquals(settings.getString(R.string.data_actual), popupMessage());
    }

    @Test
    public void aSecondUpdateFetchesAChangedFileAndDropsTheStaleOne() throws Exception {
        Host.update(main);
        ContextHelper helper = new ContextHelper(main);
        String path = "anleitungen/deutsch/Montageanleitung.pdf";
        String old = helper.hashForLocalPath(path);
        // New source bytes give the file a new MD5. The saved update date is set back to 0 ms
        // before the second update.
        Files.write(Host.content.toPath().resolve(path), "%PDF-1.4 neu".getBytes());
        Hodgepodge.savePreferences(main, BaseActivity.LASTUPDATE, new java.util.Date(0));

        Host.update(main);

        String fresh = YF.getMD5Checksum(Host.content.toPath().resolve(path).toString());
        assertEquals(fresh, helper.hashForLocalPath(path));
        assertTrue(new File(Config.STORAGE_ROOT + fresh).isFile());
        // The file under the old hash is deleted and no PathEntry is left for it, while the
        // unchanged Programmieranleitung keeps its hash.
        assertFalse(new File(Config.STORAGE_ROOT + old).exists());
        assertEquals(null, helper.ensuredPathEntryByHashPath(old, null));
        assertEquals(YF.getMD5Checksum(Host.content.toPath().resolve("anleitungen/deutsch/Programmieranleitung.pdf").toString()),
                helper.hashForLocalPath("anleitungen/deutsch/Programmieranleitung.pdf"));
    }

    @Test
    public void anUpdateIsRefusedOnTheSmartboxWlanAndWithoutInternet() {
        Host.updaterService();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Host.next(main);
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The Wi-Fi extra info carries the SSID in quotes. With this box-style name, the update is
        // refused with interneterror.
        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setExtraInfo("\"warema-box\"");
        settings.findViewById(R.id.update_button).performClick();
        assertEquals(settings.getString(R.string.interneterror), popupMessage());

        shadowOf(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setExtraInfo("\"home\"");
        // With another SSID but a disconnected active network, the update is refused with
        // noConnection. Neither refusal saves a date, so LASTUPDATE stays 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        settings.findViewById(R.id.update_button).performClick();
        assertEquals(settings.getString(R.string.noConnection), popupMessage());
        assertEquals(0L, (long) Hodgepodge.getLongPreference(settings, BaseActivity.LASTUPDATE));
    }

    @Test
    public void aFileWithTheWrongMd5FailsTheUpdateAndReportsIt() throws Exception {
        // A broken server: every file it serves is the root index, which lists one file.
        byte[] index = "{\"f\":[{\"n\":\"a.pdf\",\"m\":\"0cc175b9c0f1b6a831c399e269772661\"}],\"d\":[]}".getBytes();
        List<String> reports = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port. Every request body is recorded in
        // reports, and every response is the index.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, index.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(index);
            }
        });
        broken.start();
        // The content URL is built from the port the server actually got.
        AppConfig.SERVER_DOMAIN_WAREMA = "http://127.0.0.1:" + broken.getAddress().getPort() + "/";
        try {
            Host.updaterService();
            shadowOf(main).clickMenuItem(R.id.action_settings);
            SettingsActivity settings = Host.next(main);
            settings.findViewById(R.id.update_button).performClick();
            // Polls for up to 60 until the latest alert dialog has the error title.
            Host.waitFor(() -> settings.getString(R.string.error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 60);

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(settings.getString(R.string.error), shadowOf(dialog).getTitle().toString());
            // Downloading a.pdf returns the index bytes, and the test expects their MD5 to differ
            // from the listed one, which gives the hash-mismatch message.
            assertEquals(settings.getString(R.string.HASH_NOT_MACHING_FOR_DOWNLOADED_FILE), shadowOf(dialog).getMessage().toString());
            // The error report is posted with a body starting "UEH=", and a copy is written to the
            // errorReports folder.
            Host.waitFor(() -> reports.stream().anyMatch(r -> r.startsWith("UEH=")), 20);
            assertTrue(new File(Config.STORAGE_ROOT + "errorReports").list().length > 0);
            // The failed update saves no date.
            assertEquals(0L, (long) Hodgepodge.getLongPreference(settings, BaseActivity.LASTUPDATE));
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            broken.stop(0);
        }
    }
}
