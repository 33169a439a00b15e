/*
 * Checks how the notification listener and the play receiver behave for per-app notification
 * rules. A rule row is stored, a profile id is set as current, and a notification is posted or a
 * play broadcast is sent. The shadow Vibrator and ShadowMediaPlayer then show what happened.
 */
package com.brirotix.volumebutler.notifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.storage.NotificationDao;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    private void post(NotificationListener listener, String pkg) {
        // The arguments are package, op package, id 1, null tag, uid 0, pid 0, an empty
        // notification, the current user, no group key and post time 0.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0,
                new Notification(), Process.myUserHandle(), null, 0));
        // Moves the main looper's clock forward 600 ms, so anything the listener posted with a
        // delay up to that long has run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    @Test
    public void aRuledAppVibratesWithItsPatternUnderTheCurrentProfile() {
        Notifications rule = new Notifications();
        rule.profileId = "7";
        rule.packageName = "com.chat";
        rule.message = "0,100,200";
        NotificationDao.insert(context, rule);
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        CurrentProfile.setCurrentId("8");
        post(listener, "com.chat");
        // A null pattern means nothing vibrated, because the rule belongs to profile 7 and profile
        // 8 is current.
        assertNull(shadowOf(vibrator).getPattern());

        CurrentProfile.setCurrentId("7");
        post(listener, "com.chat");
        // The rule's message "0,100,200" becomes the timings 0, 100 and 200 ms.
        assertArrayEquals(new long[]{0, 100, 200}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void aSoundThatCannotBeOpenedReleasesItsPlayerWithoutACrash() {
        Notifications rule = new Notifications();
        rule.enabled = true;
        rule.profileId = "7";
        rule.packageName = "com.chat";
        rule.summary = "content://media/deleted";
        NotificationDao.insert(context, rule);
        CurrentProfile.setCurrentId("7");
        // With ASSERT, any call the player makes in a wrong state fails the test instead of being
        // ignored.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Setting this URI as a data source now throws IOException, like a sound file that has
        // been deleted.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(rule.summary)), new IOException("deleted"));

        PlayNotificationReceiver receiver = new PlayNotificationReceiver();
        receiver.onReceive(context, new Intent("com.example.notifier.PLAY_NOTIFICATION").putExtra("packageName", "com.chat"));
        // The END state means release() was called after the failed open.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(receiver.player).getState());
    }
}
