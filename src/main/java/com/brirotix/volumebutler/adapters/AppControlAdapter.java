/*
 * Binds stored app controls into rows showing the app icon, the name and the profiles chosen for
 * connect and disconnect. A tap or the Edit menu entry passes the item to the ItemListener. Delete
 * removes the item from AppControlStore and from the list, and toggling the check box stores the
 * enabled flag. Every store change is followed by refreshService, so the service reloads the new
 * state.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.AppControlHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.services.AppControlService;
import com.brirotix.volumebutler.storage.AppControlStore;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * The stored app controls: a tap (or Edit) opens one, the check box turns it on or off, Delete
 * removes it; each change asks AppControlService to reload.
 */
@Deprecated
public class AppControlAdapter extends RecyclerAdapter<AppControlHolder, AppControl> {

    private final ItemListener<AppControl> listener;

    public AppControlAdapter(ItemListener<AppControl> listener) {
        this.listener = listener;
    }

    /**
     * setPackage limits the broadcast to this app's own receivers, so only they receive the reload
     * request.
     */
    private static void refreshService(Context context) {
        context.sendBroadcast(new Intent(AppControlService.companion.getAction()).setPackage(context.getPackageName()));
    }

    @Override
    public AppControlHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_control, parent, false);
        return new AppControlHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are dropped before getItem, which would otherwise be asked
                // for an index below zero.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, final int position) {
                if (position < 0) return;
                final Context context = view.getContext();
                PopupMenu menu = new PopupMenu(context, view);
                // onMenuItemClick tells the entries apart by ids 1 and 2; any id other than 1 is
                // handled as Delete.
                menu.getMenu().add(0, 1, 0, R.string.bases_edit);
                menu.getMenu().add(0, 2, 1, R.string.bases_delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            listener.onItemClick(getItem(position), position);
                        } else {
                            // The store row is deleted first, then the list entry at the position
                            // captured when the menu opened, and only then is the service told to
                            // reload, so it no longer sees the control.
                            AppControlStore.delete(context, getItem(position).id);
                            removeItem(position);
                            refreshService(context);
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public void onBindViewHolder(AppControlHolder holder, int position) {
        final AppControl item = getItem(position);
        final Context context = holder.itemView.getContext();
        holder.txt_name.setText(item.name);
        try {
            // An app that is no longer installed has no icon, so the catch clears the image and a
            // recycled row does not keep the previous app's icon.
            holder.iv_app_icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iv_app_icon.setImageDrawable(null);
        }
        holder.txt_profile_connect.setText(ProfileNames.getName(context, item.connectProfileId));
        holder.iv_icon_connected.setImageDrawable(ProfileNames.getProfileIcon(context, ProfileNames.getIconName(context, item.connectProfileId)));
        holder.txt_profile_disconnect.setText(ProfileNames.getName(context, item.disconnectProfileId));
        holder.iv_icon_disconnected.setImageDrawable(ProfileNames.getProfileIcon(context, ProfileNames.getIconName(context, item.disconnectProfileId)));
        // Removing the listener first keeps setChecked on a recycled row from firing the previous
        // item's listener and writing its state to the store. It is attached again afterwards for
        // user toggles.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(item.enabled);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                item.enabled = checked;
                AppControlStore.update(context, item);
                refreshService(context);
            }
        });
    }
}
