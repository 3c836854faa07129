/*
 * Runs the whole app start under Robolectric and saves a picture of the resulting main screen. It
 * points AppConfig at the server URLs from the system properties and prepares Host's Wi-Fi and
 * updater service. It then builds the splash screen, waits for it to start MainActivity and for
 * any connection status, prints that status and draws the main window into target/main-screen.png.
 */
package de.caldaria.android.warema;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import de.caldaria.android.warema.activities.BaseActivity;
import de.caldaria.android.warema.activities.MainActivity;
import de.caldaria.android.warema.activities.SplashScreenActivity;
import de.caldaria.android.warema.support.AppConfig;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would, run on demand by start.sh and not by the tests: the URLs of
 * the stand-ins come from the system properties smartbox.url and content.url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both URLs are set before the splash screen is built, so the start contacts these
        // servers.
        AppConfig.SMARTBOXURL = System.getProperty("smartbox.url");
        AppConfig.SERVER_DOMAIN_WAREMA = System.getProperty("content.url");

        Host.wlan("warema-smartbox");
        Host.updaterService();

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits up to 30 for the splash screen to start the main screen, whichever start path it
        // takes.
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 30);
        MainActivity main = Host.next(splash);
        // Any non-null status ends the wait; the status is printed, not asserted.
        Host.waitFor(() -> BaseActivity.connection_status != null, 30);
        System.out.println("Smartbox status: " + BaseActivity.connection_status);

        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes drawing produce real pixels. The qualifiers fix a 360 × 640
        // dp screen at hdpi, which is 1.5 pixels per dp.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // PNG compression is lossless, so the quality value 100 has no effect here.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: target/main-screen.png");
    }
}
