/*
 * Binds one list row with an app icon, a name, vibrate-pattern and ringtone texts, and an on/off
 * checkbox. A tap on the options icon goes to the listener's onOptionsClick and a tap elsewhere on
 * the row to onItemClick, each with the adapter position read when the tap happens. With a null
 * listener, taps do nothing.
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

public class NotificationsViewHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    @BindView(R.id.txt_name)
    public TextView txt_name;
    @BindView(R.id.txt_vibrate_pattern)
    public TextView txt_vibrate_pattern;
    @BindView(R.id.txt_ringtone)
    public TextView txt_ringtone;
    @BindView(R.id.iv_app_icon)
    public ImageView iv_app_icon;
    @BindView(R.id.cb_onOff)
    public CheckBox cb;

    public NotificationsViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // The bind has to precede the options listener, which would otherwise be set on a null
        // field.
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
     * The layout must hold all six ids bound above.
     */
    public static int getLayoutId()
    {
        return R.layout.adapter_notifications;
    }
}
