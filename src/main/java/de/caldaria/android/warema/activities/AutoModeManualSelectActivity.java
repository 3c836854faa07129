/*
 * Builds a two-tab motor selection screen, one tab by manufacturer and one by article number, both
 * given one list of motor descriptions read as JSON from local storage. The tabs are created
 * first, and the list is filled afterwards in onCreate. Where the motor files are found depends on
 * the flavor string set by BaseActivity. Outside production an index file names each motor folder
 * and the paths go through the helper's hashing; in production the folders are read by their
 * zero-padded position. The screen is marked connection-dependent, so BaseActivity finishes it
 * when the connection fails.
 */
package de.caldaria.android.warema.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.adapter.ViewPagerAdapter;
import de.caldaria.android.warema.data.Item;
import de.caldaria.android.warema.fragment.AutomaticModeSearchFragment;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.Hodgepodge;
import de.caldaria.android.warema.helper.SizeAdjustingTextView;
import de.caldaria.android.warema.json.motor.MotorJson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luek.yins.updater.helper.ContextHelper;
import luek.yins.updater.support.Config;
import luek.yins.updater.support.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoModeManualSelectActivity extends BaseActivity {


    /**
     * Gson target type: each motorinformationen.json is turned into a MotorJson and added to the
     * Item list, so MotorJson has to be an Item.
     */
    public Type motorType = new TypeToken<MotorJson>() {}.getType();

    protected List<Item> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before setupViewPager runs, so both tab fragments are handed this list; it only
        // gets its entries later in this method.
        items = new ArrayList<>();
        String file = "";
        JSONObject dir;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_mode_manual_select_layout);
        SizeAdjustingTextView headerTextView = findViewById(R.id.header_title);
        headerTextView.setText(R.string.motor_selection);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);
        setupViewPager(viewPager,tabLayout);
        ContextHelper helper = new ContextHelper(this);

        // BaseActivity.stopActivity finishes only screens with this flag, so a failed, limited or
        // unknown connection status closes this selection.
        isConnectiondependent = true;
        if (!flavor.equals("production")) {
            String indexJson = helper.jsonForLocalPath("motoren/");

            // A null index means the motor data is not stored locally yet; the user is told an
            // update is needed, and the list stays empty.
            if (indexJson == null) {
                getInfoPopup(getString(R.string.warn), getString(R.string.update_necessary), false, null, null).show();
            } else {
                JSONObject dirlist = new JsonReader(indexJson)
                        .getJson();

                try {
                    // The index holds its entries under "d". Each entry's "n" value is the folder
                    // name, placed between "motoren/" and "/motorinformationen.json" before the
                    // path is hashed.
                    JSONArray data_list = (JSONArray) dirlist.get("d");
                    for (int i = 0; i < data_list.length(); i++) {

                        dir = (JSONObject) data_list.get(i);
                        file = String.valueOf(dir.get("n"));

                        String dataString = Hodgepodge.loadJSONFromExpansion(Config.STORAGE_ROOT + helper.hashForLocalPath("motoren/" + file + "/motorinformationen.json"));

                        Gson gson = new GsonBuilder().create();
                        MotorJson motor = gson.fromJson(dataString, motorType);

                        // A null parse result is skipped, so the list holds only parsed motors.
                        if (motor != null) {
                            items.add(motor);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {

            String dataString;

            Gson gson;

            File check = new File(Config.STORAGE_ROOT + "motoren/");

            if (check.isDirectory()) {
                // Folders must be named by their index with three digits. With three directory
                // entries, the loop reads 000, 001 and 002. The count is taken from all entries in
                // motoren/, whatever their names.
                for (int i = 0; i < check.list().length; i++) {

                    dataString = Hodgepodge.loadJSONFromExpansion(Config.STORAGE_ROOT + "motoren/" + String.format("%03d", i) + "/motorinformationen.json");

                    gson = new GsonBuilder().create();
                    MotorJson motor = gson.fromJson(dataString, motorType);

                    if (motor != null) {
                        items.add(motor);
                    }
                }
            }
        }


    }

    private void setupViewPager(ViewPager viewPager,TabLayout tabLayout) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        AutomaticModeSearchFragment manufacturerTabFragment = new AutomaticModeSearchFragment(items, Enums.RecycleSearchTab.MANUFACTURER);
        AutomaticModeSearchFragment numberTabFragment = new AutomaticModeSearchFragment(items, Enums.RecycleSearchTab.NUMBER);

        adapter.add(getResources().getString(R.string.manufacturer),manufacturerTabFragment);
        adapter.add(getResources().getString(R.string.articlenumber),numberTabFragment);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    //Beende die Activity, sobald ihre Oberfläche nicht mehr sichtbar ist
    @Override
    public void onTrimMemory(int level) {
        if ((level == TRIM_MEMORY_UI_HIDDEN)) {
            finish();
        }
    }
}
