/*
 * Lists quick schedule entries sorted by name and sends one to the host when it is tapped. The
 * view setup and lazy adapter follow the same steps as the profile list: onActivityCreated
 * configures the WearableRecyclerView and loads the JSON the host returns for this fragment class.
 * Unlike the profile list, a tap builds the one-item request here rather than through applyProfile
 * and sends it under the wearQuickToApply key. It then shows a fixed toast and reports the choice
 * through quickSelected.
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

import com.brirotix.volumebutler.resource.QuickItem;
import com.valvidex.wear2.R;
import com.valvidex.wear2.adapters.QuickAdapter;
import com.valvidex.wear2.interfaces.DataRequest;
import com.valvidex.wear2.interfaces.QuickClickCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuickFragment extends BaseFragment {
    private WearableRecyclerView mRecyclerView;
    private QuickAdapter mAdapter;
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

        mHeader.setText(R.string.quick_schedule);

        mRecyclerView.setAdapter(getAdapter());
        mRecyclerView.setCenterEdgeItems(true);
        mRecyclerView.setOffsettingHelper(new DefaultOffsettingHelper());
        // Circular scrolling lets a finger moving around the screen edge scroll the list, and the
        // next two lines set its bezel width and scroll rate.
        mRecyclerView.setCircularScrollingGestureEnabled(true);
        mRecyclerView.setBezelWidth(0.5F);
        mRecyclerView.setScrollDegreesPerScreen(90.0F);

        loadUI(mCallback.getJsonForFragment(QuickFragment.class));
    }

    private QuickAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new QuickAdapter(getContext(),
                    new ArrayList<QuickItem>(), new QuickClickCallback() {
                @Override
                public void onItemClicked(QuickItem item) {
                    List<QuickItem> items = new ArrayList<>();
                    items.add(item);

                    // The request is sent only when the host implements DataRequest, but the toast
                    // and quickSelected run either way.
                    if (getActivity() instanceof DataRequest) {
                        ((DataRequest) getActivity()).sendDataRequest("wearQuickToApply",
                                QuickItem.toJSON(items));
                    }

                    Toast.makeText(getActivity(), R.string.quick_applied, Toast.LENGTH_SHORT).show();
                    mCallback.quickSelected(item);

                }
            });
        }
        return mAdapter;
    }

    public void loadUI(String jsonList) {
        updateQuickList(QuickItem.fromJSON(jsonList));
    }

    private void updateQuickList(List<QuickItem> items) {
        // The sort ignores case and works in place on the decoded list, so Morning, evening, Lunch
        // becomes evening, Lunch, Morning.
        Collections.sort(items, new NameComparator());
        getAdapter().setItems(items);
    }

    public List<QuickItem> getItems(){
        // Returns the adapter's live list, or a new empty list if the adapter was never created.
        return mAdapter != null ? mAdapter.getItems() : new ArrayList<QuickItem>();
    }

    public class NameComparator implements Comparator<QuickItem> {

        @Override
        public int compare(final QuickItem first, final QuickItem second) {
            return first.name.compareToIgnoreCase(second.name);
        }
    }
}
