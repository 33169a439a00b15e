/*
 * A RecyclerView row holder for the adapter_schedules layout. ButterKnife fills fifteen views,
 * among them one TextView per weekday and an on/off checkbox. Two click listeners report taps to
 * an optional ItemClickListener: a tap on the options icon goes to onOptionsClick, and a tap
 * elsewhere on the row itself goes to onItemClick, both with the row's adapter position.
 */
package com.brirotix.volumebutler.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ItemClickListener;

public class SchedulesViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.options)
    public ImageView options;

    @BindView(R.id.details)
    public LinearLayout details;

    @BindView(R.id.divider)
    public View divider;

    @BindView(R.id.txt_schedule_name)
    public TextView txt_schedule_name;

    @BindView(R.id.txt_profile_name)
    public TextView txt_profile_name;

    @BindView(R.id.iv_profile_icon)
    public ImageView iv_profile_icon;

    @BindView(R.id.sun)
    public TextView sun;

    @BindView(R.id.mon)
    public TextView mon;

    @BindView(R.id.tue)
    public TextView tue;

    @BindView(R.id.wed)
    public TextView wed;

    @BindView(R.id.thu)
    public TextView thu;

    @BindView(R.id.fri)
    public TextView fri;

    @BindView(R.id.sat)
    public TextView sat;

    @BindView(R.id.txt_time)
    public TextView txt_time;

    @BindView(R.id.cb_onOff)
    public CheckBox cb;

    public SchedulesViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);

        // Binding must come first: options is null until this call fills it, so registering its
        // listener earlier would throw NullPointerException.
        ButterKnife.bind(this, itemView);

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a null listener the tap is ignored. The position may be
                    // RecyclerView.NO_POSITION (-1) if the row has no adapter data at the moment
                    // of the tap.
                    listener.onOptionsClick(v, getAdapterPosition());
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    public static int getLayoutId() {
        return R.layout.adapter_schedules;
    }
}
