package de.caldaria.android.warema.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Klasse, die mehrere sehr globale Informationen zum Betrieb der App konfiguriert
 */
public class AppConfig {

    /**
     * baseFontDisplayWidthFraction: Wieviel Breite in Zoll wird für X Schriftgröße berechnet.
     *
     * Es wird berechnet, in wie viele Spalten der Bildschirm so zu teilen ist, dass es jeweils dem definierten
     * Breitenmass entspricht. Abhängig davon wird, je nach Spaltenanzahl, die Ausgewählete Schriftgröße verändert.
     */
    public static final int baseFontDisplayWidthFraction = 22;

    /**
     * bigDeviceFontDownscaleStartsAtInchWidth: Ab welcher Geräte-Breite in Zoll grosse Geräte angenommen werden
     *
     * Wert dient Vergleich, ob Hochauflösungs-Anpassungen an der Schriftgröße vorgenommen werden müssen,
     * oder Geräte niedrig aufgelöst sind.
     */
    public static float bigDeviceFontDownscaleStartsAtInchWidth = 2.5f;

    /**
     * bigDeviceFontDownscaleFactor: Wie stark durchs Gerät bedingte gigantische Schriften runterskaliert werden sollen
     */
    public static final float bigDeviceFontDownscaleFactor = 0.1f;

    /**
     * animateGraphicsSubSample: Wie gut Bilder aufgelöst sein sollten, um als Pixelgrafiken Animiert zu werden.
     *
     * 0 = Nicht Animieren;
     * 1 = Volle Auflösung;
     * 2,4 = Reduzierte Auflösung
     */
    public static int animateGraphicsSubSample = 0;

    /** Pfade, die beim Start vorhanden sein müssen, mit ihren Zugriffsflags */
    public static final Object[][] foldersToEnsureAtStart = new Object[][]{
            {"", 3},
            {"anleitungen", 8},
            {"motoren", 8},
            {"bilder", 8}
    };

    /** Verzeichnisnamen und Verzeichnispfade */
    public static final String dirInstructionsFileGerman = "deutsch";
    public static final String dirInstructionsFileEnglish = "englisch";
    public static final String imageDir = "bilder/";
	/**
	 * Yields "bilder/hilfe"; this relies on imageDir ending in a slash.
	 */
	public static final String helpDir = imageDir+"hilfe";
    public static final String instructionsDir = "anleitungen/";
    public static final String motorsDir = "motoren/";
    public static final String dirMotorFile = "motorinformationen.json";

    /** Dauer von Animationen in Millisekunden */
    public static final int durationForAnimation = 1000;

    /* Meta-Daten des Apps, Dienste & Server */
    public static String VERSION_NAME = "0.0";
    public static String SERVER_DOMAIN_BECKER = "http://1.0.vendor-one.apps.example/";
    public static String SERVER_DOMAIN_WAREMA = "http://1.0.vendor-two.apps.example/";
    public static String SMARTBOXURL = "http://192.168.4.1/";
    public static String connTimeOut = "5000";
    public static String readTimeOut = "4000";

    /**
     * Filled once by the static block below when the class loads, so every reader of this object
     * sees options already chosen for the heap size.
     */
    public static final BitmapFactory.Options reasonableBitmapOptions = new BitmapFactory.Options();
    static {
        setReasonableBitmapOptions();
    }

    public static String getBaseUrl() {
        // Always returns SERVER_DOMAIN_WAREMA. The field is mutable, so the value is read at call
        // time.
        return SERVER_DOMAIN_WAREMA;
    }

    /** Setze vernünftige Bitmap-Optionen */
    public static void setReasonableBitmapOptions() {
        // No Activity is passed, so the memory-class limit in getHeapSize is ignored and only
        // Runtime.maxMemory() decides.
        long sizeHeap = getHeapSize(null);

        // Heap bands: 128 MiB or more gets ARGB_8888. From 64 MiB, 48 MiB and 24 MiB, RGB_565 is
        // used with animation sub-sample 1, 2 and 4. Below 24 MiB, images are decoded at half size
        // and not animated. For example, a 100 MiB heap gets RGB_565 and animateGraphicsSubSample
        // 1.
        if (sizeHeap >= (128 * 1024 * 1024)) {
            reasonableBitmapOptions.inSampleSize        = 1;
            reasonableBitmapOptions.inPreferredConfig   = Bitmap.Config.ARGB_8888;
            reasonableBitmapOptions.inScaled            = false;
            animateGraphicsSubSample                    = 1;

        } else if (sizeHeap >= (64 * 1024 * 1024)) {
            reasonableBitmapOptions.inSampleSize        = 1;
            reasonableBitmapOptions.inPreferredConfig   = Bitmap.Config.RGB_565;
            reasonableBitmapOptions.inScaled            = false;
            animateGraphicsSubSample                    = 1;

        } else if (sizeHeap >= (48 * 1024 * 1024)) {
            reasonableBitmapOptions.inSampleSize        = 1;
            reasonableBitmapOptions.inPreferredConfig   = Bitmap.Config.RGB_565;
            reasonableBitmapOptions.inScaled            = false;
            animateGraphicsSubSample                    = 2;

        } else if (sizeHeap >= (24 * 1024 * 1024)) {
            reasonableBitmapOptions.inSampleSize        = 1;
            reasonableBitmapOptions.inPreferredConfig   = Bitmap.Config.RGB_565;
            reasonableBitmapOptions.inScaled            = false;
            animateGraphicsSubSample                    = 4;

        } else {
            // An inSampleSize of 2 halves width and height, so a decoded bitmap needs a quarter of
            // the pixels.
            reasonableBitmapOptions.inSampleSize        = 2;
            reasonableBitmapOptions.inPreferredConfig   = Bitmap.Config.RGB_565;
            reasonableBitmapOptions.inScaled            = false;
            animateGraphicsSubSample                    = 0;

        }
    }

    /** Liefert die (Mindestens) Maximale Grösse des Heap, welche App-seitig sinnvollerweise Verwendung finden sollte */
    public static long getHeapSize(Activity a) {
        long sizeHeapMax    = Runtime.getRuntime().maxMemory();
        // getMemoryClass() is in MiB, so it is multiplied into bytes in long arithmetic; for
        // example, 64 becomes 67108864. Without an Activity, Long.MAX_VALUE makes the min below
        // pick maxMemory().
        long sizeHeapIntent = (a == null) ? (Long.MAX_VALUE) :
                (1024L * 1024 * ((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass());
        // The smaller of the VM limit and the per-app memory class is the usable bound.
        return Math.min(sizeHeapMax, sizeHeapIntent);
    }

    /** Liefere die Tatsächliche Bildschirmauflösung */
    public static DisplayMetrics getDisplayMetrics(Context c) {
        return c.getResources().getDisplayMetrics();
    }

    /** Liefere Mac-Adresse des WLAN-Anschlusses wlan0 */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 counts, in any letter case; the first match
                // returns.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address yields an empty string, not the fallback
                // below.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formatter prints a negative Byte as its unsigned value, so each byte becomes
                    // two hex digits followed by a colon.
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon; an empty address array stays an empty string.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when there is no wlan0 or when any exception is thrown during enumeration;
        // exceptions are swallowed.
        return "02:00:00:00:00:00";
    }

}
