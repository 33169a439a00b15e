/*
 * Binds location rules into rows: the name, the address, the radius in metres, the enter and exit
 * profiles with tinted icons, and the days-and-time line. A row tap and the options icon both open
 * the rule through the ItemListener. Toggling the check box stores the enabled flag and then calls
 * GeofenceIdUtils.refresh.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.LocationsViewHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.ProfileNames;

/** The location rules: a tap or the options icon opens the rule; the box switches it on and off. */
public class LocationAdapter extends RecyclerAdapter<LocationsViewHolder, Location> {

    private final ItemListener<Location> listener;

    public LocationAdapter(ItemListener<Location> listener) {
        this.listener = listener;
    }

    @Override
    public LocationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LocationsViewHolder.getLayoutId(), parent, false);
        return new LocationsViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are dropped so getItem is never asked for an index below
                // zero.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, int position) {
                // The options icon does the same as a row tap; there is no menu.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }
        });
    }

    @Override
    public void onBindViewHolder(LocationsViewHolder holder, int position) {
        final Location location = getItem(position);
        final Context context = holder.itemView.getContext();
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.txt_location_name.setText(location.name);
        // connectProfileId fills the enter side of the row and disconnectProfileId the exit side.
        holder.txt_profile_enter_name.setText(ProfileNames.getName(context, location.connectProfileId));
        holder.txt_profile_exit_name.setText(ProfileNames.getName(context, location.disconnectProfileId));
        holder.iv_profile_enter_icon.setImageDrawable(ProfileNames.getIcon(context, location.connectProfileId, color));
        holder.iv_profile_exit_icon.setImageDrawable(ProfileNames.getIcon(context, location.disconnectProfileId, color));
        // The stored radius is shown as it is with a metre suffix; for example, 150 becomes "150
        // m".
        holder.txt_radius.setText(location.radius + " m");
        holder.txt_address.setText(location.address);
        RowBinder.bindDaysAndTime(holder.txt_time, location, holder.sun, holder.mon, holder.tue, holder.wed, holder.thu, holder.fri, holder.sat);
        // Detaching first keeps setChecked on a recycled row from firing the previous location's
        // listener and triggering a store write and geofence refresh.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(location.enabled);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                location.enabled = checked;
                // The store write comes before the refresh, which runs on every toggle, whether on
                // or off.
                LocationStore.update(context, location);
                GeofenceIdUtils.refresh();
            }
        });
    }
}
