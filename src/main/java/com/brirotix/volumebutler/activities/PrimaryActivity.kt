/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments in the shared
 * container or open other activities, plus a do-not-disturb access banner and a timed upgrade
 * button. onCreate sets the layout, wires the toolbar, drawer and header, then restores the saved
 * content fragment or builds one from DefaultProfileLookup.getDefaultScreen(). Drawer taps go
 * through handleNavigationItem into replaceFragment, and onSaveInstanceState stores the current
 * container fragment under contentTag so onCreate can restore it. Preferences carries state across
 * launches: the debug menu flag, the applied-profile count and the time the upgrade button was
 * closed.
 */
package com.brirotix.volumebutler.activities

import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v4.app.Fragment
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.dialogs.FriendFoeDialog
import com.brirotix.volumebutler.fragments.BaseAppFragment
import com.brirotix.volumebutler.fragments.ChargingFragment
import com.brirotix.volumebutler.fragments.ExtrasFragment
import com.brirotix.volumebutler.fragments.HistoryWebViewFragment
import com.brirotix.volumebutler.fragments.LocationFragment
import com.brirotix.volumebutler.fragments.NotificationFragment
import com.brirotix.volumebutler.fragments.OverviewFragment
import com.brirotix.volumebutler.fragments.ProfilesFragment
import com.brirotix.volumebutler.fragments.QuickFragment
import com.brirotix.volumebutler.fragments.SchedulesFragment
import com.brirotix.volumebutler.fragments.VolumesFragment
import com.brirotix.volumebutler.listeners.BackPressHandler
import com.brirotix.volumebutler.listeners.FragmentHost
import com.brirotix.volumebutler.utils.RatingPrompt
import com.brirotix.volumebutler.utils.AppLinks
import com.brirotix.volumebutler.utils.DefaultProfileLookup
import com.brirotix.volumebutler.utils.FeatureLimits
import com.brirotix.volumebutler.utils.Logger
import com.brirotix.volumebutler.utils.Preferences
import com.brirotix.volumebutler.utils.ProfileApplier
import com.valvidex.library.RatingDialog
import java.util.Calendar
import java.util.GregorianCalendar

class PrimaryActivity : IABActivity(), FragmentHost, RatingDialog.Listener {

    /**
     * Counts taps on the drawer header since this activity instance was created;
     * showFriendFoeDialogIfNeeded resets it after the tenth tap.
     */
    private var friendFoeCounter = 0

    /**
     * Each view is looked up on first access, so none may be touched before setContentView in
     * onCreate; the !! throws if the layout lacks the id.
     */
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val drawer_layout by lazy { findViewById<DrawerLayout>(R.id.drawer_layout)!! }
    private val navigation_view by lazy { findViewById<NavigationView>(R.id.navigation_view)!! }
    private val dndRequestView by lazy { findViewById<View>(R.id.dndRequestView)!! }
    private val dndRequestButton by lazy { findViewById<View>(R.id.dndRequestButton)!! }
    private val buyButton by lazy { findViewById<View>(R.id.buyButton)!! }
    private val buyButtonClose by lazy { findViewById<View>(R.id.buyButtonClose)!! }

    /**
     * A null fragment is ignored. With keepHistory the replacement gets a back stack entry, so
     * Back returns to the previous screen; every call in this activity passes false.
     */
    private fun replaceFragment(fragment: Fragment?, keepHistory: Boolean = false) {
        if (fragment == null) {
            return
        }

        val transaction = supportFragmentManager.beginTransaction()

        if (keepHistory) {
            transaction.addToBackStack(null)
        }

        // The animations are set before replace because a transaction applies custom animations
        // only to the operations added after them.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.container, fragment)
                .commit()
    }

    /**
     * Lets a hosted screen check its own drawer entry, for example after it was restored rather
     * than picked from the drawer.
     */
    override fun setContainerId(itemId: Int) {
        navigation_view.setCheckedItem(itemId)
    }

