/*
 * Base for list screens. initViews runs from the parent's onFinishInflate hook: it finds the list
 * and its two empty views, takes the subclass adapter, and sets up the layout manager, the
 * animator and the optional decorations. eventType decides which empty view the list shows, both
 * at setup and on every later setEventType. canAddItem always allows premium users, and for
 * everyone else asks LicenseChecker whether the current item count for getType is within the
 * limit.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirotix.volumebutler.LicenseChecker;
import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.adapters.ItemAdapter;
import com.brirotix.volumebutler.decorations.DividerItemDecoration;
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration;
import com.brirotix.volumebutler.views.BetterRecyclerView;

public abstract class BaseListRelativeLayout extends BaseRelativeLayout{

    protected BetterRecyclerView recyclerView;
    protected ItemAdapter adapter;

    protected TextView emptyTextView;
    protected View emptyView;

    public BaseListRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract ItemAdapter getAdapter();

    public abstract ItemType getType();

    public boolean hasItemOffset() {
        return true;
    }

    public boolean hasDivider() {
        return false;
    }

    public int getItemCount() {
        // Returns zero until initViews has stored an adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected boolean canAddItem() {

        if(LicenseChecker.getInstance(getContext()).isPremium()) {
            return true;
        } else {
            // The count passed is the adapter's size before any new item is added, since callers
            // check this before starting the create flow.
            return LicenseChecker.getInstance(getContext()).isWithinLimit(getType(), getItemCount());
        }
    }

    @Override
    protected void initViews() {

        recyclerView = (BetterRecyclerView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty);
        emptyTextView = (TextView) findViewById(R.id.basicEmptyView);

        // Stored in the field so getItemCount, canAddItem and the subclasses work on the same
        // adapter the list shows.
        adapter = getAdapter();

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both decorations can apply at once; the defaults give an item offset and no divider.
        if(hasItemOffset()) {
            recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.itemOffset));
        }
        if(hasDivider()) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        }

        // event type 3 shows the basic text empty view
        if(eventType == 3) {
            recyclerView.setEmptyView(emptyTextView);
        } else {
            recyclerView.setEmptyView(emptyView);
        }

    }

    @Override
    public void setEventType(int eventType) {
        super.setEventType(eventType);
        // recyclerView is set only in initViews, so this relies on inflation having finished
        // first. The parent call notifies the host before the empty view is swapped.
        if(this.eventType == 3) {
            recyclerView.setEmptyView(emptyTextView);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
    }
}
