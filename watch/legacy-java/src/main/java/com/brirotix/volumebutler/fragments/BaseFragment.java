/*
 * Holds what every watch page shares: the host activity, cast to FragmentToActivityCallbacks when
 * the fragment attaches, and a way to ask the phone to apply one profile.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brirotix.volumebutler.interfaces.DataRequest;
import com.brirotix.volumebutler.interfaces.FragmentToActivityCallbacks;
import com.brirotix.volumebutler.resource.ProfileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch pages of WearActivity: the host gives them their JSON and hears their picks;
 * a picked profile goes to the phone as "wearProfileToApply".
 */
public abstract class BaseFragment extends Fragment {
    protected List<ProfileItem> mItems = new ArrayList<>();
    protected FragmentToActivityCallbacks mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // FragmentToActivityCallbacks.
        mCallback = (FragmentToActivityCallbacks) context;
    }

    protected void applyProfile(ProfileItem item) {
        // With no host, or a host that is not a DataRequest, nothing is sent. Otherwise the item
        // goes as a one-element JSON array.
        if (getActivity() instanceof DataRequest) {
            List<ProfileItem> items = new ArrayList<>();
            items.add(item);
            ((DataRequest) getActivity()).sendDataRequest("wearProfileToApply", ProfileItem.toJSON(items));
        }
    }
}
