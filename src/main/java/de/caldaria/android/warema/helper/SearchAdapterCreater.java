package de.caldaria.android.warema.helper;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.adapter.FileAdapter;
import de.caldaria.android.warema.data.Item;
import de.caldaria.android.warema.json.introduction.ItemsSections;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds the shown list of a search tab: the items in their given order, each run of items with
 * the same first letter headed by a section row. The search field of the activity, where there
 * is one, filters the items by their shown text.
 */
public class SearchAdapterCreater {

    private final Context context;
    private final List<Item> items;
    private final Enums.RecycleSearchTab tab;
    private final ArrayList<Item> itemsSection = new ArrayList<>();
    private final FileAdapter adapter;

    public SearchAdapterCreater(Context context, RecyclerView recyclerView, List<Item> items, Enums.RecycleSearchRow row, Enums.RecycleSearchTab tab) {
        this.context = context;
        this.items = items;
        this.tab = tab;
        buildSections("");
        adapter = new FileAdapter(context, itemsSection, row, tab);
        recyclerView.setAdapter(adapter);

        EditText search = ((Activity) context).findViewById(R.id.input_search_query);
        if (search != null) {
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    buildSections(s.toString());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** The rows the adapter shows, section rows included; a row's position is its index here. */
    public List<Item> getItemsSection() {
        return itemsSection;
    }

    private String shownText(Item item) {
        String text = tab == Enums.RecycleSearchTab.NUMBER ? item.getArtikelnummerString() : item.getTitlecomplett(context);
        return text == null ? "" : text;
    }

    private void buildSections(String query) {
        String filter = query.toLowerCase(Locale.ROOT);
        String letter = null;
        itemsSection.clear();
        for (Item item : items) {
            String text = shownText(item);
            if (!text.toLowerCase(Locale.ROOT).contains(filter)) {
                continue;
            }
            String first = text.isEmpty() ? "" : text.substring(0, 1).toUpperCase(Locale.ROOT);
            if (!first.equals(letter)) {
                letter = first;
                itemsSection.add(new ItemsSections(letter));
            }
            itemsSection.add(item);
        }
    }
}
