/*
 * Mixes one header row, recognized by the id HEADER_ID, with stored Schedule rows, using view type
 * 0 for the header and 1 for every other row. The header is bound from DefaultProfileLookup rather
 * than from its own item. Schedule rows show their name, profile, days and time through RowBinder,
 * plus an enabled check box. Deleting from the options menu and toggling the check box both write
 * through ScheduleRepository and then call ProfileScheduler.reschedule, so the scheduler runs
 * again after every stored change. Edit is routed to the listener's onItemClick.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.SchedulesHeaderViewHolder;
import com.brirotix.volumebutler.holders.SchedulesViewHolder;
import com.brirotix.volumebutler.jobs.ProfileScheduler;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * The schedules list: the row with id "-999" is the default-profile header, the others are stored
 * schedules (tap edits, the check box switches one on or off, the options icon edits or deletes).
 */
public class ScheduleAdapter extends RecyclerAdapter<RecyclerView.ViewHolder, Schedule> {

    public static final String HEADER_ID = "-999";

    /**
     * May be null; taps and Edit are then ignored, because both go through the null check in
     * onItemClick.
     */
    private final ItemListener<Schedule> listener;

    public ScheduleAdapter(ItemListener<Schedule> listener) {
        this.listener = listener;
    }

    /** Drops the rows when the list's views are gone; they are loaded again with the next view. */
    public void release() {
        // Empties the row list and notifies the RecyclerView.
        clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided from each item's id, so the header can sit at any position.
        // onCreateViewHolder builds the holder class that matches this 0/1 choice.
        return HEADER_ID.equals(getItem(position).id) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        // One listener instance is shared by the header holder and the row holders.
        ItemClickListener clicks = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && listener != null) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, final int position) {
                if (position < 0) return;
                PopupMenu menu = new PopupMenu(view.getContext(), view);
                menu.getMenu().add(0, 1, 0, R.string.bases_edit);
                menu.getMenu().add(0, 2, 1, R.string.bases_delete);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 1) {
                            // Edit reuses the tap path, so it reaches the listener's onItemClick
                            // with the same checks.
                            onItemClick(null, position);
                        } else {
                            // The stored schedule is deleted by the id read at this position
                            // before removeItem shifts the list. Rescheduling runs last, so it
                            // sees the store without that schedule.
                            ScheduleRepository.delete(context, getItem(position).id);
                            removeItem(position);
                            ProfileScheduler.reschedule(context, false);
                        }
                        return true;
                    }
                });
                menu.show();
            }
        };
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(SchedulesHeaderViewHolder.getLayoutId(), parent, false);
            return new SchedulesHeaderViewHolder(view, context, clicks);
        }
        View view = LayoutInflater.from(context).inflate(SchedulesViewHolder.getLayoutId(), parent, false);
        return new SchedulesViewHolder(view, clicks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int color = context.getResources().getColor(R.color.colorPrimary);
        if (holder instanceof SchedulesHeaderViewHolder) {
            SchedulesHeaderViewHolder header = (SchedulesHeaderViewHolder) holder;
            // The header ignores its own item. When no default profile exists, a "not set" text is
            // shown and the icon is cleared, so a recycled icon does not linger.
            Profile profile = DefaultProfileLookup.getDefaultProfile();
            if (profile != null) {
                header.txt_profile_name.setText(profile.name);
                header.iv_profile_icon.setImageDrawable(ProfileNames.getIconDrawable(context, profile.icon, color));
            } else {
                header.txt_profile_name.setText(R.string.schedule_default_profile_not_set);
                header.iv_profile_icon.setImageDrawable(null);
            }
            return;
        }
        final SchedulesViewHolder row = (SchedulesViewHolder) holder;
        final Schedule schedule = getItem(position);
        row.txt_schedule_name.setText(schedule.name);
        row.txt_profile_name.setText(ProfileNames.getName(context, schedule.profileId));
        row.iv_profile_icon.setImageDrawable(ProfileNames.getIcon(context, schedule.profileId, color));
        RowBinder.bindDaysAndTime(row.txt_time, schedule, row.sun, row.mon, row.tue, row.wed, row.thu, row.fri, row.sat);
        // The old listener is detached before setChecked. Otherwise binding a recycled row would
        // fire the previous row's listener, which would store that row's schedule with this row's
        // state.
        row.cb.setOnCheckedChangeListener(null);
        row.cb.setChecked(schedule.enabled);
        row.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Changes the Schedule object held in the list in place, so a later bind shows the
                // new state without a reload.
                schedule.enabled = checked;
                ScheduleRepository.update(button.getContext(), schedule);
                ProfileScheduler.reschedule(button.getContext(), false);
            }
        });
    }
}
