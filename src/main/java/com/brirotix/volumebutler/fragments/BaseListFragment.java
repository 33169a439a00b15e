/*
 * Wires a recycler list with its adapter, decorations and empty view, and gates the add button
 * behind the free item limit. Subclasses supply the adapter, the add action and the list type.
 */
package com.brirotix.volumebutler.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.RecyclerAdapter;
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration;
import com.brirotix.volumebutler.decorations.ListDividerDecoration;
import com.brirotix.volumebutler.views.BetterRecyclerView;

public abstract class BaseListFragment extends BaseAppFragment {

    protected BetterRecyclerView recyclerView;
    protected RecyclerAdapter adapter;
    protected View addButton;
    protected View emptyViewCharging;
    protected View emptyView;

    public abstract RecyclerAdapter createAdapter();

    public abstract void onAddClicked();

    public abstract FeatureLimits.FragmentType getListType();

    /**
     * Returns 0 until onViewCreated has created the adapter.
     */
    public int getItemCount() {
        if (adapter == null) return 0;
        return adapter.getItemCount();
    }

    public boolean useDivider() {
        return false;
    }

    public boolean useItemOffset() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView, addButton and the empty views are used without null checks, so setupViews,
        // which runs in onCreateView, has to assign them first.
        adapter = createAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (useItemOffset()) recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.itemOffset));
        if (useDivider()) recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // eventType 3 picks the charging-specific empty view; every other value uses the generic
        // one.
        if (eventType == 3) {
            recyclerView.setEmptyView(emptyViewCharging);
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under the limit the subclass adds an item. At the limit onListTypeChanged runs,
                // which in BaseAppFragment starts a purchase flow when the activity supports it.
                if (hasItems()) {
                    onAddClicked();
                } else {
                    onListTypeChanged(getListType());
                }
            }
        });
    }

    protected boolean hasItems() {
        // Premium users are never limited; others may add while FeatureLimits accepts the current
        // item count for this list type.
        return FeatureLimits.isPremium() || FeatureLimits.isWithinLimit(getListType(), getItemCount());
    }
}
