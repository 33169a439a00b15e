/*
 * Shows QuickStore's quick schedules through QuickScheduleAdapter and handles its callbacks. The
 * options icon, reported as onItemLongClick, opens X_CreateQuickActivity with eventType 2 and
 * request code 1003. The add menu opens the same activity with eventType 1 and request code 1002.
 * Both results return the quick under "item", and updateItem merges it into the list. While the
 * fragment is resumed, a local broadcast receiver reloads the whole list when a quick changes
 * state.
 */
package com.brirotix.volumebutler.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.activities.X_CreateQuickActivity
import com.brirotix.volumebutler.adapters.QuickScheduleAdapter
import com.brirotix.volumebutler.jobs.QuickSchedulesJob
import com.brirotix.volumebutler.listeners.ItemListener
import com.brirotix.volumebutler.listeners.QuickPickListener
import com.brirotix.volumebutler.model.Quick
import com.brirotix.volumebutler.shortcuts.QuickScheduleStartupActivity
import com.brirotix.volumebutler.storage.QuickStore
import com.brirotix.volumebutler.utils.FeatureLimits

/**
 * The phone's quick schedules (drawer Quick; QuickSchedulePickerActivity's list). A tap starts a
 * stopped quick (QuickScheduleStartupActivity) or stops a running one (QuickSchedulesJob.stop);
 * in mode 3 it is returned to the host and in mode 4 the host starts it. Options edits.
 */
class QuickFragment : BaseRecyclerViewFragment<QuickScheduleAdapter, Quick>() {

    companion object {
        /**
         * JvmOverloads also gives Java callers a no-argument newInstance, which uses eventType 0.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(eventType: Int = 0): QuickFragment {
            val fragment = QuickFragment()
            // The mode is stored in the fragment arguments under "eventType", so it is kept when
            // the system recreates the fragment.
            fragment.arguments = Bundle().apply { putInt("eventType", eventType) }
            return fragment
        }
    }

    private val listener = object : ItemListener<Quick> {
        override fun onItemClick(item: Quick, position: Int) {
            val host = activity
            // The first matching branch wins. In modes 3 and 4, a host that is not a
            // QuickPickListener falls through to the stop/start branches, where enabled decides
            // which one runs.
            when {
                eventType == 3 && host is QuickPickListener -> host.onQuickPicked(item)
                eventType == 4 && host is QuickPickListener -> host.onQuickScheduled(item)
                item.enabled -> QuickSchedulesJob.stop(item.id)
                else -> startActivity(Intent(context, QuickScheduleStartupActivity::class.java).putExtra("quickID", item.id))
            }
        }

        override fun onItemLongClick(item: Quick, position: Int) {
            // Passes the quick itself to the editor. The edited copy comes back in
            // onActivityResult under request code 1003.
            startActivityForResult(Intent(context, X_CreateQuickActivity::class.java)
                    .putExtra("eventType", 2).putExtra("item", item), 1003)
        }
    }

    /** The quick job's "quickStateChanged" and the notification's stop both mean a row changed. */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Reloads the whole list, because the receiver reads nothing from the intent.
            getAdapter()?.setItems(loadItems())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pick modes 3 and 4 get no add menu, matching the options icon that the adapter hides in
        // those modes.
        setHasOptionsMenu(eventType != 3 && eventType != 4)
    }

    override fun onResume() {
        super.onResume()
        // A quick started through QuickScheduleStartupActivity shows as running on return.
        getAdapter()?.setItems(loadItems())
        // Registered here and unregistered in onPause, so broadcasts reload the list only while
        // the fragment is resumed. Changes made in between are picked up by the reload above.
        val filter = IntentFilter("quickStateChanged")
        filter.addAction("com.example.QUICK_SCHEDULE_NOTIFY")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(stateReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(stateReceiver)
    }

    override fun createAdapter(): QuickScheduleAdapter {
        // The adapter is created only once and then reused. It takes this fragment's eventType,
        // which later controls the options icon.
        if (getAdapter() == null) {
            setAdapter(QuickScheduleAdapter(listener, eventType))
        }
        return getAdapter()!!
    }

    override fun loadItems(): ArrayList<Quick> = QuickStore.getAll(context)

    override val emptyState: FeatureLimits.FragmentType
        get() = FeatureLimits.FragmentType.NONE

    override fun onAddItem() {
        startActivityForResult(Intent(context, X_CreateQuickActivity::class.java).putExtra("eventType", 1), 1002)
    }

    override fun getTitleRes(): Int = R.string.title_quick

    override fun getLayoutRes(): Int = R.layout.fragment_generic_list

    override fun getContainerId(): Int = R.id.quick

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.add_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_add) {
            onAddItem()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val quick = data.getParcelableExtra<Quick>("item")
            // New and edited quicks both go through updateItem. An id already in the list replaces
            // that row, and an unknown id is appended.
            if (requestCode == 1002 || requestCode == 1003) getAdapter()?.updateItem(quick)
        }
    }
}
