/*
 * Shows the stored profiles as a selectable list inside a wizard step and reports the chosen id to
 * the host activity through CreateActivityCallbacks. The typeCode argument picks which profile
 * slot the choice fills. When eventType is 2, the fragment preselects the id that item already
 * holds for that slot. Each tap stores the id, sends it to the host at once and redraws the list,
 * and save() sends it again. The adapter reads the selection back through profileListener, so
 * selectedProfileId is the one piece of shared state.
 */
package com.brirotix.volumebutler.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import com.brirotix.volumebutler.utils.FeatureLimits
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.ProfileListAdapter
import com.brirotix.volumebutler.adapters.RecyclerAdapter
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks
import com.brirotix.volumebutler.listeners.ProfileSelectListener
import com.brirotix.volumebutler.listeners.WizardStep
import com.brirotix.volumebutler.model.BaseEvenFurtherExtended
import com.brirotix.volumebutler.model.BaseExtended
import com.brirotix.volumebutler.storage.ProfileStore

/**
 * Reusable fragment to list profiles to select.
 */

class X_CreateFragment_SelectProfile : PrimaryFragment(), WizardStep {
    override fun getTitle(): String? = null

    /**
     * Handed to ProfileListAdapter; its getter reads the fragment's field on every access, so the
     * adapter sees the latest selection.
     */
    private val profileListener = object : ProfileSelectListener {

        override val selectedProfileId: String?
            get() = this@X_CreateFragment_SelectProfile.selectedProfileId

        override fun onProfileSelected(profileId: String, position: Int) {
            this@X_CreateFragment_SelectProfile.selectedProfileId = profileId
            // Needs callbacks set by onAttach, so the host activity must implement
            // CreateActivityCallbacks; a tap passes true, while reloadProfiles passes false.
            callbacks!!.updateProfile(this@X_CreateFragment_SelectProfile.selectedProfileId, typeCode, true)
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Slot code 0, 1 or 2, mapped to profile fields in onViewCreated; onCreate reads it from the
     * arguments, with 0 when it is absent.
     */
    private var typeCode: Int = 0
    private var callbacks: CreateActivityCallbacks? = null
    private var selectedProfileId: String? = null
    private var mAdapter: ProfileListAdapter? = null

    override fun isAddAllowed(): Boolean = false

    override fun hasAddMenu(): Boolean = false

    /**
     * The number of listed profiles, or 0 before the adapter is built.
     */
    override fun getLimitKey(): Int = mAdapter?.itemCount ?: 0

    override fun getListType(): FeatureLimits.FragmentType = FeatureLimits.FragmentType.NONE

    override fun getLayoutResId(): Int = R.layout.primary_list_layout

    override fun hasEmptyTextView(): Boolean = true

    override fun shouldAddDivider(): Boolean = true

    override fun shouldAddOffset(): Boolean = false

    fun reloadProfiles() {
        if (callbacks != null) {
            callbacks?.updateProfile(selectedProfileId, typeCode, false)
        }
    }

    fun onRetry() {

    }

    /** The selection already went to the host on each tap; Finish sends it once more. */
    override fun save() {
        selectedProfileId?.let { callbacks?.updateProfile(it, typeCode, true) }
    }

    override fun discard() {}

    /**
     * Builds the adapter once from ProfileStore and returns the same instance afterwards, so
     * onViewCreated can use it to refresh the existing list.
     */
    override fun createAdapter(): RecyclerAdapter<*, *> {
        if (mAdapter == null) {
            mAdapter = ProfileListAdapter(profileListener, ProfileStore.getProfiles(activity))
        }

        return mAdapter!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callbacks = context as? CreateActivityCallbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        typeCode = arguments?.getInt("typeCode", 0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For example, typeCode 1 on a BaseEvenFurtherExtended item preselects connectProfileId,
        // while a BaseExtended item is read only when typeCode is 0 and otherwise leaves the
        // selection null.
        if (eventType == 2) {
            // Preselect the profile already stored on the item
            when {
                item is BaseEvenFurtherExtended -> {
                    val item = item as BaseEvenFurtherExtended
                    when (typeCode) {
                        0 -> selectedProfileId = item.profileId
                        1 -> selectedProfileId = item.connectProfileId
                        2 -> selectedProfileId = item.disconnectProfileId
                    }
                }
                item is BaseExtended && typeCode == 0 -> {
                    selectedProfileId = (item as BaseExtended).profileId
                }
            }

            // Redraws the rows so they pick up the preselected id through profileListener.
            createAdapter().notifyDataSetChanged()
        }
        basicEmptyView?.setText(R.string.create_profile_empty_list)
    }

    companion object {

        /**
         * Both overloads write the same three argument keys: item as a Parcelable, and eventType
         * and typeCode as ints.
         */
        fun newInstance(eventType: Int, extended: BaseEvenFurtherExtended, typeCode: Int): X_CreateFragment_SelectProfile {
            val fragment = X_CreateFragment_SelectProfile()
            val args = Bundle()
            args.putInt("eventType", eventType)
            args.putParcelable("item", extended)
            args.putInt("typeCode", typeCode)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(eventType: Int, extended: BaseExtended, typeCode: Int): X_CreateFragment_SelectProfile {
            val fragment = X_CreateFragment_SelectProfile()
            val args = Bundle()
            args.putInt("eventType", eventType)
            args.putParcelable("item", extended)
            args.putInt("typeCode", typeCode)
            fragment.arguments = args
            return fragment
        }
    }
}
