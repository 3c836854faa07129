/*
 * Shared logic for the auto-mode step pages. Subclasses inflate a layout, fill it from the step in
 * schritt and route button presses to handleTouchDownCommand and handleTouchUpCommand. A press
 * either navigates through the OnStepChangeListener or sends its command through
 * connectionManager. When the picture asks for automatic continuation, the press also opens a
 * blocking progress dialog and records nextStep and autoNext. onConnectionstatus later reads that
 * dialog and those fields to advance or return to the menu, so it acts only after such a press;
 * the host activity's directionChanged flag selects the rotated command variants throughout.
 */
package de.caldaria.android.warema.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.activities.MotorPagerActivity;
import de.caldaria.android.warema.appw.BaseApp;
import de.caldaria.android.warema.controller.ConnectionManager;
import de.caldaria.android.warema.helper.SizeAdjustingTextView;
import de.caldaria.android.warema.json.motor.Bilder;
import de.caldaria.android.warema.json.motor.Schritte;

import java.util.Map;

import luek.yins.updater.helper.ContextHelper;

/**
 * Base for the auto-mode step pages. The host activity must be a MotorPagerActivity, which
 * implements OnStepChangeListener, or the cast in onCreate throws ClassCastException.
 */
public abstract class AutoModeBaseFragment extends FragmentBase {

    private static boolean responseOK;
    /**
     * Step data handed in by the subclass constructors; getTextFragment and the subclasses' image
     * setup read its text blocks and pictures, so it must be set before onCreateView runs.
     */
    protected Schritte schritt;
    protected int contentHeight;
    public Vibrator vibrator;
    public OnStepChangeListener stepChangeListener;
    private String language;
    /**
     * nextStep and autoNext are overwritten on every press by handleTouchDownCommand and read
     * later by onConnectionstatus, so the most recent press decides where a "free" status leads.
     */
    private Integer nextStep;
    private Integer autoNext;

