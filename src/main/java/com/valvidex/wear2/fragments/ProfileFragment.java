/*
 * Lists the profiles sorted by name and applies one when it is tapped. onActivityCreated sets up
 * the WearableRecyclerView, then fills it from the JSON the host activity returns for this
 * fragment class. getAdapter creates the adapter lazily and then reuses it, so every loadUI call
 * refreshes the list through the same adapter. A tap sends the profile to the host, shows a toast
 * and reports the choice through profileSelected.
 */
package com.valvidex.wear2.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.DefaultOffsettingHelper;
import android.support.wearable.view.WearableRecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.valvidex.wear2.R;
import com.valvidex.wear2.adapters.ProfileAdapter;
import com.valvidex.wear2.interfaces.ProfileClickCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileFragment extends BaseFragment {
    private WearableRecyclerView mRecyclerView;
    private ProfileAdapter mAdapter;
    private View mRootView;
    private TextView mHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_list, container, false);

        mRecyclerView = (WearableRecyclerView) mRootView.findViewById(R.id.recyclerView);
        mHeader = (TextView) mRootView.findViewById(R.id.header);

        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHeader.setText(R.string.profiles);
        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.setCenterEdgeItems(true);
        mRecyclerView.setOffsettingHelper(new DefaultOffsettingHelper());
        mRecyclerView.setCircularScrollingGestureEnabled(true);
        mRecyclerView.setBezelWidth(0.5F);
        mRecyclerView.setScrollDegreesPerScreen(90.0F);

        loadUI(mCallback.getJsonForFragment(ProfileFragment.class));
    }

    private ProfileAdapter getAdapter() {
        // Only the first call builds the adapter; later calls, including those from loadUI, get
        // the same one with its current items.
        if (mAdapter == null) {
            mAdapter = new ProfileAdapter(getContext(),
                    new ArrayList<ProfileItem>(), new ProfileClickCallback() {
                @Override
                public void onItemClicked(ProfileItem item) {
                    //apply sound profile to the phone
                    applyProfile(item);
                    // profile_applied is a format string, and the profile name fills its
                    // placeholder.
                    String toastMessage = String.format(getString(R.string.profile_applied), item.name);
                    Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
                    mCallback.profileSelected(item);
                }
            });
        }
        return mAdapter;
    }

    public void loadUI(String jsonList) {
        updateProfilesList(ProfileItem.fromJSON(jsonList));
    }

    private void updateProfilesList(List<ProfileItem> items) {
        // The sort ignores case and works in place on the decoded list, which the adapter then
        // keeps; for example, Work, alarm, home comes out as alarm, home, Work.
        Collections.sort(items, new NameComparator());
        getAdapter().setItems(items);
    }

    public List<ProfileItem> getItems(){
        // Before the adapter exists, the caller gets a new empty list rather than null.
        return mAdapter != null ? mAdapter.getItems() : new ArrayList<ProfileItem>();
    }

    public class NameComparator implements Comparator<ProfileItem> {

        @Override
        public int compare(final ProfileItem first, final ProfileItem second) {
            return first.name.compareToIgnoreCase(second.name);
        }
    }
}
