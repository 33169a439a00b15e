/*
 * Checks two read-only screens. HistoryWebViewFragment renders the history of applied profiles as
 * an HTML page in a WebView. OverviewFragment lists the schedules and charging rules that use the
 * profile chosen in its spinner. The show helper hosts either fragment in a bare FragmentActivity
 * and then runs pending main-looper work. History entries are written both by a direct
 * HistoryController insert and by ProfileApplier.apply, so the page has to merge both sources and
 * group them by day.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.History;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.storage.ChargeStore;
import com.brirotix.volumebutler.storage.HistoryController;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.ScheduleRepository;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.ProfileApplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HistoryOverviewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Profile home;
    private Profile work;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        home = profile("Home");
        work = profile("Work");
    }

    private Profile profile(String name) {
        Profile profile = new Profile();
        profile.name = name;
        ProfileStore.insert(context, profile);
        return profile;
    }

    /**
     * commitNow attaches the fragment synchronously, and the idle that follows lets work it posted
     * during creation finish before the caller looks at its views.
     */
    private FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void historyListsAppliedProfilesUnderTodayNewestFirst() throws Exception {
        // 24 * 3600 * 1000L is 86,400,000 ms; the long literal keeps the product from overflowing
        // int arithmetic.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // "999" matches no stored profile, so this entry is expected to appear with the
        // deleted-profile label.
        HistoryController.insert(context, new History(null, yesterday, "999", 0, 2));
        // Each apply is expected to add a history entry; work is applied second, so it is the
        // newest and should be listed before home.
        new ProfileApplier().apply(home.id, ProfileConstants.getChargingEventType(), ProfileConstants.ApplyMode.CONNECT);
        new ProfileApplier().apply(work.id, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.NONE);

        FragmentActivity activity = show(HistoryWebViewFragment.Factory.newInstance());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The HTML arrives some time after the fragment is shown, so the loop idles the main
        // looper until loadDataWithBaseURL has been called or 30 s have passed.
        long end = System.currentTimeMillis() + 30000;
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        String html = web.getLastLoadDataWithBaseURL().data;

        // Day headings are matched in the default locale's "MMMM dd" form, for example "March 05",
        // so the test follows whatever locale it runs under.
        SimpleDateFormat day = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        int today = html.indexOf(day.format(new Date()));
        int workAt = html.indexOf("Work");
        int homeAt = html.indexOf("Home");
        int before = html.indexOf(day.format(yesterday));
        int deletedAt = html.indexOf(context.getString(R.string.history_deleted_profile));
        // The chain requires this order: today's heading, Work, Home, yesterday's heading, then
        // the deleted entry. Passing the HTML as the message shows the whole page when the check
        // fails.
        assertTrue(html, today >= 0 && today < workAt && workAt < homeAt && homeAt < before && before < deletedAt);
        assertTrue(html.contains(context.getString(R.string.event_schedule)));
        // A charging entry applied in CONNECT mode is expected to show the event label and the
        // mode label joined by one space.
        assertTrue(html.contains(context.getString(R.string.event_charging) + " " + context.getString(R.string.event_connect)));
        assertTrue(html.endsWith("</html>"));
    }

    @Test
    public void overviewListsWhatUsesTheChosenProfile() {
        schedule("Weekdays", home.id);
        schedule("Weekend", work.id);
        Charge charger = new Charge();
        charger.name = "Car charger";
        charger.disconnectProfileId = home.id;
        ChargeStore.insert(context, charger);

        OverviewFragment fragment = OverviewFragment.newInstance();
        show(fragment);
        // The spinner starts on home, the first profile stored. Its matching schedule is listed
        // before the charging rule that uses home only as its disconnect profile.
        assertEquals("[Weekdays, Car charger]", names(fragment));

        // Position 1 is work, so only the "Weekend" schedule should remain.
        fragment.mSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Weekend]", names(fragment));
    }

    private void schedule(String name, String profileId) {
        Schedule schedule = new Schedule();
        schedule.name = name;
        schedule.profileId = profileId;
        ScheduleRepository.insert(context, schedule);
    }

    /**
     * Joins the names of the adapter's items into a List.toString form such as "[Weekend]", so
     * whole lists can be compared as one string.
     */
    private static String names(OverviewFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        for (BaseExtended item : ((com.brirotix.volumebutler.adapters.OverviewAdapter) fragment.mRecyclerView.getAdapter()).getItems()) {
            names.add(item.name);
        }
        return names.toString();
    }
}
