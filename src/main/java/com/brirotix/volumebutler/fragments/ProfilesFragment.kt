/*
 * Lists the stored profiles in a recycler view and lets the user select, create, edit or delete
 * them. The event type given to create decides what selecting a profile does, and whether the add
 * menu appears. Creating and editing go through X_CreateProfileActivity under request codes 1002
 * and 1003, and the returned profile is merged into the adapter in onActivityResult. Deletion asks
 * for confirmation in a dialog whose buttons DialogShowListener colors.
 */
package com.brirotix.volumebutler.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.brirotix.volumebutler.utils.FeatureLimits
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.ProfilesAdapter
import com.brirotix.volumebutler.adapters.RecyclerAdapter
import com.brirotix.volumebutler.activities.X_CreateProfileActivity
import com.brirotix.volumebutler.interfaces.ProfileListener
import com.brirotix.volumebutler.extras.NotificationProfilesService
import com.brirotix.volumebutler.listeners.ProfileSelectionCallbacks
import com.brirotix.volumebutler.model.Profile
import com.brirotix.volumebutler.model.ProfileConstants
import com.brirotix.volumebutler.storage.ProfileStore
import com.brirotix.volumebutler.utils.ContextKeeper
import com.brirotix.volumebutler.utils.ProfileApplier

/**
 * A fragment listing all profiles of the database.
 * Use the [ProfilesFragment.Factory.create] factory method to
 * create an instance of this fragment.
 *
 */
class ProfilesFragment : BaseRecyclerViewFragment<ProfilesAdapter, Profile>() {
    companion object Factory {
        fun create(eventType: Int): ProfilesFragment {
            val fragment = ProfilesFragment()

            val extras = Bundle()
            // The value is stored under the "eventType" argument key.
            extras.putInt("eventType", eventType)
            fragment.arguments = extras
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true)
    }

    private val itemListener = object : ProfileListener<Profile> {
        override fun onSelect(item: Profile, position: Int) {
            // Event types 3 and 6 hand the chosen profile to the hosting context, and do nothing
            // if it does not implement ProfileSelectionCallbacks. Type 4 applies the profile as a
            // shortcut event and closes the activity. Every other type applies it at once as a
            // default event.
            if (eventType == 3) {
                if (context is ProfileSelectionCallbacks) {
                    (context as ProfileSelectionCallbacks).onProfileSelected(item)
                }
            } else if (eventType == 4) {
                ProfileApplier().applyProfile(item.id, ProfileConstants.getShortcutEventType(), ProfileConstants.ApplyMode.NONE)
                activity?.finish()
            } else if (eventType == 6) {
                if (context is ProfileSelectionCallbacks) {
                    (context as ProfileSelectionCallbacks).onProfileSelected(item)
                }
            } else {
                ProfileApplier().applyProfile(item.id, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE)
            }
        }

        override fun onEdit(item: Profile, position: Int) {
            val intent = Intent(context, X_CreateProfileActivity::class.java)
            // Event type 2 opens the profile screen in edit mode for the passed profile; its
            // result arrives under request code 1003.
            intent.putExtra("eventType", 2)
            intent.putExtra("item", item)
            startActivityForResult(intent, 1003)
        }

        override fun onDelete(item: Profile, position: Int) {
            val builder = AlertDialog.Builder(context!!)
            builder.setTitle(R.string.confirm_delete_profile)

            builder.setPositiveButton(android.R.string.yes) { dialog, which ->
                ProfileStore.delete(ContextKeeper.appContext, item.id)
                profilesAdapter.removeItem(position)
            }

            builder.setNegativeButton(android.R.string.no, null)
            val alertDialog = builder.create()
            alertDialog.setOnShowListener(DialogShowListener(alertDialog))
            alertDialog.show()
        }
    }

    override fun createAdapter(): ProfilesAdapter {
        // Hands the base class the same lazily created adapter that the item callbacks use.
        return profilesAdapter
    }

    val profilesAdapter: ProfilesAdapter
        get() {
            // Created once, on first access, and then cached in the base class. It is built with
            // the listener, the event type and the tablet flag, so those must be available when it
            // is first read.
            if (getAdapter() == null) {
                setAdapter(ProfilesAdapter(itemListener, eventType, resources.getBoolean(R.bool.is_tablet)))
            }
            return getAdapter()!!
        }

    override fun loadItems(): ArrayList<Profile> {
        return ProfileStore.getProfiles(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_generic_list
    }

    override fun getTitleRes(): Int {
        return R.string.title_profiles
    }

    override val emptyState: FeatureLimits.FragmentType
        get() = FeatureLimits.FragmentType.PROFILES

    override fun getContainerId(): Int {
        return R.id.profiles
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The menu item is assumed non-null.
        val id = item!!.itemId

        if (id == R.id.menu_add) {
            // Only when isEmptyState() reports true does the add item open the create screen.
            // Otherwise the fragment calls onListTypeChanged with PROFILES, and the item still
            // passes to super.
            if (isEmptyState()) {
                onAddItem()
                return true
            }

            this.onListTypeChanged(emptyState)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onAddItem() {
        val intent = Intent(context, X_CreateProfileActivity::class.java)
        // Event type 1 opens the profile screen for a new profile; its result arrives under
        // request code 1002.
        intent.putExtra("eventType", 1)
        startActivityForResult(intent, 1002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled screens, and results without data, change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val profile = data.getParcelableExtra<Profile>("item")
            when (requestCode) {
                1002 -> profilesAdapter.addItem(profile)
                // An edited profile replaces its row, and the notification listing profiles is
                // refreshed so it shows the change.
                1003 -> {
                    profilesAdapter.updateItem(profile)
                    NotificationProfilesService.refresh()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // The add action is hidden for event types 3 and 4 and shown for all others.
        if (eventType != 3 && eventType != 4) {
            inflater?.inflate(R.menu.add_menu, menu)
        }
    }

    override fun hasDivider(): Boolean {
        // Phones separate rows with dividers, tablets with item offsets; the two flags are always
        // opposite.
        return !resources.getBoolean(R.bool.is_tablet)
    }

    override fun hasItemOffset(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
