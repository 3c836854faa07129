/*
 * Translates single-finger presses on a four-button grid into paired activation and deactivation
 * commands sent through the shared ConnectionManager singleton. A touch-down on position 0 to 3
 * hides the pressed image, starts vibration and sends an activation command. The matching touch-up
 * restores the image and sends the deactivation with the same code. The index of the pressed
 * button is kept in actuelView between the two callbacks, so each touch-up relies on an earlier
 * touch-down. Click and multi-touch callbacks do nothing here.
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

public class EwfsTabTouchListener implements AbstractManualModeTouchListener.ClickListener {
    private static final String TAG = EwfsTabTouchListener.class.getSimpleName();
    private static int time = 50000;
    RecyclerView recyclerGridView;
    ConnectionManager connectionManager;
    Vibrator vibrator;
    private final Context context;
    /**
     * Position of the button last pressed. onTouchUp reads this instead of its own pos argument,
     * and it holds 0 before any touch.
     */
    private int actuelView;

    public EwfsTabTouchListener(Context context, RecyclerView recyclerView, List<ButtonItem> items) {
        this.recyclerGridView = recyclerView;
        this.connectionManager = ConnectionManager.getInstance();
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onClick(View v, final int pos) {
    }

    @Override
    public void onTouchDown(View v, int pos) {
        ImageView imageview = (ImageView) v;
        // Alpha 0 makes the pressed button's image fully transparent until touch-up sets it back
        // to 255. This happens before the switch, so it applies even to a position outside 0 to 3.
        imageview.setAlpha(0);

        // Position to code mapping: 0 sends E, 1 sends C, 2 sends F, 3 sends D.
        switch (pos) {
            case 0:
                actuelView = 0;
                Hodgepodge.startVibration(context, vibrator);
                buttonRemoveTouch(true);
                break;
            case 1:
                actuelView = 1;
                Hodgepodge.startVibration(context, vibrator);
                buttonUpTouch(true);
                break;
            case 2:
                actuelView = 2;
                Hodgepodge.startVibration(context, vibrator);
                buttonSetTouch(true);
                break;
            case 3:
                actuelView = 3;
                Hodgepodge.startVibration(context, vibrator);
                buttonDownTouch(true);
                break;
        }
    }

    @Override
    public void onTouchUp(View v, int pos) {
        vibrator.cancel();
        ImageView imageView;

        // Switching on the stored index makes the release act on the button where the finger went
        // down. For example, pressing on 2 and lifting with pos 3 still restores child 2 and sends
        // deactivation F.
        switch (actuelView) {
            case 0:
                // Takes the RecyclerView child at index 0 as the view of position 0, and the cast
                // expects it to be an ImageView.
                imageView = (ImageView) recyclerGridView.getChildAt(0);
                imageView.setAlpha(255);
                buttonRemoveTouch(false);
                break;
            case 1:
                imageView = (ImageView) recyclerGridView.getChildAt(1);
                imageView.setAlpha(255);
                buttonUpTouch(false);
                break;
            case 2:
                imageView = (ImageView) recyclerGridView.getChildAt(2);
                imageView.setAlpha(255);
                buttonSetTouch(false);
                break;
            case 3:
                imageView = (ImageView) recyclerGridView.getChildAt(3);
                imageView.setAlpha(255);
                buttonDownTouch(false);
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
     * Each button helper sends the activation code for true and the deactivation code of the same
     * letter for false, so calls with true and false are meant to come in pairs.
     */
    private void buttonUpTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.C));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.C));
    }

    private void buttonDownTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.D));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.D));
    }

    private void buttonRemoveTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.E));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.E));
    }

    private void buttonSetTouch(boolean state) {
        if (state)
            this.connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.F));
        else
            this.connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.F));
    }
}
