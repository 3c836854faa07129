/*
 * Feeds a RecyclerView with a mixed list of document rows and letter separators. getItemViewType
 * maps each Item to type 0, or to type 1 when isSectionItem is true, and onCreateViewHolder
 * inflates the matching layout. ViewHolder looks up all three view ids, so views a layout lacks
 * stay null, and onBindViewHolder fills only the views that exist. The row type decides whether
 * the icon is drawn, and the tab type decides whether the text is the article number or the full
 * title.
 */
package de.caldaria.android.warema.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.DataFetcher;
import de.caldaria.android.warema.data.Item;
import de.caldaria.android.warema.helper.Enums;
import de.caldaria.android.warema.helper.FontHelper;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;
import de.caldaria.android.warema.json.introduction.ItemsSections;
import de.caldaria.android.warema.support.AppConfig;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder>  {
    private ArrayList<Item> items;
    private Context context;
    /**
     * Scratch field written by both getItemViewType and onBindViewHolder; each method sets it
     * before reading it, so no value carries over between calls.
     */
    private Item objItem;
    private float  textSize;
    Enums.RecycleSearchRow rowType;
    Enums.RecycleSearchTab tabType;



    /**
     * Overrides the Adapter method; the two return values must match the two branches in
     * onCreateViewHolder.
     */
    public int getItemViewType(int position) {

        objItem = items.get(position);
        if (objItem.isSectionItem()) {
            return 1;
        }

        return 0;
    }
    public FileAdapter(Context context, ArrayList<Item> items,  Enums.RecycleSearchRow rowType, Enums.RecycleSearchTab tabType) {
        this.context = context;
        // The list is kept by reference, so the caller must notify the adapter after it changes
        // the list.
        this.items = items;
        this.rowType = rowType;
        this.tabType = tabType;


    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Casting the context to Activity means the adapter must be built with an Activity, or
        // creating a holder throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view;
        if (viewType == 0) {
             view = inflater.inflate(R.layout.document_row, parent, false);
        } else {
            view = inflater.inflate(R.layout.alphabet_separator, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,   int position) {
        objItem = items.get(position);



        // The views present decide the branch: a holder with alphabet_letter has its item cast to
        // ItemsSections, which throws if a non-section item is bound to it.
        if (holder.alphabet_letter != null) {
            ItemsSections section = (ItemsSections) objItem;
            holder.alphabet_letter.setText(String.valueOf(section.getSectionLetter())) ;
        }
        if (rowType != Enums.RecycleSearchRow.MOTOR && holder.imageView != null) {
            // The icon is decoded square at one tenth of the screen height, e.g. 1920 px tall
            // gives 192 by 192, and it is loaded again on every bind.
            ImageObject imageObject = ImagePool.loadImage(DataFetcher.imageMap.get("PDF_ICON"), context.getResources(), (int) (AppConfig.getDisplayMetrics(context).heightPixels * 0.10), (int) (AppConfig.getDisplayMetrics(context).heightPixels * 0.10), false);
            holder.imageView.setImageBitmap(imageObject.image);
        }
        if (holder.textView != null) {
            // tabType must not be null here, since equals is called on it.
            if (tabType.equals(Enums.RecycleSearchTab.NUMBER)) {

                holder.textView.setText(objItem.getArtikelnummerString());
            } else {

                holder.textView.setText(objItem.getTitlecomplett(context));
            }
            // The call gets the screen width and one tenth of it, e.g. 1080 px gives 1080f and 108f.
            int width = FontHelper.getMetrics(context).widthPixels;
            FontHelper.adjustTextScale(holder.textView, 1.0f, width, (float) (width * 0.1));
            }


        }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView alphabet_letter;
        private ImageView imageView;


        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.pdf);
            textView = view.findViewById(R.id.tvname);
            alphabet_letter = view.findViewById(R.id.alphabet_letter);
        }
    }
    @Override
    public int getItemCount() {
        return  items.size();
    }

}
