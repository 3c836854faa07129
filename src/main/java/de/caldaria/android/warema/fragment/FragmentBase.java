package de.caldaria.android.warema.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.caldaria.android.warema.controller.ConnectionManager;

/**
 * Common base of the manual-mode and motor-guide fragments: screen size, host activity and the
 * shared connection manager, all set in onCreate.
 */
public class FragmentBase extends Fragment {

    protected int screenWidth;
    protected int screenHeight;
    protected FragmentActivity activity;
    protected ConnectionManager connectionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        connectionManager = ConnectionManager.getInstance();
    }
}
