/*
 * Turns touches on a six-cell button grid (positions 0 to 5) into command strings sent through the
 * ConnectionManager singleton, and swaps the cells' images and image alpha to show state. Cell 0
 * flips a direction flag that swaps which codes cells 1 and 5 send. Cell 4 switches self-locking
 * mode, in which a press on 1 or 5 keeps running and locks the grid until cell 3 or 4 stops it.
 * Cell 2 sends the combined code. The three touch-down flags let the multi-touch handlers work out
 * which combination of cells 1, 2 and 5 is held when a second finger lands or lifts.
 */
package de.caldaria.android.warema.touchlistener;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;

import java.util.List;

/**
 * TouchListener für den Default-Tab
 */
public class DefaultTabTouchListener implements AbstractManualModeTouchListener.ClickListener {

    private final Context context;

    private static final String TAG = "DefaultTabTouchListener";
    ConnectionManager connectionManager;
    RecyclerView recyclerGridView;
    List<ButtonItem> items;
    /**
     * Toggled by cell 4. While true, lifting cell 1 or 5 sends nothing, and both multi-touch
     * handlers ignore every event.
     */
    boolean selfLocking = false;
    /**
     * Toggled by cell 0. While true, cells 1 and 5 swap codes A and B, and the lock image on cell
     * 0 is the red one.
     */
    boolean directionChanged = false;
    /**
     * Set when cell 1 or 5 starts a movement in self-locking mode. It blocks touch-down on cells
     * 0, 1, 2 and 5 until cell 3 or 4 clears it.
     */
    boolean buttonsLocked = false;
    /**
     * Held state of cells 1, 5 and 2. They are set on touch-down and cleared on release, so the
     * multi-touch handlers know which other fingers are still down.
     */
    private boolean buttonUpTouchDown = false;
    private boolean buttonDownTouchDown = false;
    private boolean buttonProgTouchDown = false;

    /**
     * Lock images shown on cell 0 while the grid is locked, chosen by directionChanged. They are
     * scaled once here so each lock does not decode them again.
     */
    private final Bitmap disableRotation_red;
    private final Bitmap disableRotation_black;

    Vibrator vibrator;
    private static int time = 50000;

    public DefaultTabTouchListener(Context context, RecyclerView recyclerView, List<ButtonItem> items) {
        this.recyclerGridView = recyclerView;
        connectionManager = ConnectionManager.getInstance();
        this.context = context;
        this.items = items;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        DisplayMetrics disp = context.getResources().getDisplayMetrics();

        // The images are 40% of the screen width wide, with height at 0.875 of that; for example,
        // 1080 px wide gives 432 × 378.
        int widthForImg = (int) (disp.widthPixels*0.4);
        int heightForImg = (int) (widthForImg*0.875);
        disableRotation_red = ImagePool.getBitmapImage(DataFetcher.imageMap.get("ROTATION_DISABLE_RED"),widthForImg,heightForImg,context,false);
        disableRotation_black = ImagePool.getBitmapImage(DataFetcher.imageMap.get("ROTATION_DISABLE"),widthForImg,heightForImg,context,false);

    }

    @Override
    public void onClick(View view, int position) {
    }

    @Override
    public void onTouchDown(View view, int position) {
        // Views are cast to ImageView, and setAlpha(0) hides a cell's image while setAlpha(255)
        // shows it. getChildAt takes the index among attached children, so it matches positions 0
        // to 5 only while all six cells are laid out from the first one.
        switch (position) {
            case 0:
                if(!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    // The image is updated before the flag flips, so a hidden cell 0 means the
                    // direction is now changed and an opaque passive icon means it is back to
                    // normal.
                    if (directionChanged) {
                        ((ImageView) view).setAlpha(255);
                        ((ImageView) view).setImageBitmap(items.get(0).getPassiveIcon().image);
                    } else {
                        ((ImageView) view).setAlpha(0);
                    }
                    directionChanged ^= true;
                }
                break;
            case 1:
                if (!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) view).setAlpha(0);
                    buttonUpTouchDown();
                    // In self-locking mode the movement just started is not released on touch-up.
                    // The grid locks, cell 0 shows the lock image for the current direction, cells
                    // 2 and 5 get disabled icons, and cell 3 gets its passive icon as the way to
                    // stop.
                    if (selfLocking) {
                        buttonsLocked = true;
                        ((ImageView) recyclerGridView.getChildAt(0)).setAlpha(255);
                        ((ImageView) recyclerGridView.getChildAt(0)).setImageBitmap(!directionChanged?disableRotation_black:disableRotation_red);
                        ((ImageView) recyclerGridView.getChildAt(2)).setImageBitmap(items.get(2).getDisableIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getDisableIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getPassiveIcon().image);
                    }
                    // The flag is set in both modes; onTouchUp clears it for cell 1 whether or not
                    // a release was sent.
                    buttonUpTouchDown = true;
                }
                break;
            case 2:
                if (!buttonsLocked) {
                    Hodgepodge.startVibration(context, vibrator);
                    ((ImageView) view).setAlpha(0);
                    buttonProgrammDown();
                    buttonProgTouchDown = true;
                }
                break;
            // Cell 3 acts only while locked in self-locking mode. It clears the lock, restores the
            // icons and opacity of cells 0, 1, 2 and 5, and gives itself the disabled icon again.
            // It then sends the combined deactivation through buttonStopTouchDown.
            case 3:
                if (selfLocking) {
                    if (buttonsLocked) {
                        buttonsLocked = false;
                        Hodgepodge.startVibration(context, vibrator);
                        ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getDisableIcon().image);
                        ((ImageView) view).setAlpha(0);
                        // Cell 0 goes back to the case-0 convention: hidden if the direction is
                        // changed, otherwise the passive icon.
                        if (directionChanged) {
                            ((ImageView) recyclerGridView.getChildAt(0)).setAlpha(0);
                        } else {
                            ((ImageView) recyclerGridView.getChildAt(0)).setImageBitmap(items.get(0).getPassiveIcon().image);
                        }
                        ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(2)).setImageBitmap(items.get(2).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getPassiveIcon().image);
                        ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                        ((ImageView) recyclerGridView.getChildAt(5)).setAlpha(255);

