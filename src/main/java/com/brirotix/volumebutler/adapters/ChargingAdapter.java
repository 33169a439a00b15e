/*
 * Binds charging rules into rows: the name, the connect and disconnect profiles with names and
 * icons tinted in the primary color, and the days-and-time line. Both a row tap and the options
 * icon open the rule through the ItemListener. The check box writes the enabled flag back through
 * ChargeStore at once.
 */
package com.brirotix.volumebutler.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.holders.ChargingViewHolder;
import com.brirotix.volumebutler.listeners.ItemClickListener;
import com.brirotix.volumebutler.listeners.ItemListener;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.storage.ChargeStore;
import com.brirotix.volumebutler.utils.ProfileNames;

/** The charging rules: a tap or the options icon opens the rule; the box switches it on and off. */
public class ChargingAdapter extends RecyclerAdapter<ChargingViewHolder, Charge> {

    private final ItemListener<Charge> listener;

    public ChargingAdapter(ItemListener<Charge> listener) {
        this.listener = listener;
    }

    @Override
    public ChargingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ChargingViewHolder.getLayoutId(), parent, false);
        return new ChargingViewHolder(view, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are dropped so getItem is never asked for an index below
                // zero.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }

            @Override
            public void onOptionsClick(View view, int position) {
                // The options icon behaves exactly like a row tap here; no menu is shown.
                if (position >= 0) listener.onItemClick(getItem(position), position);
            }
        });
    }

    @Override
    public void onBindViewHolder(ChargingViewHolder holder, int position) {
        final Charge charge = getItem(position);
        final Context context = holder.itemView.getContext();
        int color = ContextCompat.getColor(context, R.color.colorPrimary);
        holder.txt_name.setText(charge.name);
        holder.txt_profile_connect.setText(ProfileNames.getName(context, charge.connectProfileId));
        holder.txt_profile_disconnect.setText(ProfileNames.getName(context, charge.disconnectProfileId));
        holder.iv_icon_connected.setImageDrawable(ProfileNames.getIcon(context, charge.connectProfileId, color));
        holder.iv_icon_disconnected.setImageDrawable(ProfileNames.getIcon(context, charge.disconnectProfileId, color));
        // RowBinder receives the rule, the time text and all seven weekday views in order from
        // Sunday to Saturday.
        RowBinder.bindDaysAndTime(holder.txt_time, charge, holder.sun, holder.mon, holder.tue, holder.wed, holder.thu, holder.fri, holder.sat);
        // Detaching first keeps setChecked on a recycled row from writing the bound value into the
        // previous charge's record. The listener is attached again for user toggles.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(charge.enabled);
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                charge.enabled = checked;
                ChargeStore.update(context, charge);
            }
        });
    }
}
