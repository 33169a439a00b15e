/*
 * Shows a list of QuickItem as WearableListView rows. Each row is inflated from adapter_wear_item
 * into an ItemHolder and gets the item's name and the drawable whose id CommonWearUtil.getIconID
 * finds for the item's iconName. The adapter keeps the list it was given rather than a copy, so
 * getItemAtPosition reads the same list the rows were bound from.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.ItemHolder;
import com.brirotix.volumebutler.resource.CommonWearUtil;
import com.brirotix.volumebutler.resource.QuickItem;

import java.util.List;

/**
 * The quick-schedule rows of WearActivity's list page (icon and name); taps reach the list's ClickListener.
 */
public class QuickAdapter extends WearableListView.Adapter {
    private final Context mContext;
    private final List<QuickItem> mItems;

    public QuickAdapter(Context context, List<QuickItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wear_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ItemHolder row = (ItemHolder) holder;
        QuickItem item = mItems.get(position);
        row.text.setText(item.name);
        row.icon.setImageDrawable(ContextCompat.getDrawable(mContext, CommonWearUtil.getIconID(mContext, item.iconName)));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * A position outside 0 to getItemCount() - 1 throws IndexOutOfBoundsException from List.get.
     */
    public QuickItem getItemAtPosition(int position) {
        return mItems.get(position);
    }
}
