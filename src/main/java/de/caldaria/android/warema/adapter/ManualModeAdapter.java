/*
 * Shows a grid of ButtonItem images, each built from active, passive and disabled bitmaps loaded
 * through ImagePool at the item's own height and width. On every bind it sets the item's language
 * from the R.string.language resource. It then picks the foreground and background drawables from
 * the item's Representation and stores the passive and disabled images back into the item. The
 * activity and list given to the constructor are kept as they are and read on each bind.
 */
package de.caldaria.android.warema.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.caldaria.android.warema.R;
import de.caldaria.android.warema.data.ButtonItem;
import de.caldaria.android.warema.helper.ImageObject;
import de.caldaria.android.warema.helper.ImagePool;

import java.util.ArrayList;
import java.util.List;

public class ManualModeAdapter extends RecyclerView.Adapter<ManualModeAdapter.ViewHolder> {
    ArrayList<ImageObject> mThumbSelected;
    private List<ButtonItem> mThumbs;
    private Activity activity;


    // initialize activity and button items
    public ManualModeAdapter(Activity activity, List<ButtonItem> mThumbs) {
        this.mThumbs = mThumbs;
        this.activity = activity;
    }

    // get count of button items
    public int getItemCount() {
        return mThumbs.size();
    }

    // Create the list view, inflate the layout
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.gridview_image_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ButtonItem item = mThumbs.get(i);
        // Language index 1 is used only when the resource equals exactly "en"; any other value
        // gives 0.
        if (activity.getResources().getString(R.string.language).equals("en")) {
            item.setLang(1);
        } else {
            item.setLang(0);
        }
        // Three decodes run on every bind, and the checks below treat each result as possibly
        // null.
        ImageObject imageObjectActive = ImagePool.loadImage(item.getImageActivePfad(), activity.getResources(), item.getHeight(), item.getWidth(), false);
        ImageObject imageObjectPassive = ImagePool.loadImage(item.getImagePassivePfad(), activity.getResources(), item.getHeight(), item.getWidth(), false);
        ImageObject imageObjectDisable = ImagePool.loadImage(item.getDisabledPath(), activity.getResources(), item.getHeight(), item.getWidth(), false);

        // Passive items show the passive image over the active image as background. Any
        // representation other than PASSIVE or DISABLE leaves the view's drawables as the recycled
        // holder last had them.
        if (item.getRepresentation() == ButtonItem.Representation.PASSIVE) {
            if (imageObjectPassive != null && imageObjectActive != null) {
                viewHolder.imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), imageObjectPassive.image));
                viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), imageObjectActive.image));
            }
        } else if (item.getRepresentation() == ButtonItem.Representation.DISABLE) {
            // All three images must load; otherwise nothing on the view changes, including its
            // clickable state.
            if ((imageObjectDisable != null) && (imageObjectPassive != null) && (imageObjectActive != null)) {
                viewHolder.imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), imageObjectDisable.image));
                viewHolder.imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), imageObjectActive.image));
                // Clicking is switched off only here; this branch never turns it back on when a
                // holder is reused.
                viewHolder.imageView.setClickable(false);
            }
        }

        // These two calls run whatever the representation, so a null image is stored into the item
        // as well.
        item.setPassiveIcon(imageObjectPassive); //hier wird Button passive zurueck gesetzt
        item.setDisableIcon(imageObjectDisable); // hier wird auch Disable gesetzt
        // The view is sized to the same height and width that were used to decode its images.
        viewHolder.imageView.getLayoutParams().height = item.getHeight();
        viewHolder.imageView.getLayoutParams().width = item.getWidth();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.imageView1);
        }
    }
}
