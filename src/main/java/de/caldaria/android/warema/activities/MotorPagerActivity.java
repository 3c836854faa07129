/*
 * Walks the user through an ordered list of steps taken from a MotorJson passed in the launching
 * intent, showing each step as a fragment whose class is picked by reflection from the step's
 * template id. Moving forward goes through toNextPage, whether the trigger is the next button or a
 * fragment's StepChanged callback. Moving back goes through JumpTopreviousPage, which follows the
 * step's getVorherigerSchritt. Every move recycles the old info bitmap, then refreshes buttons,
 * info image, title and progress, and swaps the fragment in one transaction. Fragments can lock
 * the back key, unlock the next button or leave the screen through the listener methods, and
 * destruction sends a deactivation command over the connection.
 */
package de.caldaria.android.warema.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.fragment.AutoModeBaseFragment;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.helper.SizeAdjustingTextView;
import de.caldaria.android.warema.json.motor.MotorJson;
import de.caldaria.android.warema.json.motor.Schritte;
import de.caldaria.android.warema.layouts.MotorPagerLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Observable;

import luek.yins.updater.support.Config;

public class MotorPagerActivity extends BaseActivity implements AutoModeBaseFragment.OnStepChangeListener {
    private static String TAG = MotorPagerActivity.class.getSimpleName();
    /**
     * Public; within this class it is only ever cleared, when moving back from a step whose
     * template id is 8.
     */
    public boolean directionChanged = false;
    boolean doubleBackToExitPressedOnce = false;
    private MotorPagerLayout motorPagerLayout;
    private Bitmap infoImage;
    private MotorJson motor;
    private Schritte actualStep;
    private FragmentManager fragmentManager;
    private AutoModeBaseFragment actualFragment;
    private SizeAdjustingTextView fragment_title;
    private ProgressBar progressbar;
    private ImageView button_fa_previous;
    private ImageView button_fa_next;
    private RelativeLayout info_window;
    private ImageView info_image_view;
    /**
     * Net count of forward minus backward moves, starting at 0, used as the progress bar value.
     */
    private int stepNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motorpager_layout);
        fragment_title = findViewById(R.id.header_title);
        button_fa_next = findViewById(R.id.am_next);
        button_fa_previous = findViewById(R.id.am_previous);
        info_window = findViewById(R.id.animatedView);

        isConnectiondependent = true;

        fragmentManager = getSupportFragmentManager();

        // The intent must carry a serializable MotorJson under "motor" with at least one step,
        // since get(0) follows.
        motor = (MotorJson) getIntent().getSerializableExtra("motor");

        actualStep = motor.getSchritte().get(0);


        // An "en" value of the language string resource selects getTitelEnglisch; any other value
        // selects getTitelDeutsch.
        fragment_title.setText(getResources().getString(R.string.language).equals("en") ? actualStep.getTitelEnglisch() : actualStep.getTitelDeutsch());

        View fragmentContainer = findViewById(R.id.FragmentContainer);
        // Margins are fractions of screenHeight; for a height of 1920 the sides and top get 57 px
        // (57.6 truncated) and the bottom gets 288 px.
        int sideMargin = (int) (screenHeight * 0.03);
        int topMargin = (int) (screenHeight * 0.03);
        int bottomMargin = (int) (screenHeight * 0.15);
        ((RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams()).setMargins(sideMargin, topMargin, sideMargin, bottomMargin);


        // actualStep must already be set, because getTemplateById passes it to the fragment
        // constructor.
        AutoModeBaseFragment fragment = (AutoModeBaseFragment) getTemplateById(actualStep.getTemplateId());

        fragmentManager.beginTransaction().replace(R.id.FragmentContainer, fragment, "" + 0).commit();
        actualFragment = fragment;

        progressbar = findViewById(R.id.progress_view);
        progressbar.getLayoutParams().height = (int) (screenHeight * 0.015);
        // The maximum is the step count and progress starts at 0, so for 5 steps each forward move
        // adds one fifth.
        progressbar.setMax(motor.getSchritte().size());
        info_image_view = findViewById(R.id.drawable_info_image);

        motorPagerLayout = findViewById(R.id.motorpager);

        // setButtonVisibility reads actualStep itself, so it has to run after actualStep is
        // assigned.
        setButtonVisibility(actualStep.getVorherigerSchritt(), actualStep.getNaechsterSchritt());
        setInfoImage();

    }

    public void JumpToNextPage(View view) {
        toNextPage(actualStep.getNaechsterSchritt());
    }

    private void toNextPage(Integer targetStep) {
        // A negative target means there is no next step, and the call does nothing.
        if (targetStep >= 0) {
            stepNumber++;
            // The old bitmap is freed before setInfoImage loads the new step's image into the same
            // field.
            if (infoImage != null)
                infoImage.recycle();

            actualStep = getStepById(targetStep);

            setButtonVisibility(actualStep.getVorherigerSchritt(), actualStep.getNaechsterSchritt());
            setInfoImage();
            // The new fragment is tagged with the id of the step after it, not with its own id.
            int toStep = actualStep.getNaechsterSchritt();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(actualFragment);
            AutoModeBaseFragment toFragment = (AutoModeBaseFragment) getTemplateById(actualStep.getTemplateId());
            // The animations are set before replace so that they apply to this replacement.
            fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            fragmentTransaction.replace(R.id.FragmentContainer, toFragment, "" + toStep);
            fragment_title.setText(getResources().getString(R.string.language).equals("en") ? actualStep.getTitelEnglisch() : actualStep.getTitelDeutsch());
            progressbar.setProgress(stepNumber);
            fragmentTransaction.commit();
            actualFragment = toFragment;
        }
    }

    public void JumpTopreviousPage(View view) {

        // From step id 0, "previous" leaves the activity directly and skips this class's
        // onBackPressed confirmation.
        if (actualStep.getSchrittId() == 0)
            super.onBackPressed();
        else {
            if (actualStep.getTemplateId()==8) {
                directionChanged=false;
            }

            stepNumber--;
            if (infoImage != null)
                infoImage.recycle();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The target id is read before actualStep is overwritten; it also becomes the fragment
            // tag.
            int toStep = actualStep.getVorherigerSchritt();

            actualStep = getStepById(toStep);

            setButtonVisibility(actualStep.getVorherigerSchritt(), actualStep.getNaechsterSchritt());

            setInfoImage();
            fragmentTransaction.remove(actualFragment);
            AutoModeBaseFragment toFragment = (AutoModeBaseFragment) getTemplateById(actualStep.getTemplateId());
            fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            fragmentTransaction.replace(R.id.FragmentContainer, toFragment, "" + toStep);
            fragment_title.setText(getResources().getString(R.string.language).equals("en") ? actualStep.getTitelEnglisch() : actualStep.getTitelDeutsch());
            progressbar.setProgress(stepNumber);
            fragmentTransaction.commit();
            actualFragment = toFragment;
        }

    }

    /**
     * Linear search by step id; returns null when no step has that id.
     */
    private Schritte getStepById(int stepId) {
        for (Schritte schritt : motor.getSchritte()) {
            if (schritt.getSchrittId() == stepId) {
                return schritt;
            }
        }
        return null;
    }

    /**
     * Builds AutoModeFragment plus the template id, e.g. AutoModeFragment3 for id 3, through its
     * public constructor that takes a Schritte, using the current actualStep. Any reflection
     * failure is printed and null is returned.
     */
    private Fragment getTemplateById(int templateId) {

        Fragment fres = null;

        try {
            Class f = Class.forName("de.caldaria.android.warema.fragment.AutoModeFragment" + templateId);
            Constructor<?> co = f.getConstructor(Schritte.class);
            fres = (Fragment) co.newInstance(actualStep);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return fres;
    }

    private void setButtonVisibility(int prev, int next) {

        // Previous is disabled only when there is no previous step and this is not step 0; at step
        // 0 it stays active because it exits.
        if (prev < 0 && actualStep.getSchrittId() != 0) {
            button_fa_previous.setImageDrawable(motorPagerLayout.getPreviousDiableButton());
            button_fa_previous.setClickable(false);
        } else {
            button_fa_previous.setImageDrawable(motorPagerLayout.getpreviousButton());
            button_fa_previous.setClickable(true);
        }

        // Next is enabled only when a next step exists and the step lists no
        // getGesperrtBisBildTouchUp names; otherwise it waits for activateNextButton.
        if (next >= 0 && (actualStep.getGesperrtBisBildTouchUp() == null || actualStep.getGesperrtBisBildTouchUp().length == 0)) {
            button_fa_next.setImageDrawable(motorPagerLayout.getNextButton());
            button_fa_next.setClickable(true);
        } else {
            button_fa_next.setImageDrawable(motorPagerLayout.getNextDiableButton());
            button_fa_next.setClickable(false);
        }

    }

    @Override
    public void onBackPressed() {
        // Ignored while a fragment holds backLock through handleBackPress. On template 0,
        // non-production flavors leave at once, production needs a double press, and every other
        // template asks for confirmation in a popup.
        if (!backLock) {
            if (actualStep.getTemplateId() == 0 && !flavor.equals("production"))
                super.onBackPressed();

            else if (actualStep.getTemplateId() == 0 && flavor.equals("production"))
                doubleBackToExitPressedOnce();

            else
                getInfoPopup(getString(R.string.warn), getString(R.string.exit_text), true, null, null).show();
        }

    }

    private void doubleBackToExitPressedOnce() {
        // A second press within 2000 ms of the first returns to the main menu; the delayed
        // runnable clears the flag after that.
        if (doubleBackToExitPressedOnce) {
            backToMainMenu();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.stop, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        System.gc();
        // The deactivation command is sent before super.onDestroy, while connectionManager is
        // still usable.
        connectionManager.sendData(Enums.deactivationCommandComplet);
        super.onDestroy();
    }

    @Override
    public void StepChanged(Integer targetStep) {
        toNextPage(targetStep);
    }

    @Override
    public void backToMain() {
        backToMainMenu();
    }

    @Override
    public void handleBackPress(boolean locked) {
        backLock = locked;
    }

    @Override
    public void backToDriveInformation() {
        super.onBackPressed();
    }

    @Override
    public void activateNextButton(String name) {
        // Only a name listed in the step's getGesperrtBisBildTouchUp enables next; other names
        // change nothing. The button stays enabled until the next transition runs
        // setButtonVisibility again.
        if (actualStep.getGesperrtBisBildTouchUp() != null)
            for (int i = 0; i < actualStep.getGesperrtBisBildTouchUp().length; i++) {
                if (actualStep.getGesperrtBisBildTouchUp()[i].equals(name)) {
                    button_fa_next.setImageDrawable(motorPagerLayout.getNextButton());
                    button_fa_next.setClickable(true);
                    return;
                }
            }


    }

    private void setInfoImage() {
        // Uses the language field, not the string resource that the title uses.
        String info_image = language.equals("en") ? actualStep.getInformationsbildEnglisch() : actualStep.getInformationsbildDeutsch();
        if (info_image != null && !info_image.equals("")) {
            //Load final image
            String localpath = "bilder/" + info_image;
            // Non-production flavors store files under a hashed name, so the relative path is
            // hashed before the storage root is prepended.
            if (!flavor.equals("production")) localpath = helper.hashForLocalPath(localpath);
            ImageObject info = ImagePool.loadImage(Config.STORAGE_ROOT + localpath, getResources(), screenWidth, screenHeight, true);
            if (info != null) {
                infoImage = info.image;
                info_image_view.setImageBitmap(infoImage);
            } else {
                // The previous step's bitmap may already be recycled, so it is not drawn again.
                info_image_view.setImageBitmap(null);
            }
            info_window.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the window's layout space when a step has no info image.
            info_window.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Passes each connection status update on to the fragment currently shown.
        actualFragment.onConnectionstatus(connection_status);
    }

    @Override
    public void onTrimMemory(int level) {
        // Finishes once the UI is hidden, so leaving the app ends the step sequence and onDestroy
        // sends the deactivation command.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            finish();
        }
    }

}
