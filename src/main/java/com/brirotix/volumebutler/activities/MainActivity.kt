/*
 * Shows the watch's three pages (active profile, profile list and quick list) once the phone has
 * sent JSON for each one. On start it connects a WearClient, and once connected it asks the phone
 * for data with a "wearDataRequest" message. Each synced data item is filed under its fragment's
 * class in mJSONData. When all three classes hold an entry, dataReady swaps the loading view for a
 * pager whose fragments read their JSON back through getJsonForClass. Picks made on the profile
 * and quick pages are pushed into the active page, and sendDataRequest forwards apply requests to
 * the phone as synced strings.
 */
package com.brirotix.volumebutler.activities

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.os.Bundle
import android.support.v4.app.FragmentPagerAdapter
import android.support.wearable.activity.WearableActivity
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.google.android.gms.wearable.DataMap
import com.itsronald.widget.ViewPagerIndicator
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.fragments.ActiveFragment
import com.brirotix.volumebutler.fragments.ProfileFragment
import com.brirotix.volumebutler.fragments.QuickFragment
import com.brirotix.volumebutler.interfaces.DataRequest
import com.brirotix.volumebutler.interfaces.WearActivityCallback
import com.brirotix.volumebutler.resource.ProfileItem
import com.brirotix.volumebutler.resource.QuickItem
import com.brirotix.volumebutler.resource.WearClient
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks
import com.brirotix.volumebutler.views.ItemLockViewPager

import java.util.HashMap

class MainActivity : WearableActivity(), WearClient.OnConnectedListener, WearCallbacks, DataRequest, WearActivityCallback {

    /**
     * Filled lazily by client and kept, so that connect in onStart and disconnect in onStop act on
     * the same instance.
     */
    private var mWearClient: WearClient? = null

    /**
     * Builds the WearClient on first read, passing this activity as its context, connection
     * listener and callbacks; every later read returns that same object.
     */
    private val client: WearClient
        get() {
            if (mWearClient == null) {
                mWearClient = WearClient(this, this, this)
            }
            return mWearClient!!
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // No page is restored: the pager's adapter makes each page anew, with its callback, once
        // the phone's data is in again.
        super.onCreate(null)
        setContentView(R.layout.activity_main)

        val loadingView = findViewById<RelativeLayout>(R.id.loadingView)!!
        // Stays visible until dataReady hides it, so nothing but the loading view shows before the
        // phone's data is in.
        loadingView.visibility = View.VISIBLE

    }

    /**
     * Called when data from the phone has been received
     */
    private fun dataReady() {
        val pager = findViewById<ItemLockViewPager>(R.id.pager)!!
        val fm = supportFragmentManager
        // A later payload installs a new adapter, which rebuilds the pages with the new data; the
        // page shown stays.
        val page = pager.currentItem
        pager.adapter = WearFragmentAdapter(fm)
        // Passing false jumps to the kept page without the scroll animation.
        pager.setCurrentItem(page, false)
        // With three pages, a limit of 3 makes the pager create and keep every page, so the tag
        // lookups below can find the profile and quick pages while another page is shown.
        pager.offscreenPageLimit = 3

        val loadingView = findViewById<RelativeLayout>(R.id.loadingView)!!
        loadingView.visibility = View.GONE

        val indicator = findViewById<ViewPagerIndicator>(R.id.indicator)!!
        indicator.visibility = View.VISIBLE
    }

    /**
     * Keys are only the three fragment classes filed by OnSyncDataItemTask, so the size reaches 3
     * once each has arrived at least once.
     */
    private val mJSONData = HashMap<Class<*>, String>()

    /**
     * A class that is sent again replaces its earlier JSON without growing the map. For the order
     * active, profile, active, quick, the sizes run 1, 2, 2, 3, so dataReady first runs on the
     * fourth call and then again on every later call.
     */
    private fun addData(clazz: Class<*>, json: String) {
        if (TextUtils.isEmpty(json)) {
            mJSONData.put(clazz, "")
        } else {
            mJSONData.put(clazz, json)
        }
        // Checks the number of distinct classes, not the number of calls.
        if (mJSONData.size >= 3) {
            dataReady()
        }
    }

    override fun onStart() {
        super.onStart()
        // The outcome comes back through onClientConnected or onConnectionFailed.
        client.connect()
    }

    override fun onStop() {
        super.onStop()
        client.disconnect()
    }

    /**
     * Only these two request types reach the phone; any other type is dropped without notice.
     */
    override fun sendDataRequest(requestType: String, json: String) {
        if ("wearProfileToApply" == requestType) {
            client.syncString("wearProfileToApply", json)
        } else if ("wearQuickToApply" == requestType) {
            client.syncString("wearQuickToApply", json)
        }
    }

    /**
     * This is part of the OnConnectedListener for the Watch
     */
    override fun onClientConnected() {
        // The request carries no payload. The phone's answers come back as data items through
        // OnSyncDataItemTask, one per key, and fill mJSONData.
        client.sendMessage("wearDataRequest", null)
    }

    override fun onConnectionFailed() {

    }

    /**
     * This is part of the WearCallbacks
     */
    override fun OnGetMessageTask(messagePath: String) {}

