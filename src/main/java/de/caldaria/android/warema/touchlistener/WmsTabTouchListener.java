/*
 * Handles touches on a four-button grid: position 0 toggles a control mode, and positions 1 to 3
 * send press and release commands through the shared ConnectionManager while that mode is on.
 * onTouchDown stores the touched position in actuelView, vibrates, changes image alpha and sends
 * an activation command. onTouchUp cancels the vibration and reads actuelView, not its own
 * position argument, to restore the pressed image and send the matching deactivation command.
 * controllerActiv is the state both handlers share, and only a touch down at position 0 changes
 * it. The click and multi-touch callbacks do nothing.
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

public class WmsTabTouchListener implements AbstractManualModeTouchListener.ClickListener {

    private static final String TAG = "WmsTabTouchListener";

    RecyclerView recyclerGridView;
    /**
     * Position of the last touch down; onTouchUp reads it so the release goes to the button that
     * was pressed.
     */
    private int actuelView;
    /**
     * True while the control mode is on; only a touch down on position 0 flips it, and it gates
     * every command sent for positions 1 to 3.
     */
    boolean controllerActiv = false;
    ConnectionManager connectionManager;
    private static int time = 50000;
    Vibrator vibrator;
    Context context;
    List<ButtonItem> items;


    public WmsTabTouchListener(Context context, RecyclerView recyclerGridView, List<ButtonItem> items) {
        this.recyclerGridView = recyclerGridView;
        this.connectionManager = ConnectionManager.getInstance();
        this.context = context;
        // Used by Hodgepodge.startVibration on each handled touch down and cancelled on every
        // touch up.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.items = items;
    }


    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void onTouchDown(View view, int position) {

        // While the mode is on, any touched view is first made transparent as pressed feedback;
        // position 0 then sets its own alpha below.
        if (controllerActiv) {
            ((ImageView) view).setAlpha(0);
        }

        switch (position) {
            case 0:
                actuelView = 0;
                // The branch reads the old state because the flip comes after it: from on, the
                // toggle returns to full alpha, buttons 1 to 3 get their disabled icons and
                // commandH(true) is sent; from off, the toggle goes transparent, the buttons get
                // passive icons and commandH(false) is sent.
                if (controllerActiv) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) view).setAlpha(255);
                    deActivateButtons();
                    commandH(true);
                } else {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) view).setAlpha(0);
                    activateButtons();
                    commandH(false);
                }
                controllerActiv = !controllerActiv;

                break;

            case 1:
                actuelView = 1;
                // While the mode is off, buttons 1 to 3 neither vibrate nor send anything, but
                // actuelView is still recorded.
                if (controllerActiv) {
                    Hodgepodge.startVibration(context, vibrator);
                    buttonUpTouch(true);
                }
                break;

            case 2:
                actuelView = 2;
                if (controllerActiv) {
                    Hodgepodge.startVibration(context, vibrator);
                    buttonProgrammTouch(true);
                }
                break;
            case 3:
                actuelView = 3;
                if (controllerActiv) {
                    Hodgepodge.startVibration(context, vibrator);
                    buttonDownTouch(true);
                }
                break;
        }
    }

    @Override
    public void onTouchUp(View view, int position) {

        vibrator.cancel();
        switch (actuelView) {
            // Position 0 needs no release handling because its whole effect happens on touch down.
            case 0:
                break;
            case 1:
                ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                if (controllerActiv) {
                    buttonUpTouch(false);
                }
                break;
            case 2:
                ((ImageView) recyclerGridView.getChildAt(2)).setAlpha(255);
                if (controllerActiv) {
                    buttonProgrammTouch(false);
                }
                break;
            case 3:
                ((ImageView) recyclerGridView.getChildAt(3)).setAlpha(255);
                if (controllerActiv) {
                    buttonDownTouch(false);
                }
                break;


        }
    }

    @Override
    public void onMultiTouchDown(View view, int position) {

    }

    @Override
    public void onMultiTouchUp(View view, int position) {

    }

    private void activateButtons() {

        // Starts at 1 so the toggle at child 0 keeps its own image. Child i takes the icon of
        // items.get(i), so children and items must be in the same order and items must have at
        // least as many entries as there are children.
        for (int i = 1; i < recyclerGridView.getChildCount(); i++) {
            ((ImageView) recyclerGridView.getChildAt(i)).setImageBitmap(items.get(i).getPassiveIcon().image);
        }
    }

    private void deActivateButtons() {
        for (int i = 1; i < recyclerGridView.getChildCount(); i++) {
            ((ImageView) recyclerGridView.getChildAt(i)).setImageBitmap(items.get(i).getDisableIcon().image);
        }
    }

    /**
     * A press sends the activation codes B and H joined by "#", and the release sends the
     * deactivation codes for the same pair, so the command lasts from touch down to touch up.
     */
    private void buttonUpTouch(boolean pressedDown) {
        if (pressedDown) {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        } else {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
        }
    }

    private void buttonDownTouch(boolean pressedDown) {
        if (pressedDown) {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.G) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        } else {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.G) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
        }

    }

    /**
     * Same press and release pattern as buttonUpTouch, but with the three codes G, B and H.
     */
    private void buttonProgrammTouch(boolean pressedDown) {
        if (pressedDown) {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.G) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        } else {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.G) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
        }
    }

    /**
     * Both branches send the activation form of A; only the second code switches between the
     * activation and deactivation form of H.
     */
    private void commandH(boolean pressedDown) {
        if (pressedDown) {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        } else {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
        }
    }
}
