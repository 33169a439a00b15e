/*
 * Shows the name and white-tinted icon of the active profile. onCreateView finds the two views,
 * and onActivityCreated then asks the host activity for this fragment's JSON and shows the first
 * profile it decodes. setActiveProfile lets the activity replace the shown profile later, and it
 * expects the views to exist already.
 */
package com.valvidex.wear2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.resource.CommonWearUtil;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.valvidex.wear2.R;

import java.util.List;

public class ActiveFragment extends BaseFragment{
    private ImageView mProfileIcon;
    private TextView mProfileName;
    private ProfileItem mItem;

    public static ActiveFragment get() {
        return new ActiveFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.active_profile_fragment, container, false);
        mProfileName = (TextView) rootView.findViewById(R.id.profileName);
        mProfileIcon = (ImageView) rootView.findViewById(R.id.profileIcon);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mCallback was set from the host in onAttach, which runs before this method.
        loadUI(mCallback.getJsonForFragment(ActiveFragment.class));
    }

    private void loadUI(String json) {
        // caching the active profile, we will need the object ;)
        List<ProfileItem> profile = ProfileItem.fromJSON(json);

        // An empty decoded list leaves mItem and the views as they were.
        if (profile.size() > 0) {
            mItem = profile.get(0);
            updateActiveProfile();
        }
    }

    private void updateActiveProfile() {
        // A null item, as before any profile arrives, leaves the views as inflated.
        if (mItem != null) {
            mProfileName.setText(mItem.name);
            // The icon resource id comes from the profile's icon name and is passed with
            // Color.WHITE to ColorUtil.colorIt.
            mProfileIcon.setImageDrawable(ColorUtil.colorIt(getContext(), Color.WHITE, CommonWearUtil.getIconID(getActivity(), mItem.profileIcon)));
        }
    }

    public void setActiveProfile(ProfileItem item){
        mItem = item;
        updateActiveProfile();
    }
}
