/*
 * Displays properties in a RecyclerView, one item_property row each. addItems appends and
 * announces only the inserted range, while clear resets the whole list. onBindViewHolder hands
 * each property to its ItemViewHolder, which fills in the title, address, lowest price, first
 * image and membership badge. Tapping a row serializes the bound property to JSON and opens
 * PropertyDetailActivity with it under the "data" extra.
 */
package net.seltevia.infokostapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.seltevia.infokostapp.R;
import net.seltevia.infokostapp.activity.PropertyDetailActivity;
import net.seltevia.infokostapp.model.Property;
import net.seltevia.infokostapp.util.Helper;

public class FavoritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FavoritesAdapter";

    private List<Property> items;
    private Context context;
    private String checkin;

    public FavoritesAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<Property>();
    }

    public void setCheckin(String checkin){
        this.checkin = checkin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_property, parent, false);
        return new ItemViewHolder(context, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // set content
        ((ItemViewHolder) holder).setContent(items.get(i));
    }

    public void clear(){
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts at the old size. For example, with 10 items and 5 new ones,
     * positions 10 to 14 are announced, so existing rows are not rebound.
     */
    public void addItems(List<Property> properties) {
        int startPos = items.size();
        this.items.addAll(properties);
        notifyItemRangeInserted(startPos, properties.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final TextView title;
        private final TextView address;
        private final TextView price;
        private final ImageView image;
        private final View membershipIcon;
        /**
         * Set on each bind. The click listener is created once in the constructor and reads this
         * field, so a recycled holder opens the property it currently shows.
         */
        private Property content;

        private ItemViewHolder(final Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.address = (TextView) itemView.findViewById(R.id.address);
            this.price = (TextView) itemView.findViewById(R.id.price);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.membershipIcon = itemView.findViewById(R.id.membership_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ItemViewHolder.this.context, PropertyDetailActivity.class);
                    intent.putExtra("data", new Gson().toJson(ItemViewHolder.this.content));

                    ItemViewHolder.this.context.startActivity(intent);
                }
            });
        }

        public void setContent(Property item) {
            this.content = item;
            title.setText(Helper.capitalizeFirstLetterOfEveryWord(item.getPropertyName()));
            address.setText(Helper.capitalizeFirstLetter(item.getPropertyAddress()));
            // Shows the lowest price Helper derives from the property, formatted for display.
            price.setText(Helper.formatPrice(context, Helper.getLowestPrice(item)));

            // Only the first image is shown. The default drawable is used when the image list is
            // null, empty, or starts with an empty string.
            if (item.getImages() != null && item.getImages().size() > 0 && !item.getImages().get(0).isEmpty()) {
                Helper.loadImage(context, image, item.getImages().get(0));
            } else {
                image.setImageResource(R.drawable.default_img);
            }

            // The badge appears only when the first membership has a non-empty name that does not
            // contain "listing - free" in any letter case. Otherwise it is set to GONE, which also
            // resets a recycled row.
            if (item.getMembership() != null && item.getMembership().size() > 0 && item.getMembership().get(0).getMembershipName() != null
                    && !item.getMembership().get(0).getMembershipName().isEmpty() && !item.getMembership().get(0).getMembershipName().toLowerCase().contains("listing - free")) {
                membershipIcon.setVisibility(View.VISIBLE);
            } else {
                membershipIcon.setVisibility(View.GONE);
            }
        }
    }
}
