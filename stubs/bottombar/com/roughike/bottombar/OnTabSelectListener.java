// Stand-in for the listener interface of the bottom-bar library com.roughike:bottom-bar, which no
// registry serves here. Only what the app calls.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
