/*
 * Wear screen that waits for the handheld to send data for three fragments, then shows them in a
 * pager. The client connects in onStart and disconnects in onStop. Once connected, it sends a
 * wearDataRequest message, and the replies come back as data items in OnSyncDataItemTask. Each
 * reply is stored under its fragment class in mJSONData, and when all three classes have an entry,
 * the pager gets its adapter and the progress bar is hidden. Fragments read their JSON through
 * getJsonForFragment and report taps back through profileSelected and quickSelected. The activity
 * then finds sibling fragments by tags made from the pager id and a position.
 */
package com.brirotix.volumebutler;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.wearable.view.WatchViewStub;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.wearable.DataMap;
import com.itsronald.widget.ViewPagerIndicator;
import com.brirotix.volumebutler.adapters.WearFragmentAdapter;
import com.brirotix.volumebutler.fragments.ActiveProfileFragment;
import com.brirotix.volumebutler.fragments.ProfileListFragment;
import com.brirotix.volumebutler.fragments.QuickListFragment;
import com.brirotix.volumebutler.interfaces.DataRequest;
import com.brirotix.volumebutler.interfaces.FragmentToActivityCallbacks;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.brirotix.volumebutler.views.ItemLockViewPager;

import java.util.HashMap;
import java.util.List;

public class WearActivity extends AppCompatActivity implements WearClient.OnConnectedListener,
        WearCallbacks,
        DataRequest, FragmentToActivityCallbacks {

    private WearFragmentAdapter mAdapter;
    private ItemLockViewPager mPager;
    private ViewPagerIndicator mIndicator;
    private WearClient mWearClient;
    /**
     * JSON text keyed by fragment class. An empty string marks a reply that arrived without data,
     * so the class still counts toward readiness.
     */
    private HashMap<Class, String> mJSONData = new HashMap<>();
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mProgress = (ProgressBar) findViewById(R.id.progress);
        // The spinner stays visible until dataReady runs after all three replies have arrived.
        mProgress.setVisibility(View.VISIBLE);

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The pager and indicator exist only after the stub has inflated its layout, so these
        // fields are set in this callback and not directly in onCreate.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                mPager = (ItemLockViewPager) stub.findViewById(R.id.pager);
                mIndicator = (ViewPagerIndicator) stub.findViewById(R.id.indicator);
                // The indicator stays hidden until dataReady, so no page dots show while data is
                // missing.
                mIndicator.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * We have all data to show, now all data is available!
     */
    private void dataReady() {
        // A later payload sets the adapter again, which rebuilds the pages with the new data;
        // the page shown stays.
        int page = mPager.getCurrentItem();
        mPager.setAdapter(getAdapter());
        mPager.setCurrentItem(page, false);
        // Keeps up to three pages on each side of the current one attached, so fragments found by
        // tag stay alive while the user swipes.
        mPager.setOffscreenPageLimit(3);
        mProgress.setVisibility(View.INVISIBLE);
        mIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Created on first use and then reused, so each later dataReady hands the pager the same
     * adapter instance.
     */
    private WearFragmentAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new WearFragmentAdapter(this.getSupportFragmentManager());
        }

        return mAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reconnects, and each connection triggers a fresh wearDataRequest through
        // onClientConnected.
        getClient().connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        getClient().disconnect();
    }

    @Override
    public void sendDataRequest(String requestType, String data) {
        // Only these two request types are forwarded, each synced as a string under its own type
        // as the key; any other type is ignored.
        if ("wearProfileToApply".equals(requestType)) {
            getClient().syncString("wearProfileToApply", data);
        } else if ("wearQuickToApply".equals(requestType)) {
            getClient().syncString("wearQuickToApply", data);
        }
    }

    @Override
    public void onClientConnected() {
        // Asks the handheld for data; its answers come back as data items in OnSyncDataItemTask,
        // not as a message reply.
        getClient().sendMessage("wearDataRequest", null);
    }

    @Override
    public void onConnectionFailed() {

    }

    protected WearClient getClient() {
        if (mWearClient == null) {
            mWearClient = new WearClient(this, this, this);
        }

        return mWearClient;
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        // The keys are checked in this order, so if one data map carries several of them, only the
        // first match is stored.
        if (dataMap.containsKey("wearCurrentProfileRequest")) {
            addData(ActiveProfileFragment.class, dataMap.getString("wearCurrentProfileRequest"));
        } else if (dataMap.containsKey("wearGetProfileRequest")) {
            addData(ProfileListFragment.class, dataMap.getString("wearGetProfileRequest"));
        } else if (dataMap.containsKey("wearGetQuickRequest")) {
            addData(QuickListFragment.class, dataMap.getString("wearGetQuickRequest"));
        }
    }

    private void addData(Class clazz, String data) {
        // Null or empty data is stored as "", so it still adds a key to the map.
        if (TextUtils.isEmpty(data)) {
            // add class key always
            mJSONData.put(clazz, "");
        } else {
            mJSONData.put(clazz, data);
        }

        // if all data is available, then show it!
        if (mJSONData.size() >= 3) {
            dataReady();
        }
    }

    @Override
    public void OnGetMessageTask(String path) {

    }

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
    }

    @Nullable
    public ActiveProfileFragment getActiveProfileFragment() {
        // Returns null until the pager has created the fragment at position 0; positions 1 and 2
        // below work the same way.
        return (ActiveProfileFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    @Nullable
    public ProfileListFragment getProfileListFragment() {
        return (ProfileListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    @Nullable
    public QuickListFragment getQuickListFragment() {
        return (QuickListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
    }

    @Override
    public String getJsonForFragment(Class clazz) {
        // Returns "" for a class that has not replied yet, so fragments never get null.
        return mJSONData.containsKey(clazz) ? mJSONData.get(clazz) : "";
    }

    @Override
    public void profileSelected(ProfileItem item) {
        ActiveProfileFragment activeProfileFragment = getActiveProfileFragment();
        if (activeProfileFragment != null) {
            activeProfileFragment.setActiveProfile(item);
        }
    }

    @Override
    public void quickSelected(QuickItem item) {
        ProfileListFragment profileListFragment = getProfileListFragment();
        if (profileListFragment != null) {
            // look up the quick item's profile and show it as the active one
            List<ProfileItem> profileItems = profileListFragment.getItems();

            ProfileItem found = null;
            for (ProfileItem profileItem : profileItems) {
                // profileId is parsed on every pass; a non-numeric id throws NumberFormatException
                // here.
                if (profileItem.id == Integer.parseInt(item.profileId)) {
                    found = profileItem;
                    break;
                }
            }

            // if we found the profile
            if (found != null) {
                ActiveProfileFragment activeProfileFragment = getActiveProfileFragment();
                if (activeProfileFragment != null) {
                    activeProfileFragment.setActiveProfile(found);
                }
            }
        }
    }
}
