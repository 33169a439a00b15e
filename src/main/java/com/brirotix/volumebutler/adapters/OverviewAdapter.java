/*
 * Shows rules of several kinds in the platform's two-line list row, with the rule's name on top
 * and its section title below. A Notifications rule without a name shows its package name instead.
 * typeRes picks the section by testing the item's class in a fixed order.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.model.WiFi;

/** Rows of the Overview: each rule's name above the section it belongs to. */
public class OverviewAdapter extends RecyclerAdapter<OverviewAdapter.Holder, BaseExtended> {

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BaseExtended item = getItem(position);
        String name = item.name;
        // Only Notifications gets a fallback; any other rule with a null name shows empty text.
        if (name == null && item instanceof Notifications) {
            name = ((Notifications) item).packageName;
        }
        holder.name.setText(name);
        holder.type.setText(typeRes(item));
    }

    /**
     * The tests run in order and the first match wins; an item of none of the seven types gets the
     * overview title.
     */
    static int typeRes(BaseExtended item) {
        if (item instanceof Schedule) return R.string.title_schedules;
        if (item instanceof Quick) return R.string.title_quick;
        if (item instanceof Notifications) return R.string.title_notifications;
        if (item instanceof Location) return R.string.title_location;
        if (item instanceof Charge) return R.string.title_charging;
        if (item instanceof WiFi) return R.string.title_wifi;
        if (item instanceof AppControl) return R.string.title_app_control;
        return R.string.title_overview;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView type;

        Holder(View itemView) {
            super(itemView);
            // text1 and text2 are the two text views of android.R.layout.simple_list_item_2.
            name = itemView.findViewById(android.R.id.text1);
            type = itemView.findViewById(android.R.id.text2);
        }
    }
}
