/*
 * Checks how ImagePool loads bitmaps with native graphics: scaling when one target side is 0, null
 * results for empty, missing or non-image paths, the English asset picked for a German path once
 * the language preference is 1, and image names resolved from the asset index or else from a
 * downloaded file registered in the path database. setUp points Config.STORAGE_ROOT at the app's
 * files directory, where the tests write their files.
 */
package de.caldaria.android.warema;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.gson.Gson;

import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Bilder;

import java.io.File;
import java.nio.file.Files;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.model.PathEntry;
import luek.yins.updater.support.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePoolTest {

    private static final String GERMAN = "Deutsch/Buttons/button_weiter_aktiv_deutsch.png";
    private static final String ENGLISH = "Englisch/Buttons/button_weiter_aktiv_englisch.png";
    private Application app;
    private Resources res;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        res = app.getResources();
        // The trailing slash matters because the tests build file paths by appending names
        // directly to STORAGE_ROOT.
        Config.STORAGE_ROOT = app.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Loads at natural size (0 by 0) as the reference for sameAs. The flag is false, as this file
     * uses for asset paths; true is used for files under STORAGE_ROOT.
     */
    private Bitmap asset(String path) {
        return ImagePool.loadImage(path, res, 0, 0, false).image;
    }

    @Test
    public void aZeroSideKeepsTheAspectRatio() {
        // With width 180 and height 0 the result is 180 by 50 and both scales are 0.5, so the
        // asset is 360 by 100. Asking for height 25 alone gives 90 by 25 with the same ratio.
        ImageObject wide = ImagePool.loadImage("Deutsch/Buttons/button_automatischermodus_passiv_deutsch.png", res, 180, 0, false);
        assertEquals(180, wide.image.getWidth());
        assertEquals(50, wide.image.getHeight());
        assertEquals(0.5f, wide.xScale, 0.001f);
        assertEquals(0.5f, wide.yScale, 0.001f);

        ImageObject high = ImagePool.loadImage("Deutsch/Buttons/button_automatischermodus_passiv_deutsch.png", res, 0, 25, false);
        assertEquals(90, high.image.getWidth());
        assertEquals(25, high.image.getHeight());
    }

    @Test
    public void anEmptyMissingOrUnreadablePathGivesNull() throws Exception {
        // An empty path, an absent asset, an absent file and a file holding text instead of image
        // data all give null, not an exception.
        assertNull(ImagePool.loadImage("", res, 10, 10, false));
        assertNull(ImagePool.loadImage("Universal/Buttons/none.png", res, 10, 10, false));
        assertNull(ImagePool.loadImage(Config.STORAGE_ROOT + "null", res, 10, 10, true));
        File text = new File(Config.STORAGE_ROOT, "text.png");
        Files.write(text.toPath(), "no image".getBytes());
        assertNull(ImagePool.loadImage(text.getPath(), res, 10, 10, true));
    }

    @Test
    public void theContextMembersLoadTheEnglishVariantInEnglish() {
        // The German path gives the German asset until lang 1 is saved and updateLanguage runs;
        // after that the same path gives the English button, which differs from the German one.
        Bitmap german = ImagePool.getBitmapImage(GERMAN, 0, 0, app, false);
        assertTrue(german.sameAs(asset(GERMAN)));

        Hodgepodge.savePreferences(app, "lang", 1);
        Hodgepodge.updateLanguage(app);
        Bitmap english = ImagePool.getBitmapImage(GERMAN, 0, 0, app, false);
        assertTrue(english.sameAs(asset(ENGLISH)));
        assertFalse(english.sameAs(asset(GERMAN)));
    }

    @Test
    public void aBilderNameResolvesThroughTheAssetIndexThenTheDownloadedFile() throws Exception {
        // The passive name exists as a Universal asset, the active name only as a downloaded file
        // under bilder/, and the disabled name nowhere. So PASSIVE, ACTIVE and DISABLE give the
        // asset, the stored file and null.
        Bilder bilder = new Gson().fromJson("{\"nameDeutschPassiv\":\"button_ok_passiv.png\","
                + "\"nameDeutschAktiv\":\"motor_taste_aktiv.png\",\"nameDeutschDeaktiviert\":\"fehlt.png\"}", Bilder.class);
        Hodgepodge.findImageByName(app, "Universal");
        // The file's name is the key of the path entry, which maps it to
        // bilder/motor_taste_aktiv.png.
        File stored = new File(Config.STORAGE_ROOT + "00112233445566778899aabbccddeeff");
        Files.copy(new File("stubs/content/bilder/motor_taste_aktiv.png").toPath(), stored.toPath());
        new ContextHelper(app).getDatabaseHelper().getPathEntryDao().create(new PathEntry(stored.getName(),
                "bilder/motor_taste_aktiv.png", PathEntry.PathEntryType.FILE, PathEntry.PathEntryRecurseType.ALL, 0));

        assertTrue(ImagePool.getBitmapImage(bilder, 0, 0, ButtonItem.Representation.PASSIVE, app).sameAs(asset("Universal/Buttons/button_ok_passiv.png")));
        assertTrue(ImagePool.getBitmapImage(bilder, 0, 0, ButtonItem.Representation.ACTIVE, app)
                .sameAs(ImagePool.loadImage(stored.getPath(), res, 0, 0, true).image));
        assertNull(ImagePool.getBitmapImage(bilder, 0, 0, ButtonItem.Representation.DISABLE, app));
    }
}
