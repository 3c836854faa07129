/*
 * Sizes text relative to the display. It derives a base font size from the screen width, a
 * downscale factor for physically wide screens, and a text size that fits a TextView's text into a
 * box.
 */
package de.caldaria.android.warema.helper;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import de.caldaria.android.warema.support.AppConfig;

public class FontHelper {
    public static float getFontBase(Context context){
        DisplayMetrics metrics = getMetrics(context);
        // The base size grows linearly with the screen width in pixels.
        return metrics.widthPixels / AppConfig.baseFontDisplayWidthFraction;
    }

    public static DisplayMetrics getMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }

    public static float getDownScale(Context context) {
        return getDownScale(context, AppConfig.bigDeviceFontDownscaleFactor, AppConfig.bigDeviceFontDownscaleStartsAtInchWidth);
    }

    /**
     * Shrinks by per for each inch of width beyond limitInch, and returns 1 below the limit. For
     * example, per 0.1, limit 3 and a 5-inch-wide screen give 1 − 0.1 × 2 = 0.8.
     */
    public static float getDownScale(Context context, float per, float limitInch) {
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        return 1 - per * Math.max(0, d.widthPixels / d.xdpi - limitInch);
    }

    public static void adjustTextScale(TextView textView, float fullScale, float width, float height) {
        // A width or height of 0 means "use the view's inner size", which is only meaningful once
        // the view has been laid out.
        if (width == 0) {
            width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        if (height == 0) {
            height = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
        }

        // Lines are split on LF or CRLF; the widest line sets the text width.
        String[] lines = textView.getText().toString().split("\\r?\\n");
        Paint textPaint = new Paint();
        textPaint.setTextScaleX(1.0f);
        textPaint.setTextSize(textView.getTextSize());

        Rect textBounds = new Rect();
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, 1.0f*textPaint.measureText(line));
        }

        // One line's height is measured from a fixed sample of tall characters and multiplied by
        // the line count, so the result does not depend on the actual text.
        String allCharsHeightMax = "\u00a7\u00b5{";
        textPaint.getTextBounds(allCharsHeightMax, 0, allCharsHeightMax.length(), textBounds);
        float textHeight = 1.0f * (textBounds.bottom - textBounds.top) * lines.length;

        float wf = width / textWidth;
        float hf = height / textHeight;
        // The new size is the current size × min(fullScale, wf, hf), so text never grows beyond
        // fullScale. For example, wf 1.5, hf 0.8 and fullScale 1 scale the text to 0.8.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * Math.min(fullScale, Math.min(wf, hf)));
    }
}
