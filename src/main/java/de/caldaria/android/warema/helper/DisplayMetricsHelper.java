/*
 * Converts between pixels and dp for a given density scale, rounding to the nearest integer by
 * adding 0.5 before truncation. For example, 10 dp at scale 2.75 gives 27.5 + 0.5 = 28 px.
 */
package de.caldaria.android.warema.helper;

public class DisplayMetricsHelper {
    public static  int pxToDp(final float scale, final float px) {
        return (int) (px / scale + 0.5f);
    }

    public static int dpToPx(final float scale, final float dp) {
        return (int) (dp * scale + 0.5f);
    }
}