    override fun setTitleRes(titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    override fun setPremiumAccess(isPremium: Boolean) {
        val isPremiumVerified = FeatureLimits.setPremium(isPremium)
        // The menu item and buy button both follow the value returned by FeatureLimits.setPremium,
        // not the raw argument.
        updateUnlockMenuItem(isPremiumVerified)
        updateBuyButtonVisibility(isPremiumVerified)
    }

    /**
     * Shows the do-not-disturb access request banner when the notification policy access
     * has not been granted yet; otherwise hides it.
     */
    private fun updateDndRequestView() {
        // Below API 24 the banner is always hidden, since the policy check is only made from N
        // onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notificationManager = getSystemService(NotificationManager::class.java)!!
            if (notificationManager.isNotificationPolicyAccessGranted) {
                dndRequestView.visibility = View.GONE
            } else {
                dndRequestView.visibility = View.VISIBLE
                dndRequestButton.setOnClickListener {
                    openNotificationPolicySettings()
                }
                dndRequestView.setOnClickListener {
                    // Tapping the banner itself only hides it until updateDndRequestView runs
                    // again with access still missing.
                    dndRequestView.visibility = View.GONE
                }
            }
        } else {
            dndRequestView.visibility = View.GONE
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun openNotificationPolicySettings() {
        val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)

        // The result comes back through onActivityResult under request code 1232, which re-runs
        // updateDndRequestView so the banner disappears once access is granted.
        startActivityForResult(intent, NOTIFICATION_POLICY_REQUEST)
    }

    /**
     * Update the unlock menu item visibility based on the premium preference.
     *
     * @param isPremium If the app is already upgraded or not.
     */
    private fun updateUnlockMenuItem(isPremium: Boolean) {
        val unlockMenuItem = navigation_view.menu.findItem(R.id.unlock)
        unlockMenuItem.isVisible = !isPremium // Hide the item if premium.
    }

    private fun setupViews() {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.title = getString(R.string.app_name)

        navigation_view.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // Tapping the entry of the screen already shown returns early, so the drawer stays
                // open and the fragment is not rebuilt.
                if (findContentFragment() is BaseAppFragment && menuItem.itemId == (findContentFragment() as BaseAppFragment).containerId) {
                    return true
                }

                when (menuItem.itemId) {
                    // These entries open an activity, a link or the purchase flow instead of
                    // replacing the container, so their checked state is left alone.
                    R.id.debug, R.id.help, R.id.settings, R.id.unlock -> {
                    }
                    else -> menuItem.isChecked = !menuItem.isChecked
                }

                drawer_layout.closeDrawers()
                // The returned value tells NavigationView whether to treat the item as selected;
                // unknown ids give false.
                return handleNavigationItem(menuItem.itemId)
            }
        })

        val drawerToggle = object : ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.drawer_open, R.string.drawer_close) {}
        drawer_layout.setDrawerListener(drawerToggle)
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        drawerToggle.syncState()

        val debugMenuItem = navigation_view.menu.findItem(R.id.debug)
        // Visibility of the debug entry comes from the debugState preference, which the header
        // long-press toggles.
        val debugMenuItemVisibility = Preferences.getInstance().getBoolean("debugState", false)
        debugMenuItem.isVisible = debugMenuItemVisibility

        updateUnlockMenuItem(FeatureLimits.isPremium())

        ProfileApplier().applyAll()
        Logger.logActivity(this)
        Logger.logContext(this)
        setupProfileCounter()
    }

    private fun setupBuyButton() {
        buyButton.setOnClickListener {
            launchPurchaseFlow()
            val animation = AnimationUtils.loadAnimation(applicationContext, android.R.anim.fade_out)
            buyButton.startAnimation(animation)
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            buyButton.visibility = View.INVISIBLE
        }
        buyButtonClose.setOnClickListener {
            // The close time saved here is what updateBuyButtonVisibility compares against to keep
            // the button hidden for ten minutes.
            Preferences.getInstance().putLong("purchaseCircleTimeout", Calendar.getInstance().timeInMillis)
            val animation = AnimationUtils.loadAnimation(applicationContext, android.R.anim.fade_out)
            buyButton.startAnimation(animation)
            buyButton.visibility = View.INVISIBLE
        }
    }

    private fun handleNavigationItem(itemId: Int): Boolean {
        when (itemId) {
            R.id.charging -> replaceFragment(ChargingFragment.Companion.newInstance())
            R.id.debug -> startActivity(Intent(applicationContext, DebugActivity::class.java))
            R.id.extras -> replaceFragment(ExtrasFragment.newInstance())
            R.id.help -> AppLinks.openHelp(applicationContext)
            R.id.history -> replaceFragment(HistoryWebViewFragment.newInstance())
            R.id.location -> replaceFragment(LocationFragment.Companion.newInstance())
            R.id.notifications -> replaceFragment(NotificationFragment.newInstance())
            R.id.overview -> replaceFragment(OverviewFragment.newInstance())
            R.id.profiles -> replaceFragment(ProfilesFragment.create(0))
            R.id.quick -> replaceFragment(QuickFragment.newInstance())
            R.id.schedules -> replaceFragment(SchedulesFragment.Companion.newInstance())
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.unlock -> launchPurchaseFlow()
            R.id.volumes -> replaceFragment(VolumesFragment.newInstance())
            else -> return false
        }

        return true
    }

    private fun setupProfileCounter() {
        // The count is read once when the drawer is set up, so the header shows the stored value
        // at activity creation, or 0 if none was saved.
        val profileAppliedCount = Preferences.getInstance().getInt(ProfileApplier.appliedCountKey(), 0)

        val headerView = navigation_view.getHeaderView(0)
        headerView.findViewById<TextView>(R.id.profile_count)!!.text =
                String.format(getString(R.string.common_profile_applied_count), profileAppliedCount)
        headerView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                val state = Preferences.getInstance().getBoolean("debugState", false)

                // The preference and the menu item are flipped together so the debug entry's
                // visibility matches the stored state at the next launch.
                Preferences.getInstance().putBoolean("debugState", !state)
                navigation_view.menu.findItem(R.id.debug).isVisible = !state

                // Returning true consumes the long press, so the header's click listener does not
                // also count it as a tap.
                return true
            }
        })

        headerView.setOnClickListener {
            friendFoeCounter++
            showFriendFoeDialogIfNeeded()
        }
    }

    private fun showFriendFoeDialogIfNeeded() {
        // On the tenth header tap the counter is reset before showing the dialog, so the dialog
        // appears again only after ten more taps.
        if (friendFoeCounter >= 10) {
            friendFoeCounter = 0
            FriendFoeDialog.show(this, null, 1234)
        }

    }

    /**
     * Maps the stored default screen number to its fragment; for example 3 gives QuickFragment,
     * and any value outside 0 to 8, such as 9 or -1, falls back to VolumesFragment.
     */
    private fun createFragmentForMode(): Fragment {
        val defaultMode = DefaultProfileLookup.getDefaultScreen()
        return when (defaultMode) {
            0 -> VolumesFragment.newInstance()
            1 -> ProfilesFragment.create(0)
            2 -> SchedulesFragment.Companion.newInstance()
            3 -> QuickFragment.newInstance()
            4 -> LocationFragment.Companion.newInstance()
            5 -> NotificationFragment.newInstance()
            6 -> ChargingFragment.Companion.newInstance()
            7 -> ExtrasFragment.newInstance()
            8 -> OverviewFragment.newInstance()
            else -> VolumesFragment.newInstance()
        }
    }

    private fun findContentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container)
    }

    override fun wantsFeedback(stars: Int): Boolean {
        val threshold = 5
        // Returns true only for fewer than 5 stars. For example, 4 gives true and 5 gives
        // false.
        return stars < threshold
    }

    override fun onFeedback(stars: Int, feedback: String) {

    }

    override fun onRated(stars: Int, ratingDialog: RatingDialog?) {
        // Only 5 stars open the rating page and dismiss the dialog. Fewer stars do
        // nothing.
        if (stars == 5) {
            AppLinks.openRatingPage(this)
            ratingDialog?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the notification policy request is handled here; other request codes get only the
        // superclass handling.
        requestCode.apply {
            when (this) {
                NOTIFICATION_POLICY_REQUEST -> {
                    updateDndRequestView()
                }
            }
        }
    }

    override fun onBackPressed() {
        // check if the selected fragment implements backpress handler, if so, check the result;
        // backpress can be intercepted or propagated to super
        if (findContentFragment() is BackPressHandler) {
            if ((findContentFragment() as? BackPressHandler)?.onBackPressed() == true) {
                return
            }
        }

        // With the drawer open, Back goes to the default handling; with it closed, the first Back
        // opens the drawer, so leaving takes two presses.
        if (drawer_layout.isDrawerOpen(navigation_view)) {
            super.onBackPressed()
            return
        }

        drawer_layout.openDrawer(navigation_view)
    }

    /**
     * Updates the visibility of the buy button based on if the app has already been upgraded or not.
     *
     * @param isPremium If the app is already upgraded or not.
     */
    protected fun updateBuyButtonVisibility(isPremium: Boolean) {
        // Premium users never see the button, and no listeners are attached in that case.
        if (isPremium) {
            buyButton.visibility = View.INVISIBLE
            return
        }

        val timeLastPurchaseCircleShown = Preferences.getInstance().getLong("purchaseCircleTimeout", 0L)

        // A stored 0 means the button was never closed, so it is shown straight away.
        var show = (timeLastPurchaseCircleShown == 0L) // Has the circle timeout been started yet?

        val thresholdMinutes = 10 // minutes
        val thresholdTime = Calendar.getInstance()

        if (!show) {
            // Compare the threshold time to the last time the circle was shown.
            val lastShownDate = GregorianCalendar()
            lastShownDate.timeInMillis = timeLastPurchaseCircleShown
            // Example: closed at 12:00 and checked at 12:05, the threshold is 11:55 and the button
            // stays hidden; checked at 12:11, the threshold is 12:01, 12:00 is before it and the
            // button shows.
            thresholdTime.add(Calendar.MINUTE, -thresholdMinutes)

            if (lastShownDate.before(thresholdTime)) {
                show = true
            }
        }

        if (show) {
            val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.scale_fade_up)
            buyButton.startAnimation(animation)
            buyButton.visibility = View.VISIBLE
            // Listeners are attached only when the button is shown, so a hidden button has no
            // click handling from this path.
            setupBuyButton()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // FragmentManager.putFragment throws IllegalStateException for a fragment that is not
        // currently attached to it; catching it lets the rest of the state still be saved.
        try {
            if (findContentFragment() != null) {
                supportFragmentManager.putFragment(outState, contentTag, findContentFragment()!!)
            }
        } catch (e: IllegalStateException) {
        }
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout must be set before setupViews, since the lazy view fields look up views in
        // it.
        setContentView(R.layout.activity_main_two)
        setupViews()

        if (savedInstanceState != null) {
            // if an existing fragment can be fetched, use this one instead
            // to restore the lost instance
            val fragment = supportFragmentManager.getFragment(savedInstanceState, contentTag)
            // A fragment restored from saved state is put back into the container; without one,
            // the default screen is built as on a fresh start.
            if (fragment != null) {
                replaceFragment(fragment, false)
            } else {
                replaceFragment(createFragmentForMode(), false)
            }

            savedInstanceState.let {
                // The button is restored only when the saved state holds a true
                // buyButtonVisibility flag; a missing key reads as false and leaves it as laid
                // out.
                val visibility = it.getBoolean("buyButtonVisibility", false)
                if (visibility) {
                    buyButton.visibility = View.VISIBLE
                    setupBuyButton()
                }
            }
        } else {
            replaceFragment(createFragmentForMode(), false)
        }

        // The banner is re-checked on every creation, so access granted or revoked while the
        // activity was gone is reflected.
        updateDndRequestView()
        RatingPrompt.countOpening(this)
    }

    companion object {
        /**
         * Key under which onSaveInstanceState stores the container fragment and onCreate looks it
         * up again.
         */
        private val contentTag = "contentFragment"
        /**
         * Request code passed when opening the notification policy settings and matched in
         * onActivityResult.
         */
        private val NOTIFICATION_POLICY_REQUEST = 1232
    }
}
