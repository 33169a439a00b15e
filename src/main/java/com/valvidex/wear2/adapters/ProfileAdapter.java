/*
 * Shows a list of ProfileItem rows in a RecyclerView, each row built from the shared
 * adapter_wear_item layout with the item's name and an icon looked up by its profileIcon value.
 * The adapter keeps the list it is given by reference, so setItems swaps in a new list and redraws
 * every row, and getItems hands back that same list. Taps go to a ProfileClickCallback with the
 * item under the row at the moment of the tap.
 */
package com.valvidex.wear2.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.volumebutler.resource.CommonWearUtil;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.valvidex.wear2.R;
import com.valvidex.wear2.holders.ItemHolder;
import com.valvidex.wear2.interfaces.ProfileClickCallback;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends
        RecyclerView.Adapter<ItemHolder> {
    private List<ProfileItem> mItems = new ArrayList<>();
    private Context mContext;
    private ProfileClickCallback mCallback;

    public ProfileAdapter(Context context, List<ProfileItem> items,
                               ProfileClickCallback callback){
        mContext = context;
        mItems = items;
        mCallback = callback;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed only for layout parameters, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from( parent.getContext() ).inflate(
                R.layout.adapter_wear_item, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ProfileItem item = mItems.get(position);
        holder.text.setText(item.name);

        // CommonWearUtil turns the item's icon name into a resource id, which is then loaded with
        // the adapter's own context.
        Drawable image = ContextCompat.getDrawable(mContext, CommonWearUtil.getIconID(mContext, item.profileIcon));
        holder.icon.setImageDrawable(image);

        // A new listener is set on every bind, so a recycled row never keeps the listener it had
        // for its previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback makes taps do nothing, and so does a row with no adapter position
                // (being removed, or waiting for a layout after a data change).
                int position = holder.getAdapterPosition();
                if (mCallback != null && position != RecyclerView.NO_POSITION)
                    mCallback.onItemClicked(mItems.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<ProfileItem> items){
        mItems = items;
        notifyDataSetChanged();
    }

    public List<ProfileItem> getItems(){
        return mItems;
    }
}
