/*
 * Shows each stored profile as a row with its name, icon and seven volume bars, and passes taps
 * and menu choices to the ProfileListener given at construction. The item list and getItem come
 * from RecyclerAdapter. The click listener is built once per holder and looks the item up by the
 * position it is handed at click time, so it follows later inserts and removals. Each bar is
 * scaled to the device's maximum for that stream, read from ProfileApplier, so a stored level
 * shows in proportion to that stream's range.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.ProfilesViewHolder;
import com.brirotix.volumebutler.interfaces.ProfileListener;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * The stored profiles with their volumes: a tap selects, the options icon offers edit and delete
 * (not in the pick modes 3, 4 and 6).
 */
public class ProfilesAdapter extends RecyclerAdapter<ProfilesViewHolder, Profile> {

    private final ProfileListener<Profile> listener;
    /**
     * Only decides whether the options icon is shown: 3, 4 and 6 hide it, and any other value
     * shows it.
     */
    private final int eventType;
    /**
     * Picks the row layout through ProfilesViewHolder.getLayoutId.
     */
    private final boolean isTablet;

    public ProfilesAdapter(ProfileListener<Profile> listener, int eventType, boolean isTablet) {
        this.listener = listener;
        this.eventType = eventType;
        this.isTablet = isTablet;
    }

    @Override
    public ProfilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ProfilesViewHolder.getLayoutId(isTablet), parent, false);
        return new ProfilesViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are dropped before getItem, which would throw on a negative
                // index.
                if (position >= 0) listener.onSelect(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, final int position) {
                if (position < 0) return;
                PopupMenu menu = new PopupMenu(view.getContext(), view);
                // Edit has item id 1 and Delete has id 2. The handler below tests only for 1, so
                // every other id is treated as Delete.
                menu.getMenu().add(0, 1, 0, R.string.bases_edit);
                menu.getMenu().add(0, 2, 1, R.string.bases_delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is the one captured when the menu was opened, not one read
                        // again at selection time.
                        if (item.getItemId() == 1) listener.onEdit(getItem(position), position);
                        else listener.onDelete(getItem(position), position);
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public void onBindViewHolder(ProfilesViewHolder holder, int position) {
        Profile profile = getItem(position);
        holder.name.setText(profile.name);
        holder.icon.setImageDrawable(ProfileNames.getProfileIcon(holder.itemView.getContext(), profile.icon));
        holder.options.setVisibility(eventType == 3 || eventType == 4 || eventType == 6 ? View.GONE : View.VISIBLE);
        // A new ProfileApplier on every bind supplies the stream maxima. Each bar gets setMax
        // before setProgress, so the level is not clamped against a smaller maximum left over from
        // a recycled row. For example, level 5 with a maximum of 7 fills about 71 percent.
        ProfileApplier applier = new ProfileApplier();
        holder.pb_system.setMax(applier.getMaxSystemVolume());
        holder.pb_system.setProgress(profile.systemVolume);
        holder.pb_ringer.setMax(applier.getMaxRingVolume());
        holder.pb_ringer.setProgress(profile.ringVolume);
        holder.pb_notifications.setMax(applier.getMaxNotificationVolume());
        holder.pb_notifications.setProgress(profile.notificationVolume);
        holder.pb_media.setMax(applier.getMaxMediaVolume());
        holder.pb_media.setProgress(profile.mediaVolume);
        holder.pb_alarm.setMax(applier.getMaxAlarmVolume());
        holder.pb_alarm.setProgress(profile.alarmVolume);
        holder.pb_incall.setMax(applier.getMaxIncallVolume());
        holder.pb_incall.setProgress(profile.inCallVolume);
        holder.pb_speakerphone.setMax(applier.getMaxSpeakerphoneVolume());
        holder.pb_speakerphone.setProgress(profile.speakerphoneVolume);
    }
}
