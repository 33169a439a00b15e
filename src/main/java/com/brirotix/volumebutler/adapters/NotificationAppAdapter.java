/*
 * Shows the app list with icon, label and a check box that mirrors each app's enabled flag. A tap
 * reports the app, the tapped view and the position to OnAppClickListener. The adapter never flips
 * the flag on a tap; the owner does that through setSelected, which updates the item and re-binds
 * only that row.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.notifications.PackageInfoHelper;

import java.util.List;

/** The launchable apps of the notification wizard; several can be selected (enabled). */
public class NotificationAppAdapter extends RecyclerAdapter<NotificationAppAdapter.AppHolder, PackageInfoHelper> {

    public interface OnAppClickListener {
        void onItemClick(PackageInfoHelper pack, View anchor, int position);
    }

    private final OnAppClickListener listener;

    public NotificationAppAdapter(List<PackageInfoHelper> apps, OnAppClickListener listener) {
        this.listener = listener;
        // The elements are added to the adapter's own item list; the passed list object itself is
        // not kept.
        items.addAll(apps);
    }

    /**
     * The flag is set on the same PackageInfoHelper object the caller holds, and notifyItemChanged
     * redraws just that row.
     */
    public void setSelected(int position, boolean selected) {
        getItem(position).enabled = selected;
        notifyItemChanged(position);
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final AppHolder holder = new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification_app, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because holders are reused; -1 means no
                // current row, so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position >= 0) listener.onItemClick(getItem(position), v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        PackageInfoHelper app = getItem(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        holder.check.setChecked(app.enabled);
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            label = itemView.findViewById(R.id.txt_name);
            check = itemView.findViewById(R.id.cb_onOff);
        }
    }
}
