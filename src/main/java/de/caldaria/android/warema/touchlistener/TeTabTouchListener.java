/*
 * Runs a three-direction control with an optional self-locking mode. Positions 1, 4 and 5 each
 * send a two-code command paired with H, position 2 toggles self-locking, and position 3 acts as
 * stop. Without self-locking, a movement button sends activation on press and deactivation on
 * release, like a momentary switch. With self-locking on, a press sends activation, sets
 * buttonsLocked and swaps the other icons so that only stop is offered. The release then sends
 * nothing, and the command stays active until stop or the toggle sends deactivation of A, B, G and
 * H together.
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

public class TeTabTouchListener implements AbstractManualModeTouchListener.ClickListener {
    private static final String TAG = "TeTabTouchListener";
    private static int time = 50000;
    RecyclerView recyclerGridView;
    ConnectionManager connectionManager;
    /**
     * selfLocking flips on each press of position 2. buttonsLocked is true only while a movement
     * started in self-locking mode is latched, and while it is set, further movement presses do
     * nothing.
     */
    boolean selfLocking = false;
    boolean buttonsLocked = false;
    Context context;
    Vibrator vibrator;
    /**
     * Items are indexed by the same position as the grid children, so items.get(n) supplies the
     * icons for child n.
     */
    List<ButtonItem> items;
    private int actuelView;

    public TeTabTouchListener(Context context, RecyclerView recyclerView, List<ButtonItem> items) {
        this.recyclerGridView = recyclerView;
        this.connectionManager = ConnectionManager.getInstance();
        this.context = context;
        this.items = items;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onClick(View v, final int pos) {
    }

    @Override
    public void onTouchDown(View v, int pos) {

        switch (pos) {
            case 1:
                actuelView = 1;
                if (!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) v).setAlpha(0);
                    buttonUpTouch(true);
                    // In self-locking mode, stop child 3 gets its passive icon and the other two
                    // movement buttons get their disable icons. buttonsLocked then makes presses
                    // on those buttons do nothing.
                    if (selfLocking) {
                        ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(4)).setImageBitmap(items.get(4).getDisableIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getDisableIcon().image);
                        buttonsLocked = true;
                    }
                }
                break;
            case 2:
                // Pressing the toggle while a movement is latched first restores all icons and
                // alpha and sends the full deactivation, so leaving self-locking mode also stops
                // the latched movement.
                if (buttonsLocked) {
                    ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(2)).setImageBitmap(items.get(2).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getDisableIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(4)).setImageBitmap(items.get(4).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(4)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(5)).setAlpha(255);
                    buttonStopTouchDown();
                    buttonsLocked = false;
                }
                Hodgepodge.startVibration(context, vibrator);
                // Alpha shows the mode after the flip below: 0 when self-locking turns on, 255
                // when it turns off. This case records no actuelView.
                if (selfLocking) {
                    ((ImageView) v).setAlpha(255);
                } else {
                    ((ImageView) v).setAlpha(0);
                }
                selfLocking = !selfLocking;
                break;
            case 3:
                actuelView = 3;
                // Stop acts only while a movement is latched; otherwise a press on position 3
                // leads only to the image restore on release.
                if (selfLocking && buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getDisableIcon().image);
                    ((ImageView) v).setAlpha(0);
                    ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(4)).setImageBitmap(items.get(4).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(4)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(5)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                    buttonStopTouchDown();
                    buttonsLocked = false;
                }
                break;
            case 4:
                actuelView = 4;
                if (!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) v).setAlpha(0);
                    if (selfLocking) {
                        ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getDisableIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getDisableIcon().image);
                        buttonsLocked = true;
                    }
                    // Example: with self-locking on, pressing 4 shows the passive icon on 3,
                    // disables 1 and 5, latches and sends the A#H activation. The later release
                    // sends nothing, and the command stays active until 3 is pressed.
                    buttonDownTouch(true);
                }
                break;
            case 5:
                actuelView = 5;
                if (!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) v).setAlpha(0);
                    if (selfLocking) {
                        ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(4)).setImageBitmap(items.get(4).getDisableIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getDisableIcon().image);
                        buttonsLocked = true;
                    }
                    buttonDownTouch2(true);
                }
                break;
        }
    }

    @Override
    public void onTouchUp(View v, int pos) {
        vibrator.cancel();
        // Uses the stored actuelView rather than pos, so the release is matched to the button
        // where the touch began.
        switch (actuelView) {
            case 1:
                View image1;
                image1 = recyclerGridView.getChildAt(1);
                // Deactivation on release happens only in momentary mode. In self-locking mode the
                // image stays at alpha 0 as a sign that the command is latched.
                if (!selfLocking && !buttonsLocked) {
                    buttonUpTouch(false);
                    ((ImageView) image1).setAlpha(255);
                }
                break;
            // Stop has no command to release; only its image is made opaque again.
            case 3:
                ImageView imageBitmap;
                imageBitmap = (ImageView) recyclerGridView.getChildAt(3);
                imageBitmap.setAlpha(255);
                break;
            case 4:
                View image2;
                image2 = recyclerGridView.getChildAt(4);
                if (!selfLocking && !buttonsLocked) {
                    ((ImageView) image2).setAlpha(255);
                    buttonDownTouch(false);
                }
                break;
            case 5:
                View image3;
                image3 = recyclerGridView.getChildAt(5);
                if (!selfLocking && !buttonsLocked) {
                    ((ImageView) image3).setAlpha(255);
                    buttonDownTouch2(false);
                }
                break;
        }
    }

    @Override
    public void onMultiTouchDown(View v, int pos) {
    }

    @Override
    public void onMultiTouchUp(View v, int pos) {
    }

    /**
     * Up sends G with H, and the two down helpers below pair A or B with H. True sends activation
     * codes; false sends the matching deactivation codes.
     */
    private void buttonUpTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.G) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.G) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }

    private void buttonDownTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }

    private void buttonDownTouch2(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }

    /**
     * Sends deactivation for all four codes used by this grid in one "#"-joined message, covering
     * whichever of G#H, A#H or B#H was latched.
     */
    private void buttonStopTouchDown() {
        this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.G) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }
}