    /**
     * Only the first matching key is read, checked in the order active, profile, quick, so a map
     * that carries several of these keys files just the first of them.
     */
    override fun OnSyncDataItemTask(dataMap: DataMap) {
        if (dataMap.containsKey("wearCurrentProfileRequest")) {
            val json = dataMap.getString("wearCurrentProfileRequest")
            addData(ActiveFragment::class.java, json)
        } else if (dataMap.containsKey("wearGetProfileRequest")) {
            val json = dataMap.getString("wearGetProfileRequest")
            addData(ProfileFragment::class.java, json)
        } else if (dataMap.containsKey("wearGetQuickRequest")) {
            val json = dataMap.getString("wearGetQuickRequest")
            addData(QuickFragment::class.java, json)
        }
    }

    override fun getJsonForClass(clazz: Class<*>): String {
        // Returns "" both for a class that has not arrived yet and for one whose JSON was empty,
        // so a fragment cannot tell these cases apart.
        return if (mJSONData.containsKey(clazz) && mJSONData[clazz] != null) mJSONData[clazz]!! else ""
    }

    private fun testFakeData() {
        addData(ActiveFragment::class.java,
                "[{\"id\":3,\"name\":\"Normal\",\"profileIcon\":\"zz_ic_action_volume_up_second\"}]")
        addData(ProfileFragment::class.java,
                "[{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_headphones\"},{\"id\":2,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_mute\"},{\"id\":3,\"name\":\"Normal\",\"profileIcon\":\"zz_ic_action_volume_up_second\"},{\"id\":4,\"name\":\"Vibrate\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},{\"id\":5,\"name\":\"Driving\",\"profileIcon\":\"zz_ic_action_car\"},{\"id\":6,\"name\":\"Sleep\",\"profileIcon\":\"zz_ic_action_moon\"},{\"id\":11,\"name\":\"Shower\",\"profileIcon\":\"zz_ic_action_blob\"},{\"id\":13,\"name\":\"DND Nothing\",\"profileIcon\":\"zz_ic_action_anchor\"},{\"id\":14,\"name\":\"DND Alarms\",\"profileIcon\":\"zz_ic_action_achievement\"},{\"id\":15,\"name\":\"DNS Priority\",\"profileIcon\":\"zz_ic_action_volume_up\"},{\"id\":16,\"name\":\"DND All\",\"profileIcon\":\"zz_ic_action_alarm\"},{\"id\":17,\"name\":\"DND None\",\"profileIcon\":\"zz_ic_action_volume_up\"}]")
        addData(QuickFragment::class.java,
                "[{\"expiration\":1465741455222,\"hour\":0,\"iconName\":\"zz_ic_action_volume_up_second\",\"id\":\"1\",\"minute\":15,\"name\":\"Stand Up\",\"onOff\":false,\"profileId\":\"3\",\"quickState\":\"{\\\"alarmVolume\\\":3,\\\"inCallVolume\\\":5,\\\"mediaVolume\\\":15,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":4,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":5,\\\"speakerphoneVolume\\\":5,\\\"systemVolume\\\":4,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"5\\\"}\"},{\"expiration\":1489585028731,\"hour\":0,\"iconName\":\"zz_ic_action_volume_vibrate\",\"id\":\"2\",\"minute\":1,\"name\":\"Quiet For A Minute\",\"onOff\":false,\"profileId\":\"4\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"doNotDisturb\\\":1,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"},{\"expiration\":1465876688851,\"hour\":1,\"iconName\":\"zz_ic_action_blob\",\"id\":\"3\",\"minute\":0,\"name\":\"Meeting\",\"onOff\":false,\"profileId\":\"11\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"},{\"expiration\":1465700474947,\"hour\":0,\"iconName\":\"zz_ic_action_headphones\",\"id\":\"4\",\"minute\":25,\"name\":\"Nap Time\",\"onOff\":false,\"profileId\":\"1\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"}]")
    }

    /**
     * Uses the tag FragmentPagerAdapter gives each page, "android:switcher:<pager id>:<position>".
     * The cast throws if no ActiveFragment sits under that tag, for example before dataReady has
     * set up the pager.
     */
    internal val activeProfileFragment: ActiveFragment
        get() = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + 0) as ActiveFragment

    internal val profileListFragment: ProfileFragment
        get() = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + 1) as ProfileFragment

    private val quickListFragment: QuickFragment
        get() = supportFragmentManager.findFragmentByTag("android:switcher:" + R.id.pager + ":" + 2) as QuickFragment

    /**
     * This is a fragment pager for all our fragments
     */
    inner class WearFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Three pages, matching the three classes addData waits for and the three positions used
         * in the tag lookups above.
         */
        override fun getCount(): Int {
            return 3
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                // Nothing is done with a profile reported by the active page itself.
                0 -> return ActiveFragment.getInstance { it: ProfileItem ->

                }

                // A profile picked in the list becomes the one shown on the active page.
                1 -> return ProfileFragment.getInstance { it: ProfileItem ->

                    val fragment = activeProfileFragment
                    fragment?.setActiveProfile(it)
                }

                else -> return QuickFragment.getInstance { quickItem: QuickItem ->

                    val pFragment = profileListFragment
                    val items: List<ProfileItem>? = pFragment?.items
                    if (items != null) {
                        for (item in items) {

                            // Makes active each profile whose id equals the quick item's
                            // profileId; for example, profileId "4" selects the profile with id 4,
                            // and if no id matches, nothing changes. parseInt throws
                            // NumberFormatException if profileId is not a whole number.
                            if (item.id == Integer.parseInt(quickItem.profileId)) {
                                val fragment = activeProfileFragment
                                fragment?.setActiveProfile(item)
                            }
                        }
                    }
                }
            }
        }
    }
}
