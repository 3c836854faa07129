/*
 * Drives three buttons (positions 1 to 3) whose combined pressed state decides which command goes
 * out through the ConnectionManager. Single and multi-touch callbacks only update three boolean
 * flags and the image alpha. After a press they call checkDownstatus, and after a release
 * checkUpstatus; these map the flag combination to activation or deactivation of codes A and B.
 * Holding position 2, or positions 1 and 3 together, activates A and B in one message joined with
 * "#". Position 0 sets no flag in any callback.
 */
package de.caldaria.android.warema.touchlistener;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.Hodgepodge;

import java.util.List;

public class SmiTabTouchListener implements AbstractManualModeTouchListener.ClickListener {
    private static final String TAG = SmiTabTouchListener.class.getSimpleName();
    private static int time = 50000;
    RecyclerView recyclerGridView;
    ConnectionManager connectionManager;
    private final Context context;
    Vibrator vibrator;
    /**
     * These flags record which buttons are currently held. They are the only state shared between
     * the touch callbacks and the two status checks.
     */
    private boolean buttonProgTouchDown = false;
    private boolean buttonDownTouchDown = false;
    private boolean buttonUpTouchDown = false;

    public SmiTabTouchListener(Context context, RecyclerView recyclerView, List<ButtonItem> items) {
        this.recyclerGridView = recyclerView;
        this.connectionManager = ConnectionManager.getInstance();
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onClick(View v, final int pos) {
    }

    @Override
    public void onTouchDown(View v, int pos) {
        // Position 0 gets no vibration or alpha change and sets no flag, but checkDownstatus below
        // still runs on the flags as they are.
        if (pos != 0) {
            Hodgepodge.startVibration(context, vibrator);
            ((ImageView) v).setAlpha(0);
        }

        switch (pos) {
            case 0:
                break;
            case 1:
                Hodgepodge.startVibration(context, vibrator);
                buttonUpTouchDown = true;
                break;
            case 2:
                Hodgepodge.startVibration(context, vibrator);
                buttonProgTouchDown = true;
                break;
            case 3:
                Hodgepodge.startVibration(context, vibrator);
                buttonDownTouchDown = true;
                break;
        }
        checkDownstatus();
    }

    @Override
    public void onTouchUp(View v, int pos) {
        vibrator.cancel();
        System.out.print("normal" + pos);
        // Unlike the press path, the release path restores the image through the child at index
        // pos rather than through v.
        switch (pos) {
            case 0:
                break;
            case 1:
                ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                buttonUpTouchDown = false;
                break;
            case 2:
                ((ImageView) recyclerGridView.getChildAt(2)).setAlpha(255);
                buttonProgTouchDown = false;
                break;
            case 3:
                ((ImageView) recyclerGridView.getChildAt(3)).setAlpha(255);
                buttonDownTouchDown = false;
                break;
        }
        checkUpstatus();
    }

    @Override
    public void onMultiTouchDown(View v, int pos) {
        // A second finger gets no vibration; only the flag and the alpha change before the shared
        // check.
        switch (pos) {
            case 1:
                ((ImageView) v).setAlpha(0);
                buttonUpTouchDown = true;
                break;
            case 2:
                ((ImageView) v).setAlpha(0);
                buttonProgTouchDown = true;
                break;
            case 3:
                ((ImageView) v).setAlpha(0);
                buttonDownTouchDown = true;
                break;
        }
        checkDownstatus();
    }

    @Override
    public void onMultiTouchUp(View v, int pos) {
        System.out.print("multi" + pos);
        switch (pos) {
            case 1:
                ((ImageView) v).setAlpha(255);
                buttonUpTouchDown = false;
                break;
            case 2:
                ((ImageView) v).setAlpha(255);
                buttonProgTouchDown = false;
                break;
            case 3:
                ((ImageView) v).setAlpha(255);
                buttonDownTouchDown = false;
                break;
        }
        checkUpstatus();
    }

    private void checkDownstatus() {
        // Example: with up held (A activated), down is pressed as a second finger. Both flags are
        // now true, so the combined A#B activation is sent. Pressing only 3 sends B alone.
        if (buttonProgTouchDown || (buttonUpTouchDown && buttonDownTouchDown)) {
            buttonProgrammTouchDown();
        } else {
            if (buttonUpTouchDown)
                buttonUpTouchDown();
            else if (buttonDownTouchDown)
                buttonDownTouchDown();
        }
    }

    private void checkUpstatus() {
        // While position 2 is held, releasing another button sends nothing. Otherwise a release
        // that leaves up held deactivates B, one that leaves down held deactivates A, and when
        // neither remains, A and B are deactivated together.
        if (!buttonProgTouchDown) {
            if (!buttonProgTouchDown && buttonUpTouchDown)
                buttonDownTouchUp();
            else if (!buttonProgTouchDown && buttonDownTouchDown)
                buttonUpTouchUp();
            else {
                buttonProgrammTouchUp();
            }
        }
    }

    private void buttonUpTouchDown() {
        this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A));
    }

    private void buttonUpTouchUp() {
        this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A));
    }

    private void buttonDownTouchDown() {
        this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.B));
    }

    private void buttonDownTouchUp() {
        this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B));
    }

    /**
     * Concatenates both activation codes with "#" so A and B go out in a single sendData call. The
     * release counterpart below does the same for deactivation.
     */
    private void buttonProgrammTouchDown() {
        this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A)+"#"+Enums.ActivationCommand.byCode(Enums.ActivationCommand.B));
    }

    private void buttonProgrammTouchUp() {
        this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A)+"#"+Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B));
    }
}
