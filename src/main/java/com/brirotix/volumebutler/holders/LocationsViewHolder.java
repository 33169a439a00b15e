/*
 * Binds one list row: a name, enter and exit profile labels and icons with their headers, seven
 * day labels, radius, address and time texts, and an on/off checkbox. A tap on the options icon
 * goes to the listener's onOptionsClick and a tap elsewhere on the row to onItemClick, with the
 * position read at tap time. With no listener, taps do nothing. getLayoutId names the layout that
 * supplies these ids.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ItemClickListener;

public class LocationsViewHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    /**
     * Several field names differ from their ids, such as txt_location_name from txt_name and
     * iv_profile_enter_icon from iv_profile_icon_enter.
     */
    @BindView(R.id.txt_name)
    public TextView txt_location_name;
    @BindView(R.id.txt_profile_enter)
    public TextView txt_profile_enter_name;
    @BindView(R.id.txt_profile_exit)
    public TextView txt_profile_exit_name;
    @BindView(R.id.iv_profile_icon_enter)
    public ImageView iv_profile_enter_icon;
    @BindView(R.id.iv_profile_icon_exit)
    public ImageView iv_profile_exit_icon;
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
    @BindView(R.id.txt_radius)
    public TextView txt_radius;
    @BindView(R.id.txt_address)
    public TextView txt_address;
    @BindView(R.id.enterHeader)
    public TextView enterHeader;
    @BindView(R.id.exitHeader)
    public TextView exitHeader;
    @BindView(R.id.txt_time)
    public TextView txt_time;
    @BindView(R.id.cb_onOff)
    public CheckBox cb;

    public LocationsViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // Bind first, because options is null until this runs.
        ButterKnife.bind(this, itemView);

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOptionsClick(view, getAdapterPosition());
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Every id bound above must exist in this layout, since each binding is required.
     */
    public static int getLayoutId()
    {
        return R.layout.adapter_location;
    }
}
