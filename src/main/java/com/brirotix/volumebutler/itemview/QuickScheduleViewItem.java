/*
 * Quick-schedule list screen. getAdapter lazily builds a QuickAdapter over QuickRepository.getAll.
 * The add item opens X_CreateQuickActivity with request code 1002, and onActivityResult adds or
 * updates the returned M_Quick. While attached to a window it listens for two local broadcast
 * actions through QuickStateReceiver; registration in onAttachedToWindow and removal in
 * onDetachedFromWindow must stay paired. Only event type 3 puts the screen in selection mode.
 */
package com.brirotix.volumebutler.itemview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.a.ItemAdapter;
import com.brirotix.volumebutler.a.QuickAdapter;
import com.brirotix.volumebutler.activities.X_CreateQuickActivity;
import com.brirotix.volumebutler.d.QuickRepository;
import com.brirotix.volumebutler.g.ChargingItemListener;
import com.brirotix.volumebutler.model.M_Quick;

public class QuickScheduleViewItem extends BaseListRelativeLayout {

    private ChargingItemListener quickListener = new QuickActionListener(this);
    /**
     * Created once per view, so registration and unregistration always refer to the same receiver
     * object.
     */
    private BroadcastReceiver quickReceiver = new QuickStateReceiver(this);

    public QuickScheduleViewItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1002 means a new quick schedule and 1003 an edited one; other codes and cancelled
        // results are ignored.
        if (resultCode == android.app.Activity.RESULT_OK && data != null) {
            final M_Quick item = data.getParcelableExtra("item");
            if (requestCode == 1002) {
                adapter.addItem(item);
            } else if (requestCode == 1003) {
                adapter.updateItem(item);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Unlike the profiles screen, only event type 3 hides the add item here.
        if (eventType != 3) {
            inflater.inflate(R.menu.add_menu, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // If adding is refused, notifyTypeChanged runs and the superclass decides the return
            // value.
            if (canAddItem()) {
                final Intent intent = new Intent(getContext(), X_CreateQuickActivity.class);
                intent.putExtra("eventType", 1);
                getActivityCallbacks().launchForResult(intent, 1002);

                return true;
            } else {
                notifyTypeChanged(getType());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getTitle() {
        return getContext().getString(R.string.title_quick);
    }

    @Override
    public ItemAdapter getAdapter() {
        // Built once; the eventType at that moment is what the QuickAdapter receives.
        if (adapter == null)

            adapter = new QuickAdapter(
                    quickListener, QuickRepository.getAll(getContext()),
                    eventType
            );

        return adapter;
    }

    @Override
    public ItemType getType() {
        return ItemType.QUICK;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process that carry
        // one of these two actions.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("quickStateChanged");
        filter.addAction("com.example.QUICK_SCHEDULE_NOTIFY");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(quickReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops the manager from holding a reference to this view after it
        // leaves the window.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(quickReceiver);
    }

    @Override
    public void setEventType(int eventType) {
        super.setEventType(eventType);

        // Selection mode is entered only when an adapter already exists; otherwise the call
        // changes nothing beyond super.
        if (eventType == 3) {
            if (adapter != null) {
                getActivityCallbacks().getSupportActionBar().a(getContext().getString(R.string.quick_select));
                getActivityCallbacks().enterSelectionMode();
                adapter.setEventType(this.eventType);
                adapter.refresh();
            }
        }
    }
}
