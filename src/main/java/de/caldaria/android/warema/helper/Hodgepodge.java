/*
 * A set of static helpers: number picker styling by reflection, locale switching from a stored
 * preference, reads and writes of default SharedPreferences, vibration, indexing of asset paths,
 * deleting the cache, copying files, repeated toasts and date helpers. The only shared state is
 * the default SharedPreferences, through which savePreferences, getLanguage, getVibration,
 * findImageByName and the typed getters exchange values, plus the fixed vibration time.
 */
package de.caldaria.android.warema.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Hodgepodge {

    private static int time = 200;    //time of vibration in milliseconds

    /**
     * Styles the first EditText child found, then sets the private selector-wheel Paint to match,
     * since that Paint draws the neighbouring numbers. Returns true once styled. Returns false if
     * there is no EditText child; if reflection throws, the exception is swallowed and the search
     * moves on to the next child.
     */
    public static boolean SetNumberPickerTextColorAndSize(NumberPicker numberPicker, int tNewColor, int tsizeUnit, float tNewSize, int tStyle) {
        int childCount = numberPicker.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = numberPicker.getChildAt(i);

            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);

                    EditText mEt = ((EditText) child);
                    mEt.setTextSize(tsizeUnit, tNewSize);
                    mEt.setTypeface(mEt.getTypeface(), tStyle);
                    mEt.setTextColor(tNewColor);

                    ((Paint) selectorWheelPaintField.get(numberPicker)).setTextSize(TypedValue.applyDimension(tsizeUnit, tNewSize, numberPicker.getResources().getDisplayMetrics()));
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(tNewColor);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setTypeface(mEt.getTypeface());

                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }

    public static void updateLanguage(Context c) {
        // Get language from shared preferences
        int lng = getLanguage(c);

        // A stored 0 selects German; any other value selects English.
        String languageToLoad = lng == 0 ? "de" : "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = c.getResources().getConfiguration();
        config.locale = locale;
        // Only the resources reached through c are updated; Locale.setDefault changes the JVM-wide
        // default.
        c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
    }

    public static int getLanguage(Context c) {
        // Defaults to 0 when unset, so German is the default language.
        return PreferenceManager.getDefaultSharedPreferences(c).getInt("lang", 0);
    }

    public static boolean getVibration(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean("vibration", false);
    }

    public static String loadJSONFromExpansion( String filesPath ) {
        String json = null;
        try {
            File f = new File(filesPath);

            FileInputStream is = new FileInputStream(f);

            // The buffer is sized from available() and filled with a single read; the bytes are
            // then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null on any I/O error.
            return null;
        }
        return json;
    }

    /**
     * Stores the value according to its runtime type; a Date is stored as epoch milliseconds and
     * can be read back with getLongPreference. Values of other types, including null, are skipped,
     * yet commit still runs synchronously and true is returned.
     */
    public static boolean savePreferences(Context c, String key,Object value){
        SharedPreferences.Editor editor =  PreferenceManager.getDefaultSharedPreferences(c).edit();
        if(value instanceof  String){
            editor.putString(key, (String)value);
        }
        else if(value instanceof  Boolean){
            editor.putBoolean(key, (Boolean) value);
        }
        else if(value instanceof  Integer){
            editor.putInt(key, (Integer) value);
        }
        else if ( value instanceof Date ) {
            editor.putLong(key, ((Date) value).getTime());
        }

        editor.commit();
        return true;

    }

    public static String getStringPreference(Context c, String  key){
        // Missing keys read as "", 0L and false respectively.
        return PreferenceManager.getDefaultSharedPreferences(c).getString(key,"");
    }

    public static Long getLongPreference(Context c, String  key){
        return PreferenceManager.getDefaultSharedPreferences(c).getLong(key,0L);
    }

    public static boolean getBooleanPreference(Context c, String  key){
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(key,false);
    }

    /**
     * Vibrates for the fixed 200 ms only when the "vibration" preference is on, which is off by
     * default.
     */
    public static void startVibration(  Context context,  Vibrator vibrator ) {
        // Starte Vibration bei einem Tastendruck, wenn die Option dazu aktiviert ist
        if ( Hodgepodge.getVibration( context ) ) {
            vibrator.vibrate( Hodgepodge.time );
        }
    }

    /**
     * Walks the asset tree recursively. A path with no listed children, which includes an empty
     * folder, is saved as a preference with its last name segment as the key and the full asset
     * path as the value. Duplicate names in different folders overwrite each other, so the last
     * one visited wins.
     */
    public static void findImageByName(Context c, String path){
        AssetManager am = c.getAssets();
        String[] files = null;
        try {

            files = am.list(path);
            if (files.length == 0) {
                Hodgepodge.savePreferences(c, new File(path).getName(), path);
            } else {
                for (int i = 0; i < files.length; ++i) {
                    findImageByName(c, path + "/" + files[i]);
                }
            }


        } catch (IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
    }



    /**
     * Any exception during deletion is ignored.
     */
    public static void deleteCache( Context context ) {
        try {
            File dir = context.getCacheDir();
            deleteDir( dir );
        } catch ( Exception e ) { }
    }

    /**
     * Deletes depth-first and stops at the first failure, returning false and possibly leaving the
     * tree partly deleted. A null or nonexistent path also returns false.
     */
    public static boolean deleteDir( File dir ) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for ( int i = 0; i < children.length; i++ ) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete(); // The directory is empty now and can be deleted.
        } else if( dir!= null && dir.isFile() ) {
            return dir.delete(); // A single file is deleted directly.
        } else {
            return false;
        }
    }

    public static void makeLongToast(final Context context, final int gravityY, final String text, final long duration) {
        // The short toast is shown again on each timer tick and once more on finish, so together
        // the repeats keep the text on screen for longer.
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,gravityY);
        // The timer runs for duration − 2000 ms, but at least 1000 ms, ticking each second. For
        // example, 6000 gives a 4000 ms timer.
        new CountDownTimer(Math.max(duration - 2000, 1000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.show();
            }
        }.start();
    }

    public static String getCurrentTimeStamp( Date date ) {
        String dateFormat = "dd.MM.yyyy HH:mm:ss";
        // Produces a day.month.year 24-hour stamp using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat( dateFormat);
        return format.format(date);
    }

    public static int getDifferenceDays(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        // Counts whole 24-hour periods from d1 to d2, truncated, plus one. For example, 36 hours
        // later gives 2 and the same instant gives 1.
        long diffDays = diff / (24 * 60 * 60 * 1000) + 1;

        return (int) diffDays;
    }



    /**
     * Creates the missing parent folders and the target file, then copies through file channels;
     * every exception is swallowed, so failures go unreported.
     */
    public static void copy(File src, File dst){
        try {
            if( !dst.getParentFile().exists() ){
                dst.getParentFile().mkdirs();
            }
            if( !dst.exists() ) {
                dst.createNewFile();
            }

            FileChannel inChannel = null;
            try {
                inChannel = new FileInputStream( src ).getChannel();
                FileChannel outChannel = null;
                try {
                    outChannel = new FileOutputStream( dst ).getChannel();
                    // FileOutputStream truncates the target on open, so any old content is
                    // replaced by the full source.
                    outChannel.transferFrom( inChannel, 0, inChannel.size() );
                } finally {
                    if ( inChannel != null )
                        inChannel.close();
                    if ( outChannel != null )
                        outChannel.close();
                }
            } finally {
                if ( inChannel != null )
                    inChannel.close();
            }
        } catch ( Exception ignored) {
        }
    }
}
