/*
 * Shows stored notification entries for one chosen profile, with a bottom sheet listing profiles
 * to switch the filter, and gates adding entries on notification-listener access and a feature
 * limit. On activity creation the bottom sheet is set up, a permission banner appears if listener
 * access is off, and loadNotifications fetches profiles and entries off the main thread through
 * tryWeave, keeping the job in weaveJob. Picking a profile or returning from the create screen
 * sets filteredProfileId and calls reloadNotificationList, which cancels the pending job first.
 * The create, edit and listener-settings screens report back through onActivityResult, keyed by
 * request code.
 */
package com.brirotix.volumebutler.fragments

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.brirotix.volumebutler.utils.FeatureLimits
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.activities.X_CreateNotificationActivity
import com.brirotix.volumebutler.activities.X_EditNotificationActivity
import com.brirotix.volumebutler.adapters.NotificationViewHolder
import com.brirotix.volumebutler.adapters.NotificationsRecyclerAdapter
import com.brirotix.volumebutler.storage.NotificationDao
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration
import com.brirotix.volumebutler.dialogs.NotificationListenerDialog
import com.brirotix.volumebutler.listeners.BackPressHandler
import com.brirotix.volumebutler.interfaces.OnDialogResult
import com.brirotix.volumebutler.listeners.ItemListener
import com.brirotix.volumebutler.model.Notifications
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.notifications.NotificationListener
import com.brirotix.volumebutler.resource.setVisible
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.views.BetterRecyclerView

class NotificationFragment : BaseAppFragment(), BackPressHandler, OnDialogResult {

    /**
     * Profiles are fetched only while this list is empty, so later loads reuse it; they are sorted
     * by lower-cased name, and a null name sorts first.
     */
    private var profiles: List<Profile> = mutableListOf()
    /**
     * Null means no filter, and the load paths then call NotificationDao.getAll instead of
     * getNotifications.
     */
    private var filteredProfileId: String? = null
    /**
     * Holds only the latest load; it is cancelled in onDestroyView and before every reload.
     */
    private var weaveJob: WeaveCoroutine? = null
    /**
     * Assigned in setupBottomSheet during onActivityCreated; onBackPressed, onResume and
     * isBottomSheetCollapsed read it, so they must not run before that.
     */
    private lateinit var behavior: BottomSheetBehavior<*>

    override fun getTitleRes(): Int = R.string.title_notifications

    override fun getLayoutRes(): Int {
        return R.layout.fragment_generic_list_with_fliter
    }

    override fun getContainerId(): Int {
        return R.id.notifications
    }

    /**
     * Consumes back only while the sheet is open, collapsing it; when it is hidden or collapsed,
     * false lets the caller handle back.
     */
    override fun onBackPressed(): Boolean {
        return if (!isBottomSheetCollapsed) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else
            false
    }

    /**
     * Code 1 tells onActivityResult to open the create screen once the user returns with access
     * granted.
     */
    override fun onPositiveResult() {
        startListenerSettings(1)
    }

    override fun onNegativeResult() {}

    /**
     * Passed both to FeatureLimits.isWithinLimit and to onListTypeChanged when the limit is
     * reached.
     */
    val filterType: FeatureLimits.FragmentType
        get() = FeatureLimits.FragmentType.NOTIFICATIONS

    override fun setupViews(view: View) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupBottomSheet()

        // The banner button uses code 2, which only refreshes the banner on return and never opens
        // the create screen.
        if (!NotificationListener.isListenerEnabled()) {
            view!!.findViewById<RelativeLayout>(R.id.permissionsRequestView)!!.setVisible()
            view!!.findViewById<ImageView>(R.id.permissionsRequestButton)!!.setOnClickListener {
                startListenerSettings(2)
            }
        }

        val addButton = view!!.findViewById<ImageView>(R.id.plus_icon)!!

        addButton.setOnClickListener {

            // Within the limit, openCreateNotification still checks listener access itself; over
            // the limit, control goes to onListTypeChanged.
            if (checkAddAllowed())
                openCreateNotification()
            else
                onListTypeChanged(filterType)
        }

        // Installs the list adapter that checkAddAllowed, reloadNotificationList and the edit
        // result all read from the list.
        loadNotifications(true)

