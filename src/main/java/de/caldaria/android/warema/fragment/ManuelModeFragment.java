/*
 * Lays out a two-column grid of ButtonItems whose tile size comes from the screen height provided
 * by FragmentBase, and attaches a touch listener to the grid. onCreate computes the tile size.
 * onCreateView sizes the grid and installs the adapter and a DefaultTabTouchListener.
 * changeViewContent later swaps in new items together with a click listener built by reflection
 * from a class name. That class name is kept so refresh can rebuild the current content.
 */
package de.caldaria.android.warema.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.adapter.ManualModeAdapter;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.touchlistener.AbstractManualModeTouchListener;
import de.caldaria.android.warema.touchlistener.DefaultTabTouchListener;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ManuelModeFragment extends FragmentBase {

    private static final String STARTING_TEXT = "Four Buttons Bottom Navigation";

    public RecyclerView recyclerGridView;
    private List<ButtonItem> items;
    private int tileWidth;
    private int tileHeight;
    int gridWidth;
    private String clicklistenerClass;
    AbstractManualModeTouchListener touchlistener;


    public ManuelModeFragment(List<ButtonItem> items) {
        this.items = items;
    }

    public ManuelModeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reserves 16% of the screen height and splits the rest into four rows. For example,
        // screenHeight 2000 gives (2000 − 320) × 0.25 = 420.
        tileHeight = (int) ((int) (screenHeight-(screenHeight*0.16))*0.25);
        // tiles are 8/7 as wide as they are high
        tileWidth = (int) (tileHeight*1.14285714286);
        // The grid is exactly two tiles wide, matching the span count of 2. With tileHeight 420,
        // tileWidth is 480 and gridWidth is 960.
        gridWidth = tileWidth*2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manual_mode_button_fragment, container, false);

        recyclerGridView = view.findViewById(R.id.default_grid);
        recyclerGridView.setHasFixedSize(true);




        // The cast requires the grid's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerGridView.getLayoutParams();
        // Height is one tile per row of two. For example, 5 items give ceil(2.5) = 3 rows, so 1260
        // px with 420 px tiles.
        params.height =  (int) (tileHeight * Math.ceil(items.size()/2.0));
        params.width = gridWidth;


        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerGridView.setLayoutManager(layoutManager);

        // prepareList writes the tile size into the items before the adapter sees them.
        ManualModeAdapter adapter = new ManualModeAdapter(getActivity(), prepareList(items));
        recyclerGridView.setAdapter(adapter);

        DefaultTabTouchListener listener = new DefaultTabTouchListener(this.getContext(), recyclerGridView, this.items);
        touchlistener = new AbstractManualModeTouchListener(activity.getApplicationContext(), listener);
        // The canonical name is stored so that refresh can later recreate this listener type by
        // reflection.
        clicklistenerClass = listener.getClass().getCanonicalName();
        recyclerGridView.addOnItemTouchListener(touchlistener);

        return view;
    }


    /**
     * Mutates each item and returns the same list instance rather than a copy.
     */
    public List<ButtonItem> prepareList(List<ButtonItem> items){
        for (ButtonItem item : items){
            item.setWidth(this.tileWidth);
            item.setHeight(this.tileHeight);
        }
        return items;
    }

    public void changeViewContent(List<ButtonItem> items, String clicklistenerName){
        // Does nothing until onCreateView has created the grid, so calls made earlier are lost.
        if(recyclerGridView != null) {
            this.items = items;
            clicklistenerClass = clicklistenerName;
            ManualModeAdapter adapter = new ManualModeAdapter(getActivity(), prepareList(items));
            ViewGroup.LayoutParams params = recyclerGridView.getLayoutParams();
            params.height = (int) (tileHeight * Math.ceil(items.size() / 2.0));
            recyclerGridView.setAdapter(adapter);

            // The old listener is removed first so that only one listener handles touches after
            // the swap.
            recyclerGridView.removeOnItemTouchListener(touchlistener);
            try {
                // The named class must have a public constructor taking (Context, RecyclerView,
                // List). If reflection fails, the stack trace is printed and touchlistener keeps
                // the previous instance, which is then re-added below.
                AbstractManualModeTouchListener.ClickListener listener =
                        (AbstractManualModeTouchListener.ClickListener) Class.forName(clicklistenerName).getConstructor(new Class[]{Context.class, RecyclerView.class, List.class}).newInstance(getContext(), recyclerGridView, items);
                touchlistener = new AbstractManualModeTouchListener(activity.getApplicationContext(), listener);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            recyclerGridView.addOnItemTouchListener(touchlistener);
        }
    }

    public void refresh(){
        // The class name is only set by onCreateView or changeViewContent, so refresh is a no-op
        // before then.
        if(clicklistenerClass != null){
            changeViewContent(items, clicklistenerClass);
        }
    }
}
