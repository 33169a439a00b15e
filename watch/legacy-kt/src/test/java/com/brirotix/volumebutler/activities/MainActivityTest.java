/*
 * Runs the watch's MainActivity under Robolectric with the phone's side of the link in the same
 * process. The first test sends the three payloads and checks that the loading view gives way to
 * the pager and its indicator. It then taps the first row on the profile and quick pages and
 * checks what reached the phone and what the active page shows. The second test recreates the
 * activity and checks that a tapped profile still applies.
 */
package com.brirotix.volumebutler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.watch.PhoneLinkTest;
import com.brirotix.volumebutler.watch.WatchScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends PhoneLinkTest<MainActivity> {

    public MainActivityTest() {
        super(MainActivity.class);
    }

    /**
     * FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this finds
     * page 0, 1 or 2. It throws NullPointerException for a page not yet created.
     */
    private View page(int position) {
        return controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    private void tapFirstRow(int position) {
        // Measuring and laying out at 320 px first gives the list view holders to click.
        RecyclerView list = page(position).findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 320);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    private String activeName() {
        return ((TextView) page(0).findViewById(R.id.profileName)).getText().toString();
    }

    @Test
    public void thePagesShowOnceTheThreePayloadsArrivedAndTapsSendThePicks() throws Exception {
        MainActivity activity = controller.get();
        phone.syncString("wearCurrentProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_mustache\"}]");
        phone.syncString("wearGetProfileRequest", "[{\"id\":3,\"name\":\"Silent\",\"profileIcon\":\"zz_ic_action_volume_vibrate\"},"
                + "{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingView).getVisibility());

        phone.syncString("wearGetQuickRequest", "[{\"id\":\"7\",\"name\":\"Nap\",\"profileId\":\"3\"}]");
        idle();
        // The quick payload is the last of the three, so only now does the loading view go.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Silent", activeName());
        assertEquals(R.drawable.zz_ic_action_mustache, shadowOf(((ImageView) page(0)
                .findViewById(R.id.profileIcon)).getDrawable()).getCreatedFromResId());

        tapFirstRow(1);
        assertEquals("Loud", ProfileItem.fromJSON(sent.get("wearProfileToApply")).get(0).name);
        // Row 0 is Loud although the phone listed Silent first, and tapping it changes the active
        // page at once.
        assertEquals("Loud", activeName());

        tapFirstRow(2);
        assertEquals("Nap", QuickItem.fromJSON(sent.get("wearQuickToApply")).get(0).name);
        // Applying a quick syncs it to the phone but leaves the active page on Silent.
        assertEquals("Silent", activeName());
        WatchScreen.show(activity, (ViewPager) activity.findViewById(R.id.pager));
    }

    @Test
    public void aPageRemadeWithItsActivityAppliesATappedProfile() throws Exception {
        for (int i = 0; i < 2; i++) {
            // The second pass recreates the activity and syncs the payloads again, so the tap
            // below reaches a page made with the new activity.
            if (i == 1) controller.recreate();
            phone.syncString("wearCurrentProfileRequest", "[]");
            phone.syncString("wearGetProfileRequest", "[{\"id\":1,\"name\":\"Loud\",\"profileIcon\":\"zz_ic_action_volume_up\"}]");
            phone.syncString("wearGetQuickRequest", "[]");
            idle();
        }
        tapFirstRow(1);
        assertEquals("Loud", ProfileItem.fromJSON(sent.get("wearProfileToApply")).get(0).name);
        assertEquals("Loud", activeName());
    }
}
