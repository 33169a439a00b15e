/*
 * Checks the app's broadcast interface under Robolectric, with one profile named "Car" stored
 * before each test. One test sends an apply request and then reads the current profile id. The
 * other feeds an info request straight into RequestSender and inspects the single broadcast it
 * sends back. It then feeds that answer back in, which carries the same action, and expects no
 * second reply.
 */
package com.brirotix.volumebutler.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    /**
     * The Robolectric application serves both as the storage context and as the sender of
     * broadcasts, and shadowOf(context) records every broadcast it sends.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private Profile car;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        car = new Profile();
        car.name = "Car";
        // The tests read car.id after this insert and expect that value in both the apply check
        // and the info answer.
        ProfileStore.insert(context, car);
    }

    @Test
    public void applyBroadcastAppliesTheProfile() {
        context.sendBroadcast(new Intent("com.brirotix.volumebutler.REQUEST_TO_APPLY_PROFILE")
                .putExtra("appName", "Tasker").putExtra("profileId", car.id));
        // Robolectric delivers sendBroadcast through the main looper, so it must idle before the
        // receiver has run and the current profile has changed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(car.id, CurrentProfile.getCurrentId());
    }

    @Test
    public void infoRequestGetsOneAnswerOnItsActionThatIsNotAnsweredAgain() {
        RequestSender sender = new RequestSender();
        // Calling onReceive directly skips broadcast dispatch, so the answer is already recorded
        // when the next line reads it.
        sender.onReceive(context, new Intent("com.brirotix.volumebutler.REQUEST_FOR_PROFILE_INFO"));
        List<Intent> answers = shadowOf(context).getBroadcastIntents();
        assertEquals(1, answers.size());
        Intent answer = answers.get(0);
        assertEquals("com.brirotix.volumebutler.REQUEST_FOR_PROFILE_INFO", answer.getAction());
        // The id and name lists run in parallel, with one entry each for the single stored
        // profile.
        assertEquals(Collections.singletonList(car.id), answer.getStringArrayListExtra("profileIds"));
        assertEquals(Collections.singletonList("Car"), answer.getStringArrayListExtra("profileNames"));

        // The answer reuses the request's action, so the count staying at 1 shows that
        // RequestSender tells its own answers apart from requests by more than the action.
        sender.onReceive(context, answer);
        assertEquals(1, shadowOf(context).getBroadcastIntents().size());
    }
}
