/*
 * Base for the watch fragments: once attached, it keeps the host activity as its
 * FragmentToActivityCallbacks, and it sends a chosen profile to the host when that host also
 * implements DataRequest.
 */
package com.valvidex.wear2.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.valvidex.wear2.interfaces.DataRequest;
import com.valvidex.wear2.interfaces.FragmentToActivityCallbacks;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    protected List<ProfileItem> mItems = new ArrayList<>();
    protected FragmentToActivityCallbacks mCallback;

    protected void applyProfile(ProfileItem item) {
        // Hosts that don't implement DataRequest get nothing, and the profile is wrapped in a
        // one-item list before JSON encoding.
        if (getActivity() instanceof DataRequest) {
            List<ProfileItem> items = new ArrayList<>();
            items.add(item);
            ((DataRequest) getActivity()).sendDataRequest("wearProfileToApply",
                    ProfileItem.toJSON(items));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement
        // FragmentToActivityCallbacks.
        mCallback = (FragmentToActivityCallbacks) context;
    }
}
