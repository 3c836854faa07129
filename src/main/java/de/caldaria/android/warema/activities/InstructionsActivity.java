/*
 * Loads the list of instruction documents from a locally stored JSON index and shows it as rows in
 * a RecyclerView. The resource language decides which index is read. In onCreate, each entry of
 * the index's "f" array becomes an Introduction whose title comes from "n" and whose file path is
 * Config.STORAGE_ROOT followed by "m". The list goes to SearchAdapterCreater, and the touch
 * listener maps a tapped position back through that creater to open the file. If no index exists,
 * a warning asks for an update and the list stays empty.
 */
package de.caldaria.android.warema.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.Item;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.SearchAdapterCreater;
import de.caldaria.android.warema.json.introduction.Introduction;
import de.caldaria.android.warema.json.introduction.IntroductionsJson;
import de.caldaria.android.warema.touchlistener.AbstractManualModeTouchListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import luek.yins.updater.support.Config;
import luek.yins.updater.support.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstructionsActivity extends BaseActivity {

    /**
     * Filled once in onCreate and handed to SearchAdapterCreater; clicks are resolved against the
     * creater's own list, not this one.
     */
    protected List<Item> items;
    public Type listType = new TypeToken<IntroductionsJson>() {
    }.getType(); // Type definieren damit Gson Das Array richtig übernimmt, der genauere grund liegt bei dem generischen typ <T>

    // android standard events
    // ******************************************************************************** //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions_layout);

        final TextView headertitle = findViewById(R.id.header_title);
        headertitle.setText(R.string.button_anleitung);

        // Only the exact value "en" selects the English index; any other language string falls
        // through to the German one.
        String language = getResources().getString(R.string.language);

        items = new ArrayList<>();

        String indexJson;
        if (language.equals("en")) {
            indexJson = helper.jsonForLocalPath("anleitungen/englisch");
        } else {
            indexJson = helper.jsonForLocalPath("anleitungen/deutsch");
        }
        try {
            // A null index means no local data is present, so only the update warning is shown;
            // the RecyclerView below is still set up, with an empty list.
            if (indexJson != null) {
                JsonReader jr = new JsonReader(indexJson);
                JSONObject json = jr.getJson();
                JSONArray fileJsonArray = (JSONArray) json.get("f");

                for (int i = 0; i < fileJsonArray.length(); i++) {
                    JSONObject jsonFile = (JSONObject) fileJsonArray.get(i);
                    Introduction introduction = new Introduction();
                    introduction.setTitle((String) jsonFile.get("n"));
                    // The path is plain concatenation with no separator inserted, so an "m" of
                    // "doc.pdf" yields STORAGE_ROOT immediately followed by "doc.pdf".
                    introduction.setFile(Config.STORAGE_ROOT + jsonFile.get("m"));

                    items.add(introduction);
                }
            } else {
                getInfoPopup(getString(R.string.warn), getString(R.string.update_necessary), false, null, null).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = findViewById(R.id.instrctions_recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Must be built before the touch listener, which reads its items through getItemsSection()
        // on every click.
        final SearchAdapterCreater creater = new SearchAdapterCreater(this, recyclerView, items, Enums.RecycleSearchRow.FILE, Enums.RecycleSearchTab.NON);
        recyclerView.addOnItemTouchListener(new AbstractManualModeTouchListener(this.getApplicationContext(), new AbstractManualModeTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                CardView card = (CardView) view;
                // The card is tinted grey on click and nothing in this class resets the colour.
                card.setCardBackgroundColor(getResources().getColor(R.color.warema_grey_1));

                // The position is looked up in getItemsSection(), whose list can hold section rows
                // as well; those are skipped below, so only real entries open a file.
                Item item = creater.getItemsSection().get(position);
                if (!item.isSectionItem()) {
                    Introduction it = (Introduction) item;
                    if (it != null) {
                        File file = new File(it.getFile());
                        // The file is opened through the inherited view method, with
                        // getTitlecomplett supplying the displayed title.
                        view(file, it.getTitlecomplett(getBaseContext()));
                    }
                }
            }

            @Override
            public void onTouchDown(View view, int position) {
            }

            @Override
            public void onTouchUp(View view, int position) {
            }

            @Override
            public void onMultiTouchDown(View view, int position) {
            }

            @Override
            public void onMultiTouchUp(View view, int position) {
            }
        }));
    }

    @Override
    public void onDestroy() {
        // The helper is shut down before the superclass teardown runs.
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
