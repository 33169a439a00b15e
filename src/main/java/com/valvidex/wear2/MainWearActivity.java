/*
 * Wear activity that shows a three-page pager once JSON for every page has arrived over a
 * WearClient connection. onStart connects and onStop disconnects, and each connection sends a
 * request message. Incoming data items are sorted by key into mJSONData, one entry per fragment
 * class, and the third distinct entry triggers dataReady, which installs the adapter and hides the
 * loading view. Fragments read their JSON back through getJsonForFragment and report selections
 * through profileSelected and quickSelected, which find the pager's fragments by tag.
 * sendDataRequest forwards apply requests as synced strings.
 */
package com.valvidex.wear2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.itsronald.widget.ViewPagerIndicator;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.valvidex.wear2.adapters.WearFragmentAdapter;
import com.valvidex.wear2.fragments.ActiveFragment;
import com.valvidex.wear2.fragments.ProfileFragment;
import com.valvidex.wear2.fragments.QuickFragment;
import com.valvidex.wear2.interfaces.DataRequest;
import com.valvidex.wear2.interfaces.FragmentToActivityCallbacks;
import com.valvidex.wear2.views.ItemLockViewPager;

import java.util.HashMap;
import java.util.List;

public class MainWearActivity extends AppCompatActivity
        implements WearClient.OnConnectedListener, WearCallbacks, DataRequest, FragmentToActivityCallbacks {

    private WearClient mWearClient;
    private WearFragmentAdapter mAdapter;
    /**
     * Latest JSON per fragment class; its size counts how many distinct pages have reported, and
     * empty payloads are stored as "" so they still count.
     */
    private HashMap<Class, String> mJSONData = new HashMap<>();
    private View mLoadingView;
    /**
     * Set only in the stub's inflation callback, so it stays null until the round or square layout
     * has been inflated.
     */
    private ItemLockViewPager mPager;
    private ViewPagerIndicator mIndicator;

    /**
     * Created lazily so onStart, onStop and later callbacks share one client; the activity is
     * passed for all three arguments, matching the listener interfaces it implements.
     */
    protected WearClient getClient() {
        if (mWearClient == null) {
            mWearClient = new WearClient(this, this, this);
        }
        return mWearClient;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_wear);
        mLoadingView = findViewById(R.id.loadingView);
        // Stays visible until dataReady hides it.
        mLoadingView.setVisibility(View.VISIBLE);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The pager and indicator live in the layout the stub inflates, so they can only be looked
        // up once inflation completes; the indicator stays hidden until data is ready.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mPager = (ItemLockViewPager) stub.findViewById(R.id.pager);
                mIndicator = (ViewPagerIndicator) stub.findViewById(R.id.indicator);
                mIndicator.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Uses mPager and mIndicator, so it relies on the stub having finished inflating.
     */
    private void dataReady() {
        // A later payload sets the adapter again, which rebuilds the pages with the new data;
        // the page shown stays.
        int page = mPager.getCurrentItem();
        mPager.setAdapter(getAdapter());
        mPager.setCurrentItem(page, false);
        // A limit of 3 covers more than the two neighbours any of the three pages can have, so all
        // pages stay created and the tag lookups below can find them.
        mPager.setOffscreenPageLimit(3);
        mLoadingView.setVisibility(View.GONE);
        mIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Null and empty data are both stored as "", so getJsonForFragment returns the same value for
     * either.
     */
    private void addData(Class aClass, String data) {
        if (TextUtils.isEmpty(data)) {
            mJSONData.put(aClass, "");
        } else {
            mJSONData.put(aClass, data);
        }

        // show the pages once data for all three fragments has arrived
        if (mJSONData.size() >= 3) {
            // Keys are classes, so repeats don't grow the map: two profile payloads and one quick
            // payload give size 2 and no pages; once all three classes are present, every further
            // payload calls dataReady again.
            dataReady();
        }
    }

    private WearFragmentAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new WearFragmentAdapter(getSupportFragmentManager());
        }
        return mAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Ties the connection to the visible lifetime; each restart reconnects and, through
        // onClientConnected, asks for data again.
        getClient().connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        getClient().disconnect();
    }

    @Override
    public void sendDataRequest(String key, String jsonObj) {
        // Only the two apply keys are forwarded, each synced under its own key; any other key is
        // dropped.
        if ("wearProfileToApply".equals(key)) {
            getClient().syncString("wearProfileToApply", jsonObj);
        } else if ("wearQuickToApply".equals(key)) {
            getClient().syncString("wearQuickToApply", jsonObj);
        }
    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onClientConnected() {
        // Sends the request path with a null payload once the client reports it is connected.
        getClient().sendMessage("wearDataRequest", null);
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        // Only the first matching key is handled, in this order, so a map carrying several of
        // these keys fills just one page per call.
        if (dataMap.containsKey("wearCurrentProfileRequest")) {
            addData(ActiveFragment.class, dataMap.getString("wearCurrentProfileRequest"));
        } else if (dataMap.containsKey("wearGetProfileRequest")) {
            addData(ProfileFragment.class, dataMap.getString("wearGetProfileRequest"));
        } else if (dataMap.containsKey("wearGetQuickRequest")) {
            addData(QuickFragment.class, dataMap.getString("wearGetQuickRequest"));
        }
    }

    @Override
    public void OnGetMessageTask(String path) {

    }

    @Override
    public String getJsonForFragment(Class aClass) {
        // Gives "" for a class with no data yet, so a fragment created before its payload gets an
        // empty string instead of null.
        return mJSONData.containsKey(aClass) ? mJSONData.get(aClass) : "";
    }

    @Override
    public void profileSelected(ProfileItem profileItem) {
        // Null until page 0 has been created, in which case the selection is ignored.
        ActiveFragment fragment = getActiveProfileFragment();
        if (fragment != null) {
            fragment.setActiveProfile(profileItem);
        }
    }

    @Override
    public void quickSelected(QuickItem quickItem) {
        ProfileFragment fragment = getProfileListFragment();
        if (fragment != null) {
            List<ProfileItem> items = fragment.getItems();
            for(ProfileItem item : items) {
                // Parses profileId on each pass and compares it with the numeric id, e.g. "3"
                // matches id 3; a profileId that is not a plain integer throws
                // NumberFormatException, and no match leaves the active page unchanged.
                if (item.id == Integer.parseInt(quickItem.profileId)) {
                    ActiveFragment activeFragment = getActiveProfileFragment();
                    if (activeFragment != null) {
                        activeFragment.setActiveProfile(item);
                        return;
                    }
                }
            }
        }
    }

    // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>"
    @Nullable
    public ActiveFragment getActiveProfileFragment() {
        // The cast assumes page 0 holds an ActiveFragment; null is returned while that page has
        // not been created.
        return (ActiveFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    @Nullable
    public ProfileFragment getProfileListFragment() {
        // Page 1 is assumed to be the ProfileFragment whose items quickSelected searches.
        return (ProfileFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    @Nullable
    public QuickFragment getQuickListFragment() {
        // Page 2 is assumed to be the QuickFragment.
        return (QuickFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    /**
     * Feeds canned JSON for all three classes through addData, so the third call reaches dataReady
     * without any connection.
     */
    private void testFakeData() {
        String response = "[{\"id\":3,\"name\":\"Normal\",\"profileIcon\":\"zz_ic_action_volume_up_second\"}]";
        addData(ActiveFragment.class, response);
        response = "[{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_headphones\"},{\"id\":2,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_mute\"},{\"id\":3,\"name\":\"Normal\",\"profileIcon\":\"zz_ic_action_volume_up_second\"},{\"id\":4,\"name\":\"Vibrate\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},{\"id\":5,\"name\":\"Driving\",\"profileIcon\":\"zz_ic_action_car\"},{\"id\":6,\"name\":\"Sleep\",\"profileIcon\":\"zz_ic_action_moon\"},{\"id\":11,\"name\":\"Shower\",\"profileIcon\":\"zz_ic_action_blob\"},{\"id\":13,\"name\":\"DND Nothing\",\"profileIcon\":\"zz_ic_action_anchor\"},{\"id\":14,\"name\":\"DND Alarms\",\"profileIcon\":\"zz_ic_action_achievement\"},{\"id\":15,\"name\":\"DNS Priority\",\"profileIcon\":\"zz_ic_action_volume_up\"},{\"id\":16,\"name\":\"DND All\",\"profileIcon\":\"zz_ic_action_alarm\"},{\"id\":17,\"name\":\"DND None\",\"profileIcon\":\"zz_ic_action_volume_up\"}]";
        addData(ProfileFragment.class, response);
        response = "[{\"expiration\":1465741455222,\"hour\":0,\"iconName\":\"zz_ic_action_volume_up_second\",\"id\":\"1\",\"minute\":15,\"name\":\"Stand Up\",\"onOff\":false,\"profileId\":\"3\",\"quickState\":\"{\\\"alarmVolume\\\":3,\\\"inCallVolume\\\":5,\\\"mediaVolume\\\":15,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":4,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":5,\\\"speakerphoneVolume\\\":5,\\\"systemVolume\\\":4,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"5\\\"}\"},{\"expiration\":1489585028731,\"hour\":0,\"iconName\":\"zz_ic_action_volume_vibrate\",\"id\":\"2\",\"minute\":1,\"name\":\"Quiet For A Minute\",\"onOff\":false,\"profileId\":\"4\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"doNotDisturb\\\":1,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"},{\"expiration\":1465876688851,\"hour\":1,\"iconName\":\"zz_ic_action_blob\",\"id\":\"3\",\"minute\":0,\"name\":\"Meeting\",\"onOff\":false,\"profileId\":\"11\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"},{\"expiration\":1465700474947,\"hour\":0,\"iconName\":\"zz_ic_action_headphones\",\"id\":\"4\",\"minute\":25,\"name\":\"Nap Time\",\"onOff\":false,\"profileId\":\"1\",\"quickState\":\"{\\\"alarmVolume\\\":4,\\\"inCallVolume\\\":4,\\\"mediaVolume\\\":7,\\\"notificationRingtone\\\":\\\"\\\",\\\"notificationVolume\\\":5,\\\"profileIcon\\\":\\\"\\\",\\\"ringerMode\\\":2,\\\"ringerRingtone\\\":\\\"content://media/internal/audio/media/27\\\",\\\"ringerVolume\\\":4,\\\"speakerphoneVolume\\\":3,\\\"systemVolume\\\":5,\\\"vibrateAndRing\\\":true,\\\"id\\\":\\\"3\\\"}\"}]";
        addData(QuickFragment.class, response);
    }
}
