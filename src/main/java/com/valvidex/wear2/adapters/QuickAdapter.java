/*
 * Shows a list of QuickItem rows in a RecyclerView, built the same way as the profile list: the
 * shared adapter_wear_item layout, the item's name, and an icon looked up by its iconName. The
 * list passed to the constructor or to setItems is kept by reference, so getItems returns that
 * same list, and changes made to it elsewhere only show after setItems or another notify call. A
 * tap gives the QuickClickCallback the item at the row's current adapter position.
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
import com.brirotix.volumebutler.resource.QuickItem;
import com.valvidex.wear2.R;
import com.valvidex.wear2.holders.ItemHolder;
import com.valvidex.wear2.interfaces.QuickClickCallback;

import java.util.ArrayList;
import java.util.List;

public class QuickAdapter extends
        RecyclerView.Adapter<ItemHolder> {
    private List<QuickItem> mItems = new ArrayList<>();
    private Context mContext;
    private QuickClickCallback mCallback;

    public QuickAdapter(Context context, List<QuickItem> items, QuickClickCallback callback){
        mContext = context;
        mItems = items;
        mCallback = callback;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from( parent.getContext() ).inflate(
                R.layout.adapter_wear_item, parent, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        QuickItem item = mItems.get(position);
        holder.text.setText(item.name);

        // CommonWearUtil maps iconName to a drawable resource id, which is loaded through the
        // adapter's context.
        Drawable image = ContextCompat.getDrawable(mContext, CommonWearUtil.getIconID(mContext, item.iconName));
        holder.icon.setImageDrawable(image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no callback is set, and on a row with no adapter position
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

    /**
     * notifyDataSetChanged makes every visible row bind again from the new list, whatever its
     * size, including an empty one.
     */
    public void setItems(List<QuickItem> items){
        mItems = items;
        notifyDataSetChanged();
    }

    public List<QuickItem> getItems(){
        return mItems;
    }
}
