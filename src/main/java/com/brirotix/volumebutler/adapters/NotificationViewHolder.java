/*
 * Holds one profile row of the adapter_profile_select layout. bind fills in the name and icon,
 * then sets a click listener that calls the given Kotlin function with the profile and the
 * holder's current position.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.ProfileNames;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A profile row of the notification rules' filter sheet; a tap hands the profile on. */
public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public NotificationViewHolder(View itemView) {
        super(itemView);
    }

    public static int getHolderResId() {
        return R.layout.adapter_profile_select;
    }

    public void bind(final Profile profile, final Function2<Profile, Integer, Unit> onClick) {
        ((TextView) itemView.findViewById(R.id.name)).setText(profile.name);
        ((ImageView) itemView.findViewById(R.id.icon)).setImageDrawable(ProfileNames.getProfileIcon(itemView.getContext(), profile.icon));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it can be -1 if the row has been
                // removed; the callback receives it without a check.
                onClick.invoke(profile, getAdapterPosition());
            }
        });
    }
}
