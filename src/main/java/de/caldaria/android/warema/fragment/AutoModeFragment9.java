/*
 * Shows two command buttons (pictures 0 and 1), a stop image and a self-lock toggle, each 30% of
 * contentHeight. All share one touch listener that holds two flags, selfLocking and buttonsLocked.
 * While self-locking is on, pressing a button sends its press command and latches. The other
 * button shows its disabled bitmap, stop shows its passive bitmap, and further button presses are
 * ignored until stop or the lock toggle sends release commands for both pictures and restores the
 * passive bitmaps. While self-locking is off, the buttons are momentary and send their release
 * command when the finger lifts. The alternate bitmaps are built once in onCreateView so the
 * listener only swaps them.
 */
package de.caldaria.android.warema.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.motor.Schritte;

public class AutoModeFragment9 extends AutoModeBaseFragment {

    private View rootView;
    protected ImageView image_stop;
    protected ImageView selflock;
    private Bitmap image1_passive;
    private Bitmap image2_passive;
    private Bitmap image1_desable;
    private Bitmap image2_desable;
    protected ImageView image1;
    protected ImageView image2;
    protected Bitmap stop_passive;
    protected Bitmap stop_disable;
    private static int time = 50000;

    public AutoModeFragment9(){}

    public AutoModeFragment9(Schritte schritt){
        super();
        this.schritt = schritt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        int imageWidth = (int) (contentHeight * 0.3);
        int imageHeight = (int) (contentHeight * 0.3);
        rootView = inflater.inflate(R.layout.auto_mode_template_9, container, false);

        LinearLayout content = rootView.findViewById(R.id.template9_content);

        // Passive and disabled bitmaps are built for both buttons, and passive and disabled
        // bitmaps for stop. The listener swaps among these when a latch is set or released.
        image1_passive = ImagePool.getBitmapImage(schritt.getBilder().get(0), imageWidth,imageHeight, ButtonItem.Representation.PASSIVE, activity);
        image2_passive = ImagePool.getBitmapImage(schritt.getBilder().get(1), imageWidth,imageHeight, ButtonItem.Representation.PASSIVE, activity);
        image1_desable = ImagePool.getBitmapImage(schritt.getBilder().get(0), imageWidth,imageHeight, ButtonItem.Representation.DISABLE, activity);
        image2_desable = ImagePool.getBitmapImage(schritt.getBilder().get(1), imageWidth,imageHeight, ButtonItem.Representation.DISABLE, activity);
        stop_passive = ImagePool.getBitmapImage(DataFetcher.imageMap.get("STOP_PASSIVE"), imageWidth,imageHeight, getContext(), false);
        stop_disable = ImagePool.getBitmapImage(DataFetcher.imageMap.get("STOP_DISABLE"), imageWidth,imageHeight, getContext(), false);

        ClickListener clickEvent = new ClickListener();

        image1 = rootView.findViewById(R.id.template9_image1);
        image2 = rootView.findViewById(R.id.template9_image2);
        image_stop = rootView.findViewById(R.id.template9_stop);
        // The lock image starts transparent to match selfLocking starting true. Transparent means
        // self-locking is on.
        selflock = rootView.findViewById(R.id.selflock);
        selflock.setAlpha(0);


        ImagePool.setImage(image1, schritt.getBilder().get(0), imageWidth, imageHeight, activity);
        ImagePool.setImage(image2, schritt.getBilder().get(1), imageWidth, imageHeight, activity);

        // Each of these two calls takes an active and a passive or disabled image key from
        // DataFetcher.imageMap, unlike the single-picture calls above.
        ImagePool.setImage(selflock, DataFetcher.imageMap.get("LOCK_ACTIVE"),
                DataFetcher.imageMap.get("LOCK_PASSIVE"), imageWidth, imageHeight, getContext(), false);
        ImagePool.setImage(image_stop,DataFetcher.imageMap.get("STOP_ACTIVE"),
                DataFetcher.imageMap.get("STOP_DISABLE"),imageWidth, imageHeight, getContext(), false);

        image1.setOnTouchListener(clickEvent);
        image2.setOnTouchListener(clickEvent);
        image_stop.setOnTouchListener(clickEvent);
        selflock.setOnTouchListener(clickEvent);


        return rootView;
    }

