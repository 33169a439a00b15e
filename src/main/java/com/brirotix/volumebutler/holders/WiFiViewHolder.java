/*
 * A list row holder built on BaseViewHolder with seventeen bound views. It has text views for a
 * name, a time, and connect and disconnect profiles and headers, image views for options and two
 * profile icons, seven weekday text views and a checkbox. After ButterKnife binding, a tap on the
 * options icon calls onOptionsClick and a tap on the row calls onItemClick on an optional
 * ItemClickListener, both with the adapter position.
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

public class WiFiViewHolder extends BaseViewHolder {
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

    @BindView(R.id.cb_onOff)
    public CheckBox cb;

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

    public WiFiViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);

        // ButterKnife.bind has to come before setOnClickListener on options, which is null until
        // bound.
        ButterKnife.bind(this, itemView);

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a null listener the tap is ignored. The same listener object serves
                    // both the options icon and the row, told apart only by which method is
                    // called.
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
}
