/*
 * RecyclerView that can show a separate empty view whenever its adapter has no items. setAdapter
 * moves a single data observer from the old adapter to the new one. Every change that observer
 * hears, and every setAdapter and setEmptyView call, recomputes the empty view's visibility.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class BetterRecyclerView extends RecyclerView {

    /**
     * Package-private field; null means no empty view is managed.
     */
    View emptyView;

    public BetterRecyclerView(Context context) {
        super(context);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BetterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the empty view at zero items and sets it to GONE at one or more. With no empty view or
     * no adapter it does nothing, so the empty view keeps whatever visibility it had.
     */
    void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Each callback first lets the base class run and then recomputes visibility. Inserts,
     * removals, moves and changes therefore all keep the empty view in step with getItemCount.
     */
    final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // Unregistering before the swap stops the old adapter's later changes from toggling this
        // view's empty view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // An adapter that already holds items hides an empty view set before it.
        updateEmptyView();
    }

    /**
     * Applies the visibility at once, so the current item count is reflected immediately. The
     * empty view it replaces is hidden, so only the new one can show.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        emptyView = view;
        updateEmptyView();
    }

}