    /**
     * A new listener is made on each onCreateView call, so both flags return to their starting
     * values whenever the view is created again.
     */
    private class ClickListener implements View.OnTouchListener {

        /**
         * selfLocking starts true, so a fresh view latches on the first button press.
         * buttonsLocked is true only between a latching press and the next stop or lock-toggle
         * press.
         */
        boolean selfLocking =true;
        boolean buttonsLocked = false;


        public boolean onTouch(View view, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(view);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onTouchUp(view);
                    break;
            }
            return true;
        }

        public void onTouchDown(View view){

            switch (view.getId()){
                case(R.id.template9_image1):
                    if(!buttonsLocked){ //Only go if buttons are releaes
                        Hodgepodge.startVibration(getContext(), vibrator);
                        handleTouchDownCommand(schritt.getBilder().get(0), (ImageView) view);
                        if(selfLocking){
                            //change images
                            image_stop.setImageBitmap(stop_passive);
                            // The other button gets its disabled bitmap, which shows that it will
                            // not respond until the latch is released.
                            image2.setImageBitmap(image2_desable);
                            buttonsLocked = true;
                        }
                    }
                    break;

                case(R.id.template9_image2):
                    // Unlike image1, this case sets the latch and swaps the bitmaps before sending
                    // the press command.
                    if(!buttonsLocked){
                        Hodgepodge.startVibration(getContext(), vibrator);
                        if(selfLocking){
                            image_stop.setImageBitmap(stop_passive);
                            image1.setImageBitmap(image1_desable);
                            buttonsLocked = true;
                        }
                        handleTouchDownCommand(schritt.getBilder().get(1), (ImageView) view);
                    }
                    break;

                // Stop does anything, vibration included, only while self-locking is on and a
                // command is latched. It then sends release commands for both pictures, whichever
                // one was latched, and clears buttonsLocked.
                case(R.id.template9_stop):
                    if(selfLocking && buttonsLocked){
                        Hodgepodge.startVibration(getContext(), vibrator);
                        image_stop.setImageBitmap(stop_disable);
                        ((ImageView) view).setAlpha(0);
                        image1.setImageBitmap(image1_passive);
                        image2.setImageBitmap(image2_passive);
                        image1.setAlpha(255);
                        image2.setAlpha(255);
                        handleTouchUpCommand(schritt.getBilder().get(0), "0");
                        handleTouchUpCommand(schritt.getBilder().get(1), "1");
                        buttonsLocked = false;
                    }
                    break;

                case(R.id.selflock):
                    // If a command is latched, switching the lock mode first releases it the same
                    // way stop does. Unlike stop, this does not depend on selfLocking.
                    if(buttonsLocked){
                        image1.setImageBitmap(image1_passive);
                        image2.setImageBitmap(image2_passive);
                        image_stop.setImageBitmap(stop_disable);
                        image1.setAlpha(255);
                        image2.setAlpha(255);
                        handleTouchUpCommand(schritt.getBilder().get(0), "0");
                        handleTouchUpCommand(schritt.getBilder().get(1), "1");
                        buttonsLocked = false;
                    }

                    Hodgepodge.startVibration(getContext(), vibrator);
                    // The opacity follows the flag before it flips. A first press makes the lock
                    // image opaque and sets selfLocking to false, so opaque means momentary mode.
                    if(selfLocking)
                        selflock.setAlpha(255);
                    else
                        selflock.setAlpha(0);
                    selfLocking = !selfLocking;
                    break;
            }
        }

        public void onTouchUp(View view){
            vibrator.cancel();
            // With self-locking on, or a command latched, a release sends nothing. The command
            // stays active until stop or the lock switch. Each finger's release comes to the
            // button it pressed.
            switch (view.getId()){
                case(R.id.template9_image1):
                    // Only in momentary mode does lifting a button send its release and restore
                    // its opacity.
                    if(!(selfLocking || buttonsLocked)){
                        handleTouchUpCommand(schritt.getBilder().get(0), "0");
                        image1.setAlpha(255);
                    }
                    break;

                case(R.id.template9_stop):
                    image_stop.setAlpha(255);
                    // falls through
                case(R.id.template9_image2):
                    if(!(selfLocking || buttonsLocked)){
                        image2.setAlpha(255);
                        handleTouchUpCommand(schritt.getBilder().get(1), "1");
                    }
                    break;
            }

        }
    }


}
