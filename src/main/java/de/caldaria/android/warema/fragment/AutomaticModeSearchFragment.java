/*
 * Shows the items of one search tab of the hosting AutoModeManualSelectActivity as a list in a
 * RecyclerView, sorted by article number or by full title. For the NUMBER tab, each item is cloned
 * once per article number, so every number gets its own row. Other tabs sort the given list by
 * title. Either way the rows go to a SearchAdapterCreater. At click time the touch listener reads
 * that creator's current section list to turn a tapped position into a MotorJson and open the next
 * screen. The search field is shared with the activity and is cleared when visibility changes.
 */
package de.caldaria.android.warema.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.activities.AutoModeManualSelectActivity;
import de.caldaria.android.warema.activities.AutoModeSelectLastCheckActivity;
import de.caldaria.android.warema.activities.MotorPagerActivity;
import de.caldaria.android.warema.data.Item;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.SearchAdapterCreater;
import de.caldaria.android.warema.json.motor.MotorJson;
import de.caldaria.android.warema.touchlistener.AbstractManualModeTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import luek.yins.updater.helper.ContextHelper;

public class AutomaticModeSearchFragment extends Fragment {

    protected ContextHelper helper;

    /**
     * Outside the NUMBER tab this list is sorted in place, so the caller's own list order changes
     * too.
     */
    private List<Item> items;
    private Enums.RecycleSearchTab tab;
    SearchAdapterCreater creater;
    private EditText mySearch;
    private AutoModeManualSelectActivity activity;


    /**
     * Leaves items and tab null; onCreateView dereferences both, so views can only be built from
     * an instance made with the two-argument constructor.
     */
    public AutomaticModeSearchFragment() {

    }

    public AutomaticModeSearchFragment(List<Item> items, Enums.RecycleSearchTab tab) {
        this.items = items;
        this.tab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cast requires the host activity to be an AutoModeManualSelectActivity; onClick later
        // uses it as the Intent context.
        activity = (AutoModeManualSelectActivity) getActivity();
        // The search field lives in the activity's layout, not this fragment's, so every tab
        // fragment reaches the same EditText.
        mySearch = activity.findViewById(R.id.input_search_query);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.automatic_mode_recycle_fragment, container, false);


        RecyclerView defaultRecyclerView = view.findViewById(R.id.rv_recycler_view);
        defaultRecyclerView.setHasFixedSize(true);

        // Expands each item into one clone per article number, then sorts the clones. For example,
        // an item with numbers "B" and "A" yields two rows with artikelnummerString "A" and "B",
        // in that order after sorting.
        if(tab.equals(Enums.RecycleSearchTab.NUMBER)){
            List<Item> tempItems = new ArrayList<>();
            for(Item item : items){
                for(int i = 0; i < item.getArtikelnummer().length; i++){
                    Item cloned = item.clone();
                    cloned.setArtikelnummerString(item.getArtikelnummer()[i]);
                    tempItems.add(cloned);
                }
            }
            Collections.sort(tempItems, new NumberComparator());
            this.creater = new SearchAdapterCreater(this.getContext(), defaultRecyclerView, tempItems, Enums.RecycleSearchRow.MOTOR, tab);

        }
        else{
            AutomaticModeSearchFragment.NameComparator comparator = new AutomaticModeSearchFragment.NameComparator();
            // Sorts the list passed to the constructor itself rather than a copy.
            Collections.sort(items, comparator);
            this.creater = new SearchAdapterCreater(this.getContext(), defaultRecyclerView, items, Enums.RecycleSearchRow.MOTOR, tab);
        }



        defaultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        defaultRecyclerView.addOnItemTouchListener(new AbstractManualModeTouchListener(activity, new AbstractManualModeTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

                // The list is fetched on every click rather than captured once, so the position is
                // resolved against whatever rows the creator holds at that moment.
                List<?> cacheList = creater.getItemsSection();

                // Rejects positions outside the current list and rows that are not MotorJson; such
                // taps do nothing.
                if(cacheList.size() > position && position >= 0 && cacheList.get(position) instanceof  MotorJson) {
                    ((CardView) view).setCardBackgroundColor(getResources().getColor(R.color.warema_grey_1));
                    MotorJson item = (MotorJson) cacheList.get(position);

                    Intent intent;
                    // The flavor string picks the target screen: "production" opens the last-check
                    // activity, and any other value opens the motor pager.
                    if(getString(R.string.flavor).equals("production")){
                        intent = new Intent(activity, AutoModeSelectLastCheckActivity.class);
                    }
                    else{
                        intent = new Intent(activity, MotorPagerActivity.class);

                    }

                    // The motor travels under the extra key "motor", so the receiving activities
                    // must read that key.
                    intent.putExtra("motor", item);
                    startActivity(intent);
                }

            }

            @Override
            public void onTouchDown(View view, int position) {

            }

            @Override
            public void onTouchUp(View view, int position) {

            }

            @Override
            public void onMultiTouchDown(View v, int first) {

            }

            @Override
            public void onMultiTouchUp(View v, int first) {

            }
        }));


        return view;
    }

    //reset the search field
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs on every visibility change, both when shown and when hidden; mySearch is still null
        // before onCreate, hence the check.
        if(mySearch != null){
            mySearch.setText("");
        }

        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Items without an article number sort after all others. The rest use plain String order, so
     * "10" comes before "9".
     */
    class NumberComparator implements Comparator<Item> {
        @Override
        public int compare(Item u1, Item u2) {

            if( u1.getArtikelnummerString() == null && u2.getArtikelnummerString() == null) return 0;
            if( u1.getArtikelnummerString() == null ) return 1;
            if( u2.getArtikelnummerString() == null ) return -1;
            return u1.getArtikelnummerString().compareTo(u2.getArtikelnummerString());
        }

    }

    /**
     * Uses the same nulls-last rule on the full title. The title needs getContext(), which is
     * called on each comparison, so sorting only works while the fragment is attached.
     */
    class NameComparator implements Comparator<Item> {
        @Override
        public int compare(Item u1, Item u2) {

            if( u1.getTitlecomplett(getContext()) == null && u2.getTitlecomplett(getContext()) == null) return 0;
            if( u1.getTitlecomplett(getContext()) == null ) return 1;
            if( u2.getTitlecomplett(getContext()) == null ) return -1;
            return u1.getTitlecomplett(getContext()).compareTo(u2.getTitlecomplett(getContext()));
        }

    }




}