                        buttonStopTouchDown();
                    }
                }
                break;
            case 4:
                // If a latched movement is running, switching the mode first stops it exactly as
                // cell 3 does, so the mode never changes with the grid still locked.
                if (buttonsLocked) {
                    // Cell 0 goes back to the current direction, as stop does.
                    if (directionChanged) {
                        ((ImageView) recyclerGridView.getChildAt(0)).setAlpha(0);
                    } else {
                        ((ImageView) recyclerGridView.getChildAt(0)).setImageBitmap(items.get(0).getPassiveIcon().image);
                    }
                    ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(2)).setImageBitmap(items.get(2).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(5)).setImageBitmap(items.get(5).getPassiveIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getDisableIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(5)).setAlpha(255);
                    buttonStopTouchDown();
                    buttonsLocked = false;
                }
                    // This part runs whether or not the grid was locked. The image is shown when
                    // self-locking turns off and hidden when it turns on, because it is read
                    // before the flag flips.
                    Hodgepodge.startVibration(context, vibrator);
                    if (selfLocking) {
                        ((ImageView) view).setAlpha(255);
                    } else {
                        ((ImageView) view).setAlpha(0);
                    }
                    selfLocking ^= true;

                break;
            case 5:
                // Mirror of cell 1: it starts the other direction and, when latching, disables
                // cells 1 and 2 instead of 2 and 5.
                if (!buttonsLocked) {
                Hodgepodge.startVibration(context, vibrator);
                ((ImageView) view).setAlpha(0);
                buttonDownTouchDown();
                if (selfLocking) {
                    ((ImageView) recyclerGridView.getChildAt(0)).setAlpha(255);
                    ((ImageView) recyclerGridView.getChildAt(0)).setImageBitmap(!directionChanged?disableRotation_black:disableRotation_red);
                    ((ImageView) recyclerGridView.getChildAt(2)).setImageBitmap(items.get(2).getDisableIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(1)).setImageBitmap(items.get(1).getDisableIcon().image);
                    ((ImageView) recyclerGridView.getChildAt(3)).setImageBitmap(items.get(3).getPassiveIcon().image);

                    buttonsLocked = true;
                }
                buttonDownTouchDown = true;
                }
                break;
        }

    }

    @Override
    public void onTouchUp(View view, int position) {
        // Stops the vibration started on touch-down, for every position, including ones with no
        // release logic.
        vibrator.cancel();
        switch (position) {
            case 1:
                // Only in momentary mode is the release sent. It uses stop=true, so H is
                // deactivated together with the direction code. In self-locking mode the movement
                // keeps running until cell 3 or 4.
                if (!selfLocking && !buttonsLocked) {
                    buttonUpTouchUp(true);
                    ((ImageView) recyclerGridView.getChildAt(1)).setAlpha(255);
                }
                buttonUpTouchDown = false;
                break;
            case 2:
                // If cell 2 was pressed while the grid was locked, no activation was sent, so no
                // release follows.
                if (!buttonsLocked) {
                    ((ImageView) recyclerGridView.getChildAt(2)).setAlpha(255);
                    buttonProgrammUp();
                    buttonProgTouchDown = false;
                }
                break;
            case 3:
                ((ImageView) recyclerGridView.getChildAt(3)).setAlpha(255);
                break;
            case 5:
                if (!selfLocking && !buttonsLocked) {
                    ((ImageView) recyclerGridView.getChildAt(5)).setAlpha(255);
                    buttonDownTouchUp(true);
                }
                buttonDownTouchDown = false;
                break;
        }
    }

    @Override
    public void onMultiTouchDown(View view, int position) {
        // A second finger is only handled in momentary mode. For cells 1 and 5, a held cell 2 has
        // already activated A, B and H together, so the single-direction activation is skipped and
        // only the flag is recorded.
        if(!selfLocking) {
            switch (position) {
                case 1:
                    ((ImageView) view).setAlpha(0);
                    if (!buttonProgTouchDown) {
                        buttonUpTouchDown();
                    }
                    buttonUpTouchDown = true;
                    break;
                case 2:
                    ((ImageView) view).setAlpha(0);
                    buttonProgrammDown();
                    buttonProgTouchDown = true;
                    break;
                case 5:
                    ((ImageView) view).setAlpha(0);
                    if (!buttonProgTouchDown) {
                        buttonDownTouchDown();
                    }
                    buttonDownTouchDown = true;
                    break;
            }
        }
    }

    @Override
    public void onMultiTouchUp(View view, int position) {
        if(!selfLocking) {
            switch (position) {
                case 1:
                    ((ImageView) view).setAlpha(255);
                    // No release is sent while cell 2 is held, since lifting cell 2 deals with it.
                    // If cell 5 is still held, stop=false keeps H active for that finger's
                    // movement.
                    if (!buttonProgTouchDown) {
                        if (buttonDownTouchDown) {
                            buttonUpTouchUp(false);
                        } else {
                            buttonUpTouchUp(true);
                        }
                    }
                    buttonUpTouchDown = false;
                    break;
                case 2:
                    ((ImageView) view).setAlpha(255);
                    // With both 1 and 5 still held, their activations are sent again. With one
                    // held, the opposite direction is deactivated without H and the held one
                    // re-activated, followed by ActivationCommand.G. Example with 1 and 2 held and
                    // no direction change: it sends deactivation B, then activation A#H, then G,
                    // and no full release.
                    if (buttonDownTouchDown && buttonUpTouchDown) {
                        buttonUpTouchDown();
                        buttonDownTouchDown();
                    } else {
                        if (buttonUpTouchDown) {
                            buttonDownTouchUp(false);
                            buttonUpTouchDown();
                            buttonUpTouchDown = true;
                        }
                        if (buttonDownTouchDown) {
                            buttonUpTouchUp(false);
                            buttonDownTouchDown();
                            buttonDownTouchDown = true;
                        }
                        connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.G));
                    }
                    // Only when neither direction cell is still held are A, B and H all
                    // deactivated. In that case the G activation has just been sent before it.
                    if (!buttonDownTouchDown && !buttonUpTouchDown) {
                        buttonProgrammUp();
                    }
                    buttonProgTouchDown = false;
                    break;
                case 5:
                    ((ImageView) view).setAlpha(255);
                    // Mirror of cell 1's release, keeping H active when cell 1 is still held.
                    if (!buttonProgTouchDown) {
                        if (buttonUpTouchDown) {
                            buttonDownTouchUp(false);
                        } else {
                            buttonDownTouchUp(true);
                        }
                    }
                    buttonDownTouchDown = false;
                    break;
            }
        }
    }

    /**
     * Sends the activation codes for A and H joined by '#', or B and H when directionChanged.
     * buttonDownTouchDown sends the same with A and B swapped.
     */
    private void buttonUpTouchDown() {
        if(!directionChanged) {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        }else {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        }
    }

    /**
     * With stop=true, H's deactivation is appended after a '#'. With false, only the direction's
     * deactivation is sent, leaving H active for another held cell.
     */
    private void buttonUpTouchUp(boolean stop) {
        if(!directionChanged) {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + (stop?"#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H):""));
        }else {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + (stop?"#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H):""));
        }
    }

    private void buttonDownTouchDown() {
        if (!directionChanged) {connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        }else {
            connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
        }
    }

    private void buttonDownTouchUp(boolean stop){
        if(!directionChanged) {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + (stop?"#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H):""));
        }else {
            connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + (stop?"#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H):""));
        }
    }

    /**
     * Deactivates A, B and H in one string regardless of direction. This is the same string
     * buttonProgrammUp sends.
     */
    private void buttonStopTouchDown(){
        connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + "#"
                + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }

    /**
     * Activates A, B and H together regardless of direction. This is why the multi-touch handlers
     * skip the single-direction activations while cell 2 is held.
     */
    private void buttonProgrammDown(){
        connectionManager.sendData(Enums.ActivationCommand.byCode(Enums.ActivationCommand.A) + "#"
                + Enums.ActivationCommand.byCode(Enums.ActivationCommand.B) + "#" + Enums.ActivationCommand.byCode(Enums.ActivationCommand.H));
    }

    private void buttonProgrammUp(){
        connectionManager.sendData(Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.A) + "#"
                + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.B) + "#" + Enums.DeactivationCommand.byCode(Enums.DeactivationCommand.H));
    }

}
