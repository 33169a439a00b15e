/*
 * Lists profiles with name and icon. The row whose id equals getSelectedProfileId is shown as
 * activated, and a tap reports the profile id and the position to onProfileSelected. The adapter
 * keeps no selection of its own, so the highlight moves only when the owner changes its selection
 * and rows are bound again.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ProfileSelectListener;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.List;

/** Profiles to pick one from: a tap selects the row, and the selected row is highlighted. */
public class ProfileListAdapter extends RecyclerAdapter<ProfileListAdapter.Holder, Profile> {

    private final ProfileSelectListener listener;

    public ProfileListAdapter(ProfileSelectListener listener, List<Profile> profiles) {
        this.listener = listener;
        setItems(profiles);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Profile profile = getItem(position);
        holder.name.setText(profile.name);
        holder.icon.setImageDrawable(ProfileNames.getProfileIcon(holder.itemView.getContext(), profile.icon));
        // TextUtils.equals treats two nulls as equal, so while nothing is selected a profile with
        // a null id would still be highlighted.
        holder.itemView.setActivated(TextUtils.equals(profile.id, listener.getSelectedProfileId()));
        // The listener is replaced on every bind so it always holds the current profile. The
        // position is read at click time and can be -1 if the row is gone.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileSelected(profile.id, holder.getAdapterPosition());
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView icon;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
