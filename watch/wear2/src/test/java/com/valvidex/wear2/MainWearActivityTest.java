package com.valvidex.wear2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.brirotix.volumebutler.watch.WatchScreen;
import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWearActivityTest implements WearClient.OnConnectedListener, WearCallbacks {

    private ActivityController<MainWearActivity> controller;
    private WearClient phone;
    private String applied;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainWearActivity.class).setup();
        phone = new WearClient(controller.get(), this, this);
        phone.connect();
        idle();
    }

    @After
    public void tearDown() {
        phone.disconnect();
        controller.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void thePagerShowsOnceTheThreePayloadsArrivedAndTappingAProfileSendsIt() throws Exception {
        MainWearActivity activity = controller.get();
        phone.syncString("wearCurrentProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_mustache\"}]");
        phone.syncString("wearGetProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},"
                + "{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());

        phone.syncString("wearGetQuickRequest", "");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Silent", ((TextView) activity.getActiveProfileFragment().getView()
                .findViewById(R.id.profileName)).getText().toString());
        assertEquals(R.drawable.zz_ic_action_mustache, shadowOf(((ImageView) activity.getActiveProfileFragment().getView()
                .findViewById(R.id.profileIcon)).getDrawable()).getCreatedFromResId());

        RecyclerView list = activity.getProfileListFragment().getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        assertEquals("Loud", ProfileItem.fromJSON(applied).get(0).name);
        WatchScreen.show(activity, (ViewPager) activity.findViewById(R.id.pager));
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        if (dataMap.containsKey("wearProfileToApply")) {
            applied = dataMap.getString("wearProfileToApply");
        }
    }

    @Override
    public void OnGetMessageTask(String message) {
    }

    @Override
    public void onClientConnected() {
    }

    @Override
    public void onConnectionFailed() {
    }
}