    private BaseApp applicationBase;
    protected ContextHelper helper;
    protected MotorPagerActivity activity;
    /**
     * Assigned only by auto-continue presses; onConnectionstatus ignores every status while this
     * is null.
     */
    protected ProgressDialog dialog;

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstance) {

        // The activity is cast first because the helper, the vibrator and the step listener are
        // all taken from it.
        activity = (MotorPagerActivity) getActivity();
        helper = new ContextHelper(activity);
        super.onCreate(savedInstance);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        stepChangeListener = activity;
        // Keeps 74% of the screen height, e.g. 2000 - 2000 * 0.26 = 1480 px.
        contentHeight = (int) (screenHeight - (screenHeight * 0.26));


    }

    /** Returns the text with the given id in the app language */
    protected String getTextFragment(String id) {
        // Stays empty when no block matches, so a missing id shows an empty text instead of
        // failing here.
        String text = "";
        language = getResources().getString(R.string.language);

        if (!schritt.getTexte().isEmpty())
            for (Map<String, String> textBlock : schritt.getTexte()) {
                // Empty blocks are skipped; the first block whose "id" equals the requested id
                // wins, even if later blocks share that id.
                if (!textBlock.isEmpty() && textBlock.get("id").equals(id)) {
                    // Only the exact resource value "en" selects textEnglisch; every other
                    // language falls back to textDeutsch.
                    if (language.equals("en")) text = textBlock.get("textEnglisch");
                    else text = textBlock.get("textDeutsch");
                    break;
                }
            }

        return text;
    }


    /** Set margin container of view */
    protected boolean setPaddingRecursivly(Class targetClass, ViewGroup container, int padding) {
        // Descends into each nested ViewGroup and gives every leaf view of targetClass the same
        // margin on all four sides; margins are written only for RelativeLayout or LinearLayout
        // parents, and leaves under any other parent type are left unchanged.
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = container.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (setPaddingRecursivly(targetClass, (ViewGroup) v, padding))
                    return true;
            } else if (targetClass.isInstance(v)) {
                if (v.getParent() instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    params.setMargins(padding, padding, padding, padding);
                } else if (v.getParent() instanceof LinearLayout) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    params.setMargins(padding, padding, padding, padding);
                }
            }
        }
        return false;
    }

    /**
     * Same walk through nested ViewGroups, giving every SizeAdjustingTextView leaf the requested
     * text size.
     */
    protected boolean setTextSizeRecursivly(ViewGroup container, float text_size, int padding) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = container.getChildAt(i);
            if (v instanceof ViewGroup) {
                if (setTextSizeRecursivly((ViewGroup) v, text_size, padding))
                    return true;
            } else if (v instanceof SizeAdjustingTextView) {
                ((TextView) v).setTextSize(text_size);
            }
        }
        return false;
    }

    /** Show progress wheel */
    protected ProgressDialog showProgressDialog() {
        // Indeterminate, untitled dialog that neither a touch outside nor the back key can
        // dismiss, so it stays until code cancels it, as onConnectionstatus does.
        ProgressDialog pd = ProgressDialog.show(activity, "", getString(R.string.wait), true);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.getWindow().setBackgroundDrawableResource(R.drawable.alert_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(pd.getWindow().getAttributes());
        // Width follows screen height, e.g. 2000 px gives an 800 px wide dialog.
        lp.width = (int) (screenHeight * 0.4);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Tells the activity to filter the back button while waiting; onConnectionstatus calls
        // handleBackPress(false) once the motor reports "free".
        stepChangeListener.handleBackPress(true);
        pd.getWindow().setAttributes(lp);

        return pd;
    }

    /** Handles the commands when a motor button is clicked */
    protected void handleTouchDownCommand(Bilder bilder, ImageView imageView) {

        // A picture with an active name is hidden on press by making its view fully transparent.
        if (!bilder.getNameDeutschAktiv().equals("")) {
            imageView.setAlpha(0);
        }

        Integer exit = bilder.getZurueckZumMenu();
        autoNext = bilder.getAutomatischFortsetzen();
        nextStep = bilder.getNaechsterSchritt();
        Integer returnToDriveInformation = bilder.getZurueckZurAntriebsInfo();

        // An empty touch-down command marks a navigation button, and nothing is sent to the motor:
        // the menu exit takes precedence, then a non-negative next step, then the
        // drive-information return. For example, exit 0 with next step 3 loads step 3.
        if (bilder.getBefehlTouchDown().equals("")) {
            //Auto forward
            vibrator.cancel();
            if (exit != null && bilder.getZurueckZumMenu() == 1) {
                stepChangeListener.backToMain();
            } else if (nextStep >= 0)
                stepChangeListener.StepChanged(bilder.getNaechsterSchritt());
            else if (returnToDriveInformation!= null && returnToDriveInformation == 1){
                stepChangeListener.backToDriveInformation();
            }
            return;
        } else if (activity.directionChanged == true && bilder.getBefehlTouchDownGedreht() == null) {
            Log.i("Json Exception", "Command (BefehlTouchDownGedreht) not found");
            return;
        }

        // With automatic continuation the command is sent and a blocking dialog is kept in dialog
        // until the motor reports its status.
        if (autoNext != null && autoNext == 1) {
            connectionManager.sendData(activity.directionChanged ? bilder.getBefehlTouchDownGedreht() : bilder.getBefehlTouchDown());
            vibrator.cancel();
            dialog = showProgressDialog();

        } else {

            connectionManager.sendData(activity.directionChanged ? bilder.getBefehlTouchDownGedreht() : bilder.getBefehlTouchDown());
        }


    }

    /** Handles the commands when the motor button is released */
    protected void handleTouchUpCommand(Bilder bilder, String name) {
        // The release sends its command only when it is non-empty, choosing the rotated variant
        // when the direction is changed; activateNextButton is called in every case.
        if (!bilder.getBefehlTouchUp().equals("")) {
            connectionManager.sendData((activity.directionChanged) ? bilder.getBefehlTouchUpGedreht() : bilder.getBefehlTouchUp());
        }

        stepChangeListener.activateNextButton(name);
    }

    /** On status "free" continues with the next step, on "error" returns to the menu after a delay */
    public void onConnectionstatus(final String status) {

        // Only an auto-continue press creates the dialog, so statuses arriving before one are
        // ignored.
        if (dialog != null) {

            if (ConnectionManager.responseOk) {

                // "free" closes the dialog at once and, when autoNext is zero or more, re-enables
                // the back button and loads nextStep.
                if (status.equals("free")) {
                    dialog.cancel();
                    if (autoNext >= 0) {
                        vibrator.cancel();
                        stepChangeListener.handleBackPress(false);
                        stepChangeListener.StepChanged(nextStep);
                    }
                }

                else {
                    // Any other status is checked again after 5000 ms; only "error" then closes
                    // the dialog and returns to the main menu, while other statuses leave the
                    // dialog open.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (status.equals("error")) {
                                dialog.cancel();
                                stepChangeListener.backToMain();
                            }
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * Callbacks through which the pages hand navigation and back-button control over to the host
     * activity.
     */
    public interface OnStepChangeListener {
        /** Load the new step with the next step */
        public void StepChanged(Integer nextStep);

        /** Handles the back button state */
        public void handleBackPress(boolean filter);

        /** Get back to the drive information */
        public void backToDriveInformation();

        /** Get back to the main menu */
        public void backToMain();

        /** Activate next button after a motor button was clicked */
        public void activateNextButton(String name);
    }
}
