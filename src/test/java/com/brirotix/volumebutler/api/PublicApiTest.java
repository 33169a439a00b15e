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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Profile car;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        car = new Profile();
        car.name = "Car";
        ProfileStore.insert(context, car);
    }

    @Test
    public void applyBroadcastAppliesTheProfile() {
        context.sendBroadcast(new Intent("com.brirotix.volumebutler.REQUEST_TO_APPLY_PROFILE")
                .putExtra("appName", "Tasker").putExtra("profileId", car.id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(car.id, CurrentProfile.getCurrentId());
    }

    @Test
    public void infoRequestGetsOneAnswerOnItsOwnAction() {
        context.sendBroadcast(new Intent("com.brirotix.volumebutler.REQUEST_FOR_PROFILE_INFO"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> answers = new ArrayList<>();
        for (Intent sent : shadowOf(context).getBroadcastIntents()) {
            if ("com.brirotix.volumebutler.PROFILE_INFO".equals(sent.getAction())) answers.add(sent);
        }
        assertEquals(1, answers.size());
        assertEquals(Collections.singletonList(car.id), answers.get(0).getStringArrayListExtra("profileIds"));
        assertEquals(Collections.singletonList("Car"), answers.get(0).getStringArrayListExtra("profileNames"));
    }
}
