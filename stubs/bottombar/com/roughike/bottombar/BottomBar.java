// Stand-in for the bottom navigation bar of the library com.roughike:bottom-bar, which no
// registry serves here. Only what the app calls: a row whose child views are the tabs; a tap
// selects a tab, and a new listener hears the selected tab at once, the first one at start.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener listener;
    private int selectedTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final View tab = getChildAt(i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(v.getId());
                }
            });
        }
        if (getChildCount() > 0) {
            selectedTabId = getChildAt(0).getId();
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (selectedTabId != View.NO_ID) {
            listener.onTabSelected(selectedTabId);
        }
    }

    private void selectTab(int tabId) {
        selectedTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        }
        if (listener != null) {
            listener.onTabSelected(tabId);
        }
    }
}
