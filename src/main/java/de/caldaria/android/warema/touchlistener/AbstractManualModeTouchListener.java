/*
 * Forwards touches on a RecyclerView's cells to a ClickListener. For every event offered to the
 * interceptor, it finds the child under the pointer that caused the action and takes that child's
 * position. A GestureDetector then decides whether the event ends a tap, and down and up actions
 * are reported, split into first-finger and extra-finger variants. Returning false leaves the
 * gesture with the RecyclerView, which keeps its own touch handling.
 */
package de.caldaria.android.warema.touchlistener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

public class AbstractManualModeTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Only onSingleTapUp is overridden to return true, so onTouchEvent reports true for the
     * lifting event of a single tap.
     */
    private GestureDetector gestureDetector;
    private ClickListener clickListener;

    public interface ClickListener{
        public void onClick(final View view, final int position);

        public void onTouchDown(final View view, final int position);

        public void onTouchUp(final View view, final int position);

        public void onMultiTouchDown(final View view, final int position);

        public void onMultiTouchUp(final View view, final int position);
    }

    public AbstractManualModeTouchListener(Context context, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // For pointer-down and pointer-up, the action index names the finger that changed, so the
        // cell is looked up under that finger rather than the first one; for plain down and up it
        // is the only finger.
        int pointerIndex = MotionEventCompat.getActionIndex(e);
        float x = MotionEventCompat.getX(e, pointerIndex);
        float y = MotionEventCompat.getY(e, pointerIndex);

        View child = rv.findChildViewUnder((int) x, (int) y);
        int position = rv.getChildPosition(child);

        // Only onClick is guarded; the callbacks below also receive a null child when the touch
        // lands outside every cell. The detector sees every event, so its tap state stays current.
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, position);
        }

        final int action = e.getAction();
        // Masking removes the pointer-index bits, so a second finger at any index matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP; moves and cancels trigger no callback.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                clickListener.onTouchDown(child, position);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                clickListener.onMultiTouchDown(child, position);
                break;

            case MotionEvent.ACTION_UP:
                clickListener.onTouchUp(child, position);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                clickListener.onMultiTouchUp(child, position);
                break;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
