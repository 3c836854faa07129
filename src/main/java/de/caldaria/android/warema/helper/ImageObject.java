/*
 * Holds a bitmap with horizontal and vertical scale factors as public mutable fields that the
 * constructor sets together.
 */
package de.caldaria.android.warema.helper;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;
    public float xScale;
    public float yScale;

    public ImageObject(Bitmap image, float xScale, float yScale) {
        this.image = image;
        this.xScale = xScale;
        this.yScale = yScale;
    }

}
