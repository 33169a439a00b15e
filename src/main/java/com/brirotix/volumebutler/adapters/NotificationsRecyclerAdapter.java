/*
 * Binds per-app notification rules: the name, or the package name when there is none, the message
 * text in the vibrate-pattern field, a sound name looked up from summary, and the app icon. A tap
 * opens the rule through the ItemListener. The options icon shows a one-entry menu whose Delete
 * removes the rule from NotificationDao and then from the list. The check box writes the enabled
 * flag through NotificationDao.update.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.NotificationsViewHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.notifications.NotificationSoundNames;
import com.brirotix.volumebutler.storage.NotificationDao;

/**
 * The per-app notification rules: app icon and name, sound and vibration pattern. A tap opens the
 * rule, the options icon offers delete, the check box switches the rule on or off.
 */
public class NotificationsRecyclerAdapter extends RecyclerAdapter<NotificationsViewHolder, Notifications> {

    private final ItemListener<Notifications> listener;

    public NotificationsRecyclerAdapter(ItemListener<Notifications> listener) {
        this.listener = listener;
    }

    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(NotificationsViewHolder.getLayoutId(), parent, false);
        return new NotificationsViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, final int position) {
                // Negative positions return before the menu is built, so the position the menu's
                // listener captures is at least zero.
                if (position < 0) return;
                android.widget.PopupMenu menu = new android.widget.PopupMenu(view.getContext(), view);
                menu.getMenu().add(0, 1, 0, R.string.bases_delete);
                menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        // The menu has a single entry, so any click means delete. The stored rule
                        // goes first, then the list entry at the position captured when the menu
                        // opened.
                        NotificationDao.delete(view.getContext(), getItem(position).id);
                        removeItem(position);
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public void onBindViewHolder(final NotificationsViewHolder holder, int position) {
        final Notifications item = getItem(position);
        Context context = holder.itemView.getContext();
        // A rule with a null name shows its package name instead.
        holder.txt_name.setText(item.name != null ? item.name : item.packageName);
        holder.txt_vibrate_pattern.setText(item.message);
        holder.txt_ringtone.setText(NotificationSoundNames.getSoundName(context, item.summary));
        try {
            // Either caught exception leaves the icon empty, so a recycled row does not keep the
            // previous app's icon.
            holder.iv_app_icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            holder.iv_app_icon.setImageDrawable(null);
        }
        // Detaching first keeps setChecked on a recycled row from writing the bound value into the
        // previous rule through NotificationDao.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(item.enabled);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.enabled = isChecked;
                NotificationDao.update(buttonView.getContext(), item);
            }
        });
    }
}
