/*
 * Looks up a row's text and icon views once, when the holder is made, so binding a row only sets
 * their contents. Either field is null if the inflated layout lacks that id.
 */
package com.brirotix.volumebutler.holders;

import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;

/**
 * One row of the watch lists: an icon and a name.
 */
public class ItemHolder extends WearableListView.ViewHolder {
    public TextView text;
    public ImageView icon;

    public ItemHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.text);
        icon = (ImageView) itemView.findViewById(R.id.icon);
    }
}
