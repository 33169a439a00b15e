/*
 * Shows the name and a white-tinted icon of a single profile. On activity creation it pulls JSON
 * from the host callback and shows the first parsed item; later the host replaces that item
 * through setActiveProfile, for example after a profile or quick item is tapped.
 */
package com.brirotix.volumebutler.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.resource.CommonWearUtil;
import com.brirotix.volumebutler.resource.ProfileItem;

import java.util.List;

public class ActiveProfileFragment extends BaseFragment {

    private TextView mProfileName;
    private ImageView mProfileIcon;

    private ProfileItem mItem;

    public static ActiveProfileFragment get() {
        return new ActiveProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.active_profile_fragment, container, false);

        mProfileName = (TextView) root.findViewById(R.id.profileName);
        mProfileIcon = (ImageView) root.findViewById(R.id.profileIcon);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUI(mCallback.getJsonForFragment(ActiveProfileFragment.class));
    }

    private void loadUI(String json) {
        List<ProfileItem> items = ProfileItem.fromJSON(json);
        // An empty list, for example from the "" sent when the handheld had no data, leaves the
        // views blank.
        if (items.size() > 0) {
            mItem = items.get(0);
            updateActiveProfile();
        }
    }

    private void updateActiveProfile() {
        // Guards against a call made before any profile has been loaded.
        if (mItem != null) {
            mProfileName.setText(mItem.name);
            // Resolves the profile's icon name to a drawable id, then tints that drawable white
            // before showing it.
            int iconImageResId = CommonWearUtil.getIconID(getActivity(), mItem.profileIcon);
            mProfileIcon.setImageDrawable(ColorUtil.colorIt(getContext(), Color.WHITE, iconImageResId));
        }
    }

    public void setActiveProfile(ProfileItem item) {
        mItem = item;
        updateActiveProfile();
    }
}
