/*
 * Deprecated list-row holder that binds the app icon, name, connect and disconnect profile labels,
 * icons and headers, plus the on/off checkbox, and routes taps to an ItemClickListener. A tap on
 * the options icon goes to onOptionsClick, and a tap anywhere else on the row goes to onItemClick.
 * Both pass the adapter position read at tap time, so they follow any reordering.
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

@Deprecated
public class AppControlHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    @BindView(R.id.iv_app_icon)
    public ImageView iv_app_icon;
    @BindView(R.id.txt_name)
    public TextView txt_name;
    @BindView(R.id.txt_profile_connect)
    public TextView txt_profile_connect;
    @BindView(R.id.txt_profile_disconnect)
    public TextView txt_profile_disconnect;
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

    public AppControlHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // Binding has to come before the listeners are attached, because options stays null until
        // then.
        ButterKnife.bind(this, itemView);

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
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
}
