/*
 * Lists profiles sorted by name, ignoring case. Tapping one applies it, shows a toast naming it,
 * and tells the host, which then updates the active-profile page. The JSON is pulled from the host
 * when the activity is created.
 */
package com.brirotix.volumebutler.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.ProfileAdapter;
import com.brirotix.volumebutler.resource.ProfileItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProfileListFragment extends BaseFragment implements WearableListView.ClickListener {

    private ProfileAdapter mAdapter;
    private WearableListView mListView;

    public static ProfileListFragment get() {
        return new ProfileListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile_list, container, false);

        mListView = (WearableListView) root.findViewById(R.id.list);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUI(mCallback.getJsonForFragment(ProfileListFragment.class));
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The adapter position indexes the sorted list handed to the adapter, so the tapped row
        // maps to the right item.
        final ProfileItem item = mAdapter.getItemAtPosition(viewHolder.getAdapterPosition());
        applyProfile(item);

        String msg = String.format(getString(R.string.profile_applied), item.name);
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        mCallback.profileSelected(item);
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    public void loadUI(String jsonItems) {
        // Replaces the stored items with a fresh parse; "" from the host gives whatever fromJSON
        // returns for empty input.
        mItems = ProfileItem.fromJSON(jsonItems);
        updateProfilesList(mItems);
    }

    private void updateProfilesList(List<ProfileItem> profiles) {
        // Without a list view, the items are stored but no adapter is built, so getItems stays
        // empty.
        if (mListView != null) {
            // Sorts the passed list in place, which is mItems, so the stored order matches the
            // adapter's positions.
            Collections.sort(profiles, new NameComparator());

            // Each load builds a new adapter instead of updating the old one.
            mAdapter = new ProfileAdapter(getActivity(), profiles);
            mListView.setAdapter(mAdapter);
            mListView.setClickListener(this);

            mAdapter.notifyDataSetChanged();
        }
    }

    public List<ProfileItem> getItems() {
        // Returns an empty list before any adapter exists, so WearActivity.quickSelected then
        // finds no profile and changes nothing.
        return mAdapter != null ? mAdapter.getItems() : new ArrayList<ProfileItem>();
    }

    /**
     * A {@link Comparator} created just for comparing names of two {@link ProfileItem} objects.
     */
    public class NameComparator implements Comparator<ProfileItem> {
        @Override
        public int compare(ProfileItem first, ProfileItem second) {
            // Case-insensitive: "alarm" sorts before "Beta", while a case-sensitive compare would
            // put "Beta" first.
            return first.name.compareToIgnoreCase(second.name);
        }
    }
}
