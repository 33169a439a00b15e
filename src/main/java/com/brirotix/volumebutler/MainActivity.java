package com.brirotix.volumebutler;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.wearable.DataMap;
import com.brirotix.volumebutler.adapters.WearableListGridPagerAdapter;
import com.brirotix.volumebutler.interfaces.DataReceived;
import com.brirotix.volumebutler.interfaces.DataRequest;
import com.brirotix.volumebutler.resource.TeleportClient;
import com.brirotix.volumebutler.resource.Utils;
import com.brirotix.volumebutler.resource.interfaces.TeleportCallbacks;
import com.brirotix.volumebutler.views.FragmentViewPager;

public class MainActivity extends Activity implements
        TeleportClient.OnConnectedListener, TeleportCallbacks, DataRequest {

    private FragmentViewPager mPager;

    private View mIndicatorOne;
    private View mIndicatorTwo;
    private View mIndicatorThree;

    private WearableListGridPagerAdapter mAdapter;

    private TeleportClient mTeleportClient;

    /**
     * One cached JSON string per pager column: 0 is the current profile, 1 all profiles and 2
     * quick profiles. A page selected later still gets data that arrived before its fragment
     * existed.
     */
    private String[] mJSONData = new String[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mPager = (FragmentViewPager) findViewById(R.id.pager);
        mIndicatorOne = findViewById(R.id.indicatorOne);
        mIndicatorTwo = findViewById(R.id.indicatorTwo);
        mIndicatorThree = findViewById(R.id.indicatorThree);

        mAdapter = new WearableListGridPagerAdapter(getFragmentManager());
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(mPagerChangeListener);

        // Make the first pages indicator visible
        setIndicatorVisibility(0);
    }

    /* This shows or hide a small page indicator by changing the visibility of the views that
     * represent the dots on the bottom of the wearable
     */
    public void setIndicatorVisibility(int currentPage) {
        // Any page other than 0 to 2 leaves all three dots unchanged.
        switch (currentPage) {
            case 0:
                mIndicatorTwo.setVisibility(View.INVISIBLE);
                mIndicatorThree.setVisibility(View.INVISIBLE);
                mIndicatorOne.setVisibility(View.VISIBLE);
                break;
            case 1:
                mIndicatorOne.setVisibility(View.INVISIBLE);
                mIndicatorThree.setVisibility(View.INVISIBLE);
                mIndicatorTwo.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIndicatorOne.setVisibility(View.INVISIBLE);
                mIndicatorTwo.setVisibility(View.INVISIBLE);
                mIndicatorThree.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect here and disconnect in onStop, so the link is held only while the activity is
        // visible.
        getClient().connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        getClient().disconnect();
    }

    /* This allows the fragments to easily send a profile or quick profile to apply over to
     * the phone.
     */
    @Override
    public void sendDataRequest(String requestType, String json) {
        // The request type is also the sync key. Any other type is dropped without sending
        // anything.
        if ("wearProfileToApply".equals(requestType)) {
            getClient().syncString("wearProfileToApply", json);
        } else if ("wearQuickToApply".equals(requestType)) {
            getClient().syncString("wearQuickToApply", json);
        }
    }

    /* When the client is connected to the phone, we can immediately request all the required
     * data from the phone.
     */
    @Override
    public void onClientConnected() {
        // The request carries no payload.
        getClient().sendMessage("wearDataRequest", null);
    }

    @Override
    public void onConnectionFailed() {
    }

    protected TeleportClient getClient() {
        // Created once on first use, so connect, disconnect, syncing and the callbacks all share
        // one client.
        if (mTeleportClient == null) {
            mTeleportClient = new TeleportClient(this, this, this);
        }
        return mTeleportClient;
    }

    /* All our data is being sent over to us as a JSON string. If we find a JSON string that
     * matches a tag, we'll identify the type of data it is sending us. After that we'll send
     * it over to the appropriate fragment
     */
    @Override
    public void Teleport_OnSyncDataItemTask(DataMap map) {
        // Only the first matching key in a map is handled, checked in this order. An empty or
        // missing string is ignored and leaves the cached value as it was.
        if (map.containsKey("wearCurrentProfileRequest")) {
            String json = map.getString("wearCurrentProfileRequest");
            if (!TextUtils.isEmpty(json)) {
                Utils.d("=== Profile GOT JSON: " + json);
                // Cache before delivering, so the data is still there if the fragment is absent
                // now or is reselected.
                mJSONData[0] = json;
                Fragment fragment = mAdapter.getFragment(0, 0);
                // instanceof is also false for null, so a fragment not yet created is simply
                // skipped.
                if (fragment instanceof DataReceived) {
                    ((DataReceived) fragment).onJSONReceived(json);
                }
            }
        } else if (map.containsKey("wearGetProfileRequest")) {
            String json = map.getString("wearGetProfileRequest");
            if (!TextUtils.isEmpty(json)) {
                Utils.d("=== All Profiles GOT JSON: " + json);
                mJSONData[1] = json;
                Fragment fragment = mAdapter.getFragment(0, 1);
                if (fragment instanceof DataReceived) {
                    ((DataReceived) fragment).onJSONReceived(json);
                }
            }
        } else if (map.containsKey("wearGetQuickRequest")) {
            String json = map.getString("wearGetQuickRequest");
            if (!TextUtils.isEmpty(json)) {
                Utils.d("=== Quick GOT JSON: " + json);
                mJSONData[2] = json;
                Fragment fragment = mAdapter.getFragment(0, 2);
                if (fragment instanceof DataReceived) {
                    ((DataReceived) fragment).onJSONReceived(json);
                }
            }
        }
    }

    @Override
    public void Teleport_OnGetMessageTask(String path) {
    }

    // When a page is selected, update the indicator and hand the page's fragment any JSON
    // already received for its column.
    protected GridViewPager.OnPageChangeListener mPagerChangeListener
            = new GridViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int row, int column,
                                   float rowOffset, float columnOffset,
                                   int rowOffsetPx, int columnOffsetPx) {
        }

        @Override
        public void onPageSelected(final int row, final int column) {
            // The indicator change runs through runOnUiThread, so the views are only touched on
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setIndicatorVisibility(column);
                }
            });
            Fragment fragment = mAdapter.getFragment(row, column);
            if (fragment instanceof DataReceived) {
                // The column must be 0 to 2, matching the three slots of mJSONData. A slot still
                // null or empty sends nothing, so the fragment keeps what it shows.
                String data = mJSONData[column];
                if (!TextUtils.isEmpty(data)) {
                    ((DataReceived) fragment).onJSONReceived(data);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setFinishOnTouchOutside(boolean finish) {
        super.setFinishOnTouchOutside(finish);
    }
}
