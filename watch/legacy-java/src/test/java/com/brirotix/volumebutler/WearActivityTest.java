/*
 * Drives WearActivity under Robolectric with the phone's end of the link in the same process. The
 * phone syncs its three payloads, and the test checks the spinner and the three pages, taps a
 * profile row and reads back what the watch synced to the phone. A second test has the phone send
 * its open message to WearService and checks that WearActivity is started.
 */
package com.brirotix.volumebutler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearActivityTest extends PhoneLinkTest<WearActivity> {

    public WearActivityTest() {
        super(WearActivity.class);
    }

    /**
     * Reads the name shown on the active-profile page, and throws NullPointerException if that
     * fragment has no view yet.
     */
    private static String name(WearActivity activity) {
        return ((TextView) activity.getActiveProfileFragment().getView().findViewById(R.id.profileName))
                .getText().toString();
    }

    @Test
    public void thePagesShowOnceTheThreePayloadsArrivedAndTappingAProfileSendsIt() throws Exception {
        WearActivity activity = controller.get();
        phone.syncString("wearCurrentProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_mustache\"}]");
        phone.syncString("wearGetProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},"
                + "{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
        idle();
        // Only two of the three payloads have arrived, so the spinner still shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        phone.syncString("wearGetQuickRequest", "");
        idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Silent", name(activity));
        // The icon comes from the current-profile payload, not from the list entry with the same
        // id 3, which names another icon.
        assertEquals(R.drawable.zz_ic_action_mustache, shadowOf(((ImageView) activity.getActiveProfileFragment().getView()
                .findViewById(R.id.profileIcon)).getDrawable()).getCreatedFromResId());

        RecyclerView list = activity.getProfileListFragment().getView().findViewById(R.id.list);
        // The list has no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        // Row 0 holds Loud although the phone sent Silent first, so the list is reordered before
        // it is shown. The tap both syncs the profile to the phone and updates the active page.
        assertEquals("Loud", ProfileItem.fromJSON(sent.get("wearProfileToApply")).get(0).name);
        assertEquals("Loud", name(activity));
        WatchScreen.show(activity, (ViewPager) activity.findViewById(R.id.pager));

        // a later payload shows on the rebuilt pages, and the page shown stays
        ViewPager pager = activity.findViewById(R.id.pager);
        // Page 1 is chosen before the new payload, so the check below shows that the pager keeps
        // it across the rebuild.
        pager.setCurrentItem(1, false);
        phone.syncString("wearCurrentProfileRequest", "[{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Loud", name(activity));
    }

    @Test
    public void thePhonesOpenMessageStartsTheWatchApp() {
        Robolectric.setupService(WearService.class);
        // The message alone, with no payload, makes WearService start WearActivity; the
        // application's shadow records the started intent.
        phone.sendMessage("openVolumeButlerWear", null);
        idle();

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WearActivity.class.getName(), started.getComponent().getClassName());
    }
}
