/*
 * Exercises the notification profile switcher from setup to tap. Profiles are assigned to numbered
 * slots on NotificationProfilesActivity, and those choices reach the service only through
 * Preferences keys made of the service's prefix plus the slot number. The service then posts a
 * notification whose remote views show the filled slots. A start command carrying a slot number
 * applies that slot's profile. A second test turns the feature off in preferences and checks that
 * refresh starts nothing.
 */
package com.brirotix.volumebutler.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.NotificationProfilesActivity;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationProfilesServiceTest {

    private Application app;
    private Profile quiet;
    private Profile loud;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        app = RuntimeEnvironment.getApplication();
        quiet = profile("Quiet");
        loud = profile("Loud");
    }

    private Profile profile(String name) {
        Profile profile = new Profile();
        profile.name = name;
        profile.ringVolume = 3;
        ProfileStore.insert(app, profile);
        return profile;
    }

    /**
     * Polls for up to five seconds for the notification with id 68969, idling the main looper
     * between checks so posted work can run. It returns null on timeout, and the caller then fails
     * on contentView.
     */
    private Notification waitForNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(manager).getNotification(68969) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        return shadowOf(manager).getNotification(68969);
    }

    @Test
    public void slotsSetOnTheScreenShowOnTheSwitcherAndATapAppliesTheSlotsProfile() {
        NotificationProfilesActivity activity = Robolectric.buildActivity(NotificationProfilesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first choice goes to the slot that is active when the screen opens, which later
        // shows as ib_one_item. Tapping ib_two moves the target to slot two before "Loud" is
        // chosen, as the prefix + "2" key then confirms.
        activity.onProfileSelected(quiet);
        activity.findViewById(R.id.ib_two).performClick();
        activity.onProfileSelected(loud);
        assertEquals(loud.id, Preferences.getInstance().getString(NotificationProfilesService.Companion.getPrefix() + "2", ""));

        // Only create is called here; the notification is awaited and no start command is sent
        // until further below.
        ServiceController<NotificationProfilesService> service = Robolectric.buildService(NotificationProfilesService.class).create();
        Notification notification = waitForNotification();
        FrameLayout parent = new FrameLayout(app);
        // Inflates the notification's RemoteViews into a real view tree under a throwaway parent,
        // so the slot buttons can be read like normal views.
        View shown = notification.contentView.apply(app, parent);
        assertEquals("Quiet", shown.findViewById(R.id.ib_one_item).getContentDescription());
        assertEquals("Loud", shown.findViewById(R.id.ib_two_item).getContentDescription());
        // Slot three has no profile, so it is hidden rather than shown empty.
        assertEquals(View.GONE, shown.findViewById(R.id.ib_three_item).getVisibility());

        // The "id" extra is the slot number, 2, not a profile id; the service has to map it
        // through the stored slot key to loud's id.
        service.withIntent(new Intent(app, NotificationProfilesService.class).putExtra("id", 2)).startCommand(0, 1);
        assertEquals(loud.id, CurrentProfile.getCurrentId());
        // Ends the lifecycle begun by create above.
        service.destroy();
    }

    @Test
    public void switchedOffInSettingsTheSwitcherIsNotStarted() {
        Preferences.getInstance().putBoolean("notificationsEnabled", false);
        // With the setting false, refresh must neither mark the service running nor record a start
        // intent on the application.
        NotificationProfilesService.refresh();
        assertFalse(NotificationProfilesService.Companion.isServiceRunning());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }
}
