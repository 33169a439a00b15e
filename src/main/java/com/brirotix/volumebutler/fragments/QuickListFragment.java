/*
 * Lists quick items sorted by name, ignoring case. Tapping one sends it to the handheld as
 * wearQuickToApply through the host's DataRequest, shows a toast, and tells the host. The host
 * then looks up the item's profile and shows it as active. The JSON is pulled from the host when
 * the activity is created.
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
import com.brirotix.volumebutler.adapters.QuickAdapter;
import com.brirotix.volumebutler.interfaces.DataRequest;
import com.brirotix.volumebutler.resource.QuickItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuickListFragment extends BaseFragment implements WearableListView.ClickListener {

    private QuickAdapter mAdapter;
    private WearableListView mListView;

    /**
     * Starts empty, so the field is never null before loadUI replaces it.
     */
    private List<QuickItem> mItems = new ArrayList<>();

    public static QuickListFragment get() {
        return new QuickListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quick_list, container, false);

        mListView = (WearableListView) root.findViewById(R.id.list);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadUI(mCallback.getJsonForFragment(QuickListFragment.class));
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        final QuickItem item = mAdapter.getItemAtPosition(viewHolder.getAdapterPosition());
        // toJSON takes a list, so the tapped item is serialized as a list of one.
        List<QuickItem> list = new ArrayList<>();
        list.add(item);

        // The request is sent only if the host implements DataRequest; the toast and callback
        // below run either way.
        if (getActivity() instanceof DataRequest) {
            ((DataRequest) getActivity()).sendDataRequest("wearQuickToApply", QuickItem.toJSON(list));
        }

        Toast.makeText(getActivity(), R.string.quick_applied, Toast.LENGTH_SHORT).show();

        // Lets the host show this quick item's profile on the active-profile page.
        mCallback.quickSelected(item);
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    public void loadUI(String jsonItems) {
        // Replaces the stored items with a fresh parse of the host's JSON.
        mItems = QuickItem.fromJSON(jsonItems);
        updateQuickList(mItems);
    }

    private void updateQuickList(List<QuickItem> quicks) {
        // Without a list view, nothing is shown; the parsed items are still kept in mItems.
        if (mListView != null) {
            // Sorts mItems in place, so adapter positions follow the same order that onClick reads
            // back.
            Collections.sort(quicks, new NameComparator());

            mAdapter = new QuickAdapter(getActivity(), quicks);
            mListView.setAdapter(mAdapter);
            mListView.setClickListener(this);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A {@link Comparator} created just for comparing names of two {@link QuickItem} objects.
     */
    public class NameComparator implements Comparator<QuickItem> {
        @Override
        public int compare(QuickItem first, QuickItem second) {
            // Case-insensitive, so "night" and "Night" compare as equal and "alarm" sorts before
            // "Beta".
            return first.name.compareToIgnoreCase(second.name);
        }
    }
}
