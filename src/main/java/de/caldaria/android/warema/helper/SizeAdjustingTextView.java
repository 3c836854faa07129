package de.caldaria.android.warema.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text when it does not fit into its width once it is laid out.
 */
public class SizeAdjustingTextView extends AppCompatTextView {

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && getPaint().measureText(getText().toString()) > width) {
            FontHelper.adjustTextScale(this, 1.0f, width, 0);
        }
    }
}
