/*
 * Lists the stored quick schedules with their name, profile name, tinted profile icon, a time
 * label and an on/off dot, and forwards clicks to an ItemListener. A tap on the options icon is
 * reported as onItemLongClick, which is the callback the host uses as its edit action. Items and
 * position lookups come from RecyclerAdapter.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.QuickViewHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * The stored quick schedules (phone list; the watch has its own QuickAdapter): a tap reports
 * onItemClick, the options icon onItemLongClick (edit). The options icon is hidden in the pick
 * modes 3 and 4.
 */
public class QuickScheduleAdapter extends RecyclerAdapter<QuickViewHolder, Quick> {

    private final ItemListener<Quick> listener;
    /**
     * Only controls the options icon: 3 and 4 hide it.
     */
    private final int eventType;

    public QuickScheduleAdapter(ItemListener<Quick> listener, int eventType) {
        this.listener = listener;
        this.eventType = eventType;
    }

    @Override
    public QuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(QuickViewHolder.getLayoutId(), parent, false);
        return new QuickViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, int position) {
                // Negative positions are ignored, as they are for taps.
                if (position >= 0) listener.onItemLongClick(getItem(position), position);
            }
        });
    }

    @Override
    public void onBindViewHolder(QuickViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Quick quick = getItem(position);
        holder.txt_quick_name.setText(quick.name);
        holder.txt_profile_name.setText(ProfileNames.getName(context, quick.profileId));
        // The icon is tinted with the primary color, which is read from resources on every bind.
        holder.iv_profile_icon.setImageDrawable(ProfileNames.getIcon(context, quick.profileId,
                context.getResources().getColor(R.color.colorPrimary)));
        // volume holds the hours and ringMode the minutes (-1 = unset).
        holder.txt_time.setText(String.format("%d:%02d", Math.max(quick.volume, 0), Math.max(quick.ringMode, 0)));
        holder.iv_onOff.setImageResource(quick.enabled ? R.drawable.notification_circle : R.drawable.notification_circle_off);
        holder.options.setVisibility(eventType == 3 || eventType == 4 ? View.GONE : View.VISIBLE);
    }
}
