/*
 * Two ways lead to a bitmap: by a plain path, where byLanguage may swap an asset path to English
 * before loadImage decodes and scales it, or by a Bilder record, whose name for the language and
 * representation is looked up in the saved asset index and otherwise becomes a file path under
 * Config.STORAGE_ROOT. The Drawable and ImageView helpers load two bitmaps of the same size and
 * combine them, either as a pressed state list or as image over background. Any failed load comes
 * back as null, and the helpers pass that null on.
 */
package de.caldaria.android.warema.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.json.motor.Bilder;
import de.caldaria.android.warema.support.AppConfig;

import java.io.FileInputStream;
import java.io.InputStream;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.support.Config;

/**
 * Loads the app's images: asset paths (fromStorage false) or files (fromStorage true), decoded
 * with AppConfig.reasonableBitmapOptions and scaled to the requested size. Every call decodes a
 * new bitmap, because callers recycle what they get.
 */
public class ImagePool {

    /**
     * A width or height of 0 keeps the aspect ratio; both 0 keep the image's own size. Returns
     * null for an empty, missing or unreadable path.
     */
    public static ImageObject loadImage(String path, Resources res, int width, int height, boolean fromStorage) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap decoded;
        try {
            // Both sources give an InputStream, and the finally block closes it whether or not
            // decoding throws.
            InputStream is = fromStorage ? new FileInputStream(path) : res.getAssets().open(path);
            try {
                decoded = BitmapFactory.decodeStream(is, null, AppConfig.reasonableBitmapOptions);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            return null;
        }
        // decodeStream returns null when the bytes are not an image it can read.
        if (decoded == null) {
            return null;
        }
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        // Only the height is given. For a 200x100 image and height 50, the width becomes
        // round(200*50/100) = 100. Math.max keeps each side at least 1 pixel, because
        // createScaledBitmap rejects sizes of 0.
        if (width == 0 && height != 0) {
            width = Math.max(1, Math.round((float) w * height / h));
        } else if (height == 0 && width != 0) {
            // Only the width is given. For a 200x100 image and width 30, the height becomes
            // round(100*30/200) = 15.
            height = Math.max(1, Math.round((float) h * width / w));
        } else if (width == 0) {
            width = w;
            height = h;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        // createScaledBitmap can return the same object when the size does not change, and
        // recycling it then would destroy the result.
        if (scaled != decoded) {
            decoded.recycle();
        }
        // The two factors are the target size over the decoded size, e.g. 100 / 200 = 0.5 for a
        // 200-wide image scaled to 100.
        return new ImageObject(scaled, (float) width / w, (float) height / h);
    }

    public static Bitmap getBitmapImage(String path, int width, int height, Context context, boolean fromStorage) {
        ImageObject image = loadImage(byLanguage(path, context, fromStorage), context.getResources(), width, height, fromStorage);
        return image == null ? null : image.image;
    }

    public static Bitmap getBitmapImage(Bilder bilder, int width, int height, ButtonItem.Representation representation, Context context) {
        // Only the string "en" counts as English, and every other language value picks the German
        // names.
        boolean english = context.getString(R.string.language).equals("en");
        String name;
        // Any representation other than ACTIVE or DISABLE, PASSIVE included, gets the passive
        // names.
        if (representation == ButtonItem.Representation.ACTIVE) {
            name = english ? bilder.getNameEnglischAktiv() : bilder.getNameDeutschAktiv();
        } else if (representation == ButtonItem.Representation.DISABLE) {
            name = english ? bilder.getNameEnglischDeaktiviert() : bilder.getNameDeutschDeaktiviert();
        } else {
            name = english ? bilder.getNameEnglischPassiv() : bilder.getNameDeutschPassiv();
        }
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Images shipped with the app are found by file name in the index the splash screen
        // saved; all others are downloaded content under bilder/.
        String assetPath = Hodgepodge.getStringPreference(context, name);
        // A non-empty index entry is an asset path. It is loaded with fromStorage false, so
        // byLanguage may still switch it to the English folder.
        if (!assetPath.isEmpty()) {
            return getBitmapImage(assetPath, width, height, context, false);
        }
        String localPath = AppConfig.imageDir + name;
        // Every flavor except "production" replaces the path with the result of hashForLocalPath
        // before the storage root is put in front.
        if (!context.getString(R.string.flavor).equals("production")) {
            localPath = new ContextHelper(context).hashForLocalPath(localPath);
        }
        return getBitmapImage(Config.STORAGE_ROOT + localPath, width, height, context, true);
    }

    public static BitmapDrawable getDrawableImage(String path, int width, int height, Context context, boolean fromStorage) {
        return new BitmapDrawable(context.getResources(), getBitmapImage(path, width, height, context, fromStorage));
    }

    public static Drawable getDrawableImage(String activePath, String passivePath, int width, int height, Context context, boolean fromStorage) {
        return getStateListDrawable(getBitmapImage(activePath, width, height, context, fromStorage),
                getBitmapImage(passivePath, width, height, context, fromStorage), context.getResources());
    }

    /** Pressed shows the active bitmap, every other state the passive one. */
    public static Drawable getStateListDrawable(Bitmap active, Bitmap passive, Resources res) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed entry must be added first.
        states.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(res, active));
        states.addState(new int[]{}, new BitmapDrawable(res, passive));
        return states;
    }

    public static void setDrawableImage(ImageView view, String activePath, String passivePath, int width, int height, Context context, boolean fromStorage) {
        view.setImageDrawable(getDrawableImage(activePath, passivePath, width, height, context, fromStorage));
    }

    /** The passive image is shown; the active one lies behind it and shows while alpha is 0. */
    public static void setImage(ImageView view, Bilder bilder, int width, int height, Context context) {
        setLayered(view, getBitmapImage(bilder, width, height, ButtonItem.Representation.ACTIVE, context),
                getBitmapImage(bilder, width, height, ButtonItem.Representation.PASSIVE, context), context);
    }

    public static void setImage(ImageView view, String activePath, String passivePath, int width, int height, Context context, boolean fromStorage) {
        setLayered(view, getBitmapImage(activePath, width, height, context, fromStorage),
                getBitmapImage(passivePath, width, height, context, fromStorage), context);
    }

    private static void setLayered(ImageView view, Bitmap active, Bitmap passive, Context context) {
        view.setImageBitmap(passive);
        // A null active bitmap clears any background the view had before, so no old image stays
        // behind.
        view.setBackground(active == null ? null : new BitmapDrawable(context.getResources(), active));
    }

    /** Asset paths under Deutsch/ have an English twin under Englisch/. */
    private static String byLanguage(String path, Context context, boolean fromStorage) {
        // Only asset paths change, and only when the language is "en". A null path and storage
        // paths are returned as they are.
        if (path != null && !fromStorage && context.getString(R.string.language).equals("en")) {
            // replace changes every match, so "Deutsch/icon_deutsch.png" becomes
            // "Englisch/icon_englisch.png".
            return path.replace("Deutsch", "Englisch").replace("deutsch", "englisch");
        }
        return path;
    }
}
