/*
 * Binds one list row: a name, a time text, seven day labels from sun to sat, connect and
 * disconnect profile labels, icons and headers, and an on/off checkbox. A tap on the options icon
 * goes to the listener's onOptionsClick and a tap elsewhere on the row to onItemClick, each with
 * the adapter position read when the tap happens. getLayoutId names the layout that the bound ids
 * come from.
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

public class ChargingViewHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    @BindView(R.id.txt_name)
    public TextView txt_name;
    @BindView(R.id.txt_profile_connect)
    public TextView txt_profile_connect;
    @BindView(R.id.txt_profile_disconnect)
    public TextView txt_profile_disconnect;
    @BindView(R.id.txt_time)
    public TextView txt_time;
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
    @BindView(R.id.iv_profile_icon_connect)
    public ImageView iv_icon_connected;
    @BindView(R.id.iv_profile_icon_disconnect)
    public ImageView iv_icon_disconnected;
    @BindView(R.id.connectedHeader)
    public TextView txt_connected_header;
    @BindView(R.id.disconnectedHeader)
    public TextView txt_disconnected_header;
    @BindView(R.id.cb_onOff)
    public CheckBox cb;

    public ChargingViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // The bind must precede the options listener, since options is null until bound.
        ButterKnife.bind(this, itemView);


        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener turns both taps into no-ops.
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
     * The returned layout must contain every id bound above, because each binding is required and
     * a missing one fails when the holder is built.
     */
    public static int getLayoutId()
    {
        return R.layout.adapter_wifi_charge;
    }
}
