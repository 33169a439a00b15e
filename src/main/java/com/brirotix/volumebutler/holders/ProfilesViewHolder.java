/*
 * Binds one profile row: icon, name, and seven progress bars for alarm, in-call, media, ringer,
 * system, notification and speakerphone values. A tap on the options icon goes to the listener's
 * onOptionsClick and a tap elsewhere on the row to onItemClick, each with the adapter position
 * read at tap time. With no listener, taps do nothing.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ItemClickListener;

public class ProfilesViewHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.pb_alarm)
    public ProgressBar pb_alarm;
    /**
     * The field name differs from its id: pb_incall is bound from pb_incal, and pb_speakerphone
     * below from pb_speakerphone_on.
     */
    @BindView(R.id.pb_incal)
    public ProgressBar pb_incall;
    @BindView(R.id.pb_media)
    public ProgressBar pb_media;
    @BindView(R.id.pb_ringer)
    public ProgressBar pb_ringer;
    @BindView(R.id.pb_system)
    public ProgressBar pb_system;
    @BindView(R.id.pb_notifications)
    public ProgressBar pb_notifications;
    @BindView(R.id.pb_speakerphone_on)
    public ProgressBar pb_speakerphone;

    public ProfilesViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // Binding must come first, since options is null until then.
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
     * Picks the card layout when the flag is true and the plain layout otherwise. Both must
     * contain every id bound above, since each binding is required.
     */
    public static int getLayoutId(boolean isGoogleNow)
    {
        return isGoogleNow ? R.layout.adapter_profiles_card : R.layout.adapter_profiles;
    }
}