        (view!!.findViewById<View>(R.id.listView) as BetterRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val fab = view!!.findViewById<FloatingActionButton>(R.id.filterFab)!!

                // Scrolling down, e.g. dy = 12, hides the filter button and scrolling up shows it;
                // the visibility checks skip redundant hide and show calls.
                if (dy > 0 && fab.visibility == View.VISIBLE) {
                    fab.hide()
                } else if (dy < 0 && fab.visibility != View.VISIBLE) {
                    fab.show()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && data != null) {
            // A new entry switches the filter to that entry's profile, so the list shows the
            // profile it was saved under.
            if (requestCode == 1002) {
                data.getParcelableExtra<Notifications>("item")?.let { filteredProfileId = it.profileId }
                reloadNotificationList()
            } else if (requestCode == 1003) {
                val notification = data.getParcelableExtra<Notifications>("item")
                ((view!!.findViewById<View>(R.id.listView) as BetterRecyclerView).adapter as NotificationsRecyclerAdapter).updateItem(notification)
            }
        }

        // Codes 1 and 2 come from startListenerSettings; the banner is recomputed from
        // NotificationListener, not from resultCode or data.
        if (requestCode == 1 || requestCode == 2) {
            val isActive = NotificationListener.isListenerEnabled()
            val permissionsRequestView =
                view!!.findViewById<RelativeLayout>(R.id.permissionsRequestView)!!
            permissionsRequestView.visibility = if (isActive) View.GONE else View.VISIBLE
        }

        // Code 1 comes from the listener dialog's positive button (onPositiveResult), so the create
        // screen opens once the user is back from settings with access granted.
        if (requestCode == 1 && NotificationListener.isListenerEnabled())
            openCreateNotification()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called and add_menu to appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.add_menu, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pending load's block looks up views through view!!, and view is null once the view
        // is destroyed.
        weaveJob?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Same path as the add icon; true is returned only when the create screen was opened, and
        // the over-limit case falls through to super.
        if (item != null && item.itemId == R.id.menu_add)
            if (checkAddAllowed()) {
                openCreateNotification()
                return true
            } else
                onListTypeChanged(filterType)

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The filter button shows only while the sheet is closed and listener access is on, which
        // is re-read each time the fragment resumes.
        view!!.findViewById<FloatingActionButton>(R.id.filterFab)!!
            .setVisible(isBottomSheetCollapsed && NotificationListener.isListenerEnabled())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = view.findViewById<BetterRecyclerView>(R.id.listView)!!
        listView.setHasFixedSize(true)
        listView.layoutManager = LinearLayoutManager(context)
        listView.itemAnimator = DefaultItemAnimator()
        listView.setEmptyView(view.findViewById<LinearLayout>(R.id.empty)!!)
        listView.addItemDecoration(ItemOffsetDecoration(context!!, R.dimen.itemOffset))
    }

