/*
 * Shows each stored WiFi rule with its name, the profiles used on connect and on disconnect with
 * their icons, its days and time, and an enabled check box. A tap and Edit both call the
 * listener's onItemClick. Delete removes the rule from WiFiEventStore and then from the list. The
 * check box writes the new enabled state back through WiFiEventStore.update.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.WiFiViewHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.WiFi;
import com.brirotix.volumebutler.storage.WiFiEventStore;
import com.brirotix.volumebutler.utils.ProfileNames;


/**
 * The stored Wi-Fi rules: a tap (or Edit) opens the rule, the check box turns it on or off, Delete
 * removes it from the store.
 */
public class WifiListAdapter extends RecyclerAdapter<WiFiViewHolder, WiFi> {

    private final ItemListener<WiFi> listener;

    public WifiListAdapter(ItemListener<WiFi> listener) {
        this.listener = listener;
    }

    @Override
    public WiFiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wifi_charge, parent, false);
        return new WiFiViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are skipped before any item lookup.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, final int position) {
                if (position < 0) return;
                final Context context = view.getContext();
                PopupMenu menu = new PopupMenu(context, view);
                menu.getMenu().add(0, 1, 0, R.string.bases_edit);
                menu.getMenu().add(0, 2, 1, R.string.bases_delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            listener.onItemClick(getItem(position), position);
                        } else {
                            // The id is read at this position before removeItem shifts the rows,
                            // so the store deletes the rule the menu was opened on.
                            WiFiEventStore.delete(context, getItem(position).id);
                            removeItem(position);
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public void onBindViewHolder(WiFiViewHolder holder, int position) {
        final WiFi item = getItem(position);
        final Context context = holder.itemView.getContext();
        holder.txt_name.setText(item.name);
        holder.txt_profile_connect.setText(ProfileNames.getName(context, item.connectProfileId));
        // The icon takes two lookups: the profile id gives an icon name, and the name gives the
        // drawable.
        holder.iv_icon_connected.setImageDrawable(ProfileNames.getProfileIcon(context, ProfileNames.getIconName(context, item.connectProfileId)));
        holder.txt_profile_disconnect.setText(ProfileNames.getName(context, item.disconnectProfileId));
        holder.iv_icon_disconnected.setImageDrawable(ProfileNames.getProfileIcon(context, ProfileNames.getIconName(context, item.disconnectProfileId)));
        RowBinder.bindDaysAndTime(holder.txt_time, item, holder.sun, holder.mon, holder.tue, holder.wed, holder.thu, holder.fri, holder.sat);
        // Clearing the listener before setChecked keeps a recycled row's old listener from storing
        // the previous rule with this row's state.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(item.enabled);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The rule object in the list is updated in place, so later binds show the new
                // state.
                item.enabled = checked;
                WiFiEventStore.update(context, item);
            }
        });
    }
}
