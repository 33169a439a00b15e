/*
 * Runs the notification wizard on top of the base wizard, with four pages for ringtone or about,
 * profile, app picker and notification settings. The fragments call back into this activity to
 * fill the shared Notifications item and a map from package name to app name. On Finish the item
 * is checked and then written once per selected app: an existing entry for the same profile and
 * package is updated, and otherwise a new entry is inserted. Copies of newly inserted items are
 * returned as the activity result together with the last written item. The app map survives
 * recreation through the saved state.
 */
package com.brirotix.volumebutler.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.Toast
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.listeners.AppSelectionCallback
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks
import com.brirotix.volumebutler.listeners.NotificationCallback
import com.brirotix.volumebutler.fragments.X_CreateFragment_About
import com.brirotix.volumebutler.fragments.X_CreateFragment_AppPicker
import com.brirotix.volumebutler.fragments.X_CreateFragment_NotificationSettings
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile
import com.brirotix.volumebutler.model.Notifications
import com.brirotix.volumebutler.storage.NotificationDao
import com.brirotix.volumebutler.utils.Logger

open class X_CreateNotificationActivity : X_BaseCreateActivity<Notifications>(), NotificationCallback, CreateActivityCallbacks, AppSelectionCallback {

    /**
     * Keyed by package name, so selecting the same app twice keeps one entry with the latest name;
     * saveAndFinish writes one notification per key.
     */
    private var appNames = HashMap<String, String>()
    /**
     * Holds clones of newly inserted items only; updated entries are not added.
     */
    private val items = ArrayList<Notifications>()

    override fun getTitleResId(pageIndex: Int): Int {
        return when (pageIndex) {
            // Event type 2 is the edit case, the same check onAfterSetup uses.
            0 -> if (eventType == 2) R.string.create_notification_edit_settings else R.string.title_ringtones
            1 -> R.string.create_select_profile
            2 -> R.string.create_notification_apps
            else -> R.string.create_notification_settings
        }
    }

    override fun onAppDeselected(packageName: String) {
        if (appNames.containsKey(packageName)) {
            appNames.remove(packageName)
        }
    }

    override fun updateProfile(profileId: String?, index: Int, selected: Boolean) {
        // The wizard's Finish hands the same profile once more; only a change drops the chosen apps.
        val changed = profileId != item.profileId
        item.profileId = profileId

        // A deselection or an unchanged profile keeps the app selection; a new profile clears it
        // and reloads the picker page's apps if that page is cached.
        if (selected && changed) {
            appNames.clear()
            // Index 2 is the app picker page in createFragments.
            val f = pagerAdapter?.getCachedFragment(2)
            if (f is X_CreateFragment_AppPicker) {
                f.refreshAvailableApps(profileId)
            }
        }
    }

    override fun onAppSelected(appName: String, packageName: String) {
        appNames.put(packageName, appName)
    }

    override fun createFragments(): Array<Fragment> {
        val about = X_CreateFragment_About.newInstance(eventType, item, Notifications::class.java)
        val selectProfile = X_CreateFragment_SelectProfile.newInstance(eventType, item, 0)
        val appPicker = X_CreateFragment_AppPicker.newInstance(eventType, item)
        val notificationSettings = X_CreateFragment_NotificationSettings.newInstance(eventType, item)
        // The order of this array fixes the page indexes that getTitleResId and updateProfile rely
        // on.
        return arrayOf(about, selectProfile, appPicker, notificationSettings)
    }

    override fun getPageCount(): Int {
        return 4
    }

    override fun saveAndFinish() {
        // Validate profile id. If not set; no profile was selected.
        val isProfileValid = item.profileId != null

        // Validate vibrate pattern
        val isVibrateValid = !TextUtils.isEmpty(item.message)

        // Validate apps
        val areAppsValid = !appNames.isEmpty()

        // On failure, the toast names only the first failed check, in the order profile, message,
        // apps.
        if (isProfileValid && isVibrateValid && areAppsValid) {
            // Previous is disabled before writing, so the wizard cannot step back while saving.
            setPrevEnabled(false)

            // The same item object is reused for each app; package, name, id and enabled are
            // overwritten on each pass, so after the loop it holds the last app's values.
            for (packageName in appNames.keys) {
                item.packageName = packageName
                item.name = appNames[packageName]
                val entries = NotificationDao.getNotifications(applicationContext, item.profileId, item.packageName)
                // An existing entry for this profile and package is updated in place and keeps its
                // id and enabled state; otherwise a new entry is inserted as enabled.
                if (entries != null && entries.size > 0 && entries[0] != null) {
                    val existing = entries[0]
                    item.id = existing.id
                    item.enabled = existing.enabled
                    NotificationDao.update(applicationContext, item)
                } else {
                    item.enabled = true
                    val id = NotificationDao.insert(applicationContext, item)
                    // The id from insert is set on the item before cloning, so the copy carries
                    // it.
                    item.id = id.toString()
                    // Keep a copy of each created item to return as the result
                    try {
                        items.add(item.clone() as Notifications)
                    } catch (e: CloneNotSupportedException) {
                        // If cloning fails, the error is logged and the item is left out of the
                        // result list; the insert itself stays.
                        Logger.error("Could not clone object")
                    }

                }
            }

            returnResult()
        } else {
            if (!isProfileValid) {
                Toast.makeText(applicationContext, R.string.create_error_missing_profile, Toast.LENGTH_LONG).show()
            } else if (!isVibrateValid) {
                Toast.makeText(applicationContext, R.string.create_error_missing_vibrate_pattern, Toast.LENGTH_LONG).show()
            } else if (!areAppsValid) {
                Toast.makeText(applicationContext, R.string.create_error_missing_apps, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onAfterSetup() {
        // In edit mode, the edited item's app is preselected so Finish passes the apps check
        // without choosing it again.
        if (eventType == 2) {
            // Preselect the app of the edited item
            appNames.put(item.packageName, item.name)
        }
    }

    override fun createItem(): Notifications {
        return Notifications()
    }

    override fun setVibratePattern(message: String) {
        item.message = message
    }

    /**
     * The title is stored as both ticker and sound; the ringtone string goes into summary.
     */
    override fun setRingtone(title: String, ringtone: String) {
        item.ticker = title
        item.sound = title
        item.summary = ringtone
    }

    open fun returnResult() {
        val returnIntent = Intent()
        // The result carries the list of inserted copies under "items" and the last written item
        // under "item".
        returnIntent.putParcelableArrayListExtra("items", items)
        returnIntent.putExtra("item", item)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Runs after super.onCreate has already called onAfterSetup, so the restored map
            // replaces anything that hook put in.
            appNames = savedInstanceState.getSerializable("mapOfApps") as HashMap<String, String>
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable("mapOfApps", appNames)
    }
}