    /**
     * Hideable with peek height 0 and starting hidden, so both collapsed and hidden show nothing,
     * and isBottomSheetCollapsed treats both as closed.
     */
    private fun setupBottomSheet() {
        behavior = BottomSheetBehavior.from(view!!.findViewById<View>(R.id.bottomSheet) as FrameLayout)
        behavior.isHideable = true
        behavior.peekHeight = 0
        behavior.state = BottomSheetBehavior.STATE_HIDDEN

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            // While the sheet is dragging, settling or expanded, the filter button stays hidden.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                view!!.findViewById<FloatingActionButton>(R.id.filterFab)!!
                    .setVisible(newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED)
            }
        })

        view!!.findViewById<FloatingActionButton>(R.id.filterFab)!!
            .setOnClickListener {
                // Only a closed sheet is expanded; clicks in any other state do nothing.
                when (behavior.state) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> behavior.state =
                        BottomSheetBehavior.STATE_EXPANDED
                }
            }

        // Profile rows click this container to close the sheet before switching the filter.
        view!!.findViewById<RelativeLayout>(R.id.collapseContainer)!!.setOnClickListener { behavior.state = BottomSheetBehavior.STATE_COLLAPSED }
    }

    private fun checkAddAllowed(): Boolean {
        // Premium users may always add; otherwise the current list size is checked, and a list
        // with no adapter yet counts as 0 items.
        if (!FeatureLimits.isPremium())
            if (!FeatureLimits.isWithinLimit(
                        filterType,
                        (view!!.findViewById<View>(R.id.listView) as BetterRecyclerView).adapter?.itemCount ?: 0
                    )
            )
                return false

        return true
    }

    private fun openCreateNotification() {
        if (NotificationListener.isListenerEnabled())
            // Event type 1 marks creation; code 1002 routes the saved entry to the filter update
            // in onActivityResult. Without access the dialog is shown instead, and its positive
            // button leads to onPositiveResult.
            startActivityForResult(Intent(context, X_CreateNotificationActivity::class.java).apply {
                putExtra("eventType", 1)
            }, 1002)
        else NotificationListenerDialog.show(
            activity!!, this,
                9000
        )
    }

    /**
     * On first load with at least one profile, the first profile in sorted order becomes the
     * filter and the profile list is bound; with no profiles the filter stays null and every entry
     * is shown. Errors end in the empty catch_ block, leaving the list as it was.
     */
    private fun loadNotifications(firstLoad: Boolean) {
        weaveJob = tryWeave {
            if (profiles.isEmpty()) {
                inBackground {
                    profiles = ProfileStore.getProfiles(this@NotificationFragment.context).sortedBy { it.name?.toLowerCase() }
                }
            }

            if (firstLoad && profiles.isNotEmpty()) {
                filteredProfileId = profiles[0].id
                val filterRecyclerView =
                    view!!.findViewById<RecyclerView>(R.id.filterRecyclerView)!!
                filterRecyclerView.adapter = ProfileFilterAdapter(profiles)
            }

            if (firstLoad) {
                val listView = view!!.findViewById<BetterRecyclerView>(R.id.listView)!!
                listView.adapter =
                        NotificationsRecyclerAdapter(itemListener)
            }

            // E.g. with filteredProfileId set to the first profile's id, only that profile's
            // entries are fetched; with null, all entries are.
            val notifications: ArrayList<Notifications> = inBackground<ArrayList<Notifications>> {
                filteredProfileId?.let { NotificationDao.getNotifications(this@NotificationFragment.context, it) } ?: NotificationDao.getAll(this@NotificationFragment.context)
            }
            val listView = view!!.findViewById<BetterRecyclerView>(R.id.listView)!!
            val adapter = listView.adapter as NotificationsRecyclerAdapter

            // Clearing before setItems replaces the list rather than appending to it.
            adapter.clear()
            adapter.setItems(notifications)
        }.catch_ { }
    }

    /**
     * True for hidden and collapsed alike, since the peek height of 0 makes both invisible.
     */
    private val isBottomSheetCollapsed: Boolean
        get() = BottomSheetBehavior.STATE_HIDDEN == behavior.state || BottomSheetBehavior.STATE_COLLAPSED == behavior.state

    private fun reloadNotificationList() {
        // A load still running is cancelled, so the list shows the newest filter's notifications
        weaveJob?.cancel()

        weaveJob = tryWeave {
            val notifications: ArrayList<Notifications> = inBackground<ArrayList<Notifications>> {
                filteredProfileId?.let { NotificationDao.getNotifications(this@NotificationFragment.context, it) } ?: NotificationDao.getAll(this@NotificationFragment.context)
            }

            val listView = view!!.findViewById<BetterRecyclerView>(R.id.listView)!!
            val adapter = listView.adapter as NotificationsRecyclerAdapter

            adapter.clear()
            adapter.setItems(notifications)
        }.catch_ { }
    }

    private fun startListenerSettings(requestCode: Int) {
        val intent = Intent()
        // Below API 22 the settings action is given as a literal string with the same value as the
        // constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.action = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
        } else {
            intent.action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"
        }
        startActivityForResult(intent, requestCode)
        Toast.makeText(context, getString(R.string.notifications_volume_change_message), Toast.LENGTH_LONG)
            .show()
        // Rebuilds the options menu so onCreateOptionsMenu runs again.
        activity?.invalidateOptionsMenu()
    }

    /**
     * Profile rows reuse the NotificationViewHolder layout; as an inner class it can set the
     * fragment's filter and call reloadNotificationList.
     */
    inner class ProfileFilterAdapter(private val profiles: List<Profile>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(NotificationViewHolder.getHolderResId(), parent, false)
            return NotificationViewHolder(view)
        }

        /**
         * A tap closes the sheet, sets the filter to the tapped profile and reloads the list for
         * it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as NotificationViewHolder).bind(profiles[position]) { profile: Profile, _: Int ->
                view!!.findViewById<RelativeLayout>(R.id.collapseContainer)!!
                    .performClick()
                filteredProfileId = profile.id
                reloadNotificationList()
            }
        }

        override fun getItemCount(): Int {
            return profiles.size
        }
    }

    /**
     * Long clicks are ignored; a click opens the edit screen with event type 2 and the entry, and
     * code 1003 routes the edited entry back to updateItem in onActivityResult.
     */
    private val itemListener = object : ItemListener<Notifications> {
        override fun onItemLongClick(item: Notifications, position: Int) = Unit

        override fun onItemClick(item: Notifications, position: Int) {
            startActivityForResult(
                Intent(context, X_EditNotificationActivity::class.java)
                    .putExtra("eventType", 2)
                    .putExtra("item", item),
                1003
            )
        }
    }


    companion object {

        /**
         * Attaches an empty arguments bundle, so arguments is not null.
         */
        fun newInstance() = NotificationFragment().apply { arguments = Bundle() }
    }
}
