/*
 * Drives MainWearActivity through PhoneLinkTest's fake phone. The test syncs the three payloads
 * and checks that the loading view hides only once all of them are in. It then checks the active
 * page, lays out the profile list by hand and taps a row to confirm the chosen profile is sent
 * back.
 */
package com.valvidex.wear2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.watch.PhoneLinkTest;
import com.brirotix.volumebutler.watch.WatchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWearActivityTest extends PhoneLinkTest<MainWearActivity> {

    public MainWearActivityTest() {
        super(MainWearActivity.class);
    }

    @Test
    public void thePagerShowsOnceTheThreePayloadsArrivedAndTappingAProfileSendsIt() throws Exception {
        MainWearActivity activity = controller.get();
        phone.syncString("wearCurrentProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_mustache\"}]");
        phone.syncString("wearGetProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},"
                + "{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
        idle();
        // Two of the three payloads have arrived, so loading still shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());

        // An empty quick payload still counts as arrived.
        phone.syncString("wearGetQuickRequest", "");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Silent", ((TextView) activity.getActiveProfileFragment().getView()
                .findViewById(R.id.profileName)).getText().toString());
        // The icon is the mustache from the current-profile payload, not the vibrate icon the list
        // payload gives id 3, so the active page reads only that payload.
        assertEquals(R.drawable.zz_ic_action_mustache, shadowOf(((ImageView) activity.getActiveProfileFragment().getView()
                .findViewById(R.id.profileIcon)).getDrawable()).getCreatedFromResId());

        RecyclerView list = activity.getProfileListFragment().getView().findViewById(R.id.recyclerView);
        // Robolectric runs no layout pass on its own, so the list is measured and laid out at 320
        // by 320 to make row holders exist.
        int size = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 320, 320);
        // a tap on a row waiting for a layout after a data change sends nothing
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertEquals(null, sent.get("wearProfileToApply"));
        // A fresh layout settles the pending change, after which a click goes through.
        list.measure(size, size);
        list.layout(0, 0, 320, 320);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // Row 0 sends Loud rather than the payload's first entry, so the list's order differs from
        // the payload's.
        assertEquals("Loud", ProfileItem.fromJSON(sent.get("wearProfileToApply")).get(0).name);
        WatchScreen.show(activity, (ViewPager) activity.findViewById(R.id.pager));
    }
}
