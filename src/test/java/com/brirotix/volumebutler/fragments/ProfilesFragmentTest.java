/*
 * Robolectric tests for the profile picker screen. Each test first stores one profile named
 * "Quiet" with ring volume 6. It then opens ProfilePickerActivity through its companion intent
 * builder with an event type, lays out the list so its first row has a view holder, and taps or
 * inspects that row. With event type 3 the tap is expected to finish the activity with the profile
 * as its result. With event type 1 the tap is expected to apply the profile, and the row's ring
 * bar is expected to show the stored volume.
 */
package com.brirotix.volumebutler.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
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

@RunWith(RobolectricTestRunner.class)
public class ProfilesFragmentTest {

    private Profile quiet;

    @Before
    public void setUp() {
        // The ContextKeeper provider is set up before the insert below, so the store call runs
        // with it in place.
        Robolectric.setupContentProvider(ContextKeeper.class);
        quiet = new Profile();
        quiet.name = "Quiet";
        quiet.ringVolume = 6;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), quiet);
    }

    private Activity tapFirstRow(int eventType) {
        Activity activity = open(eventType);
        firstRow(activity).performClick();
        return activity;
    }

    private Activity open(int eventType) {
        Intent intent = ProfilePickerActivity.companion.createIntent(RuntimeEnvironment.getApplication(), eventType);
        Activity activity = Robolectric.buildActivity(ProfilePickerActivity.class, intent).setup().get();
        // Drains the main looper so work posted during activity setup has run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.listView);
        // A RecyclerView creates holders only after measure and layout. Without these two calls,
        // findViewHolderForAdapterPosition(0) would return null and reading itemView would throw.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void thePickerReturnsTheTappedProfile() {
        Activity activity = tapFirstRow(3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Profile picked = shadowOf(activity).getResultIntent().getParcelableExtra("item");
        assertEquals(quiet.id, picked.id);
    }

    @Test
    public void tappingAProfileInTheListAppliesIt() {
        tapFirstRow(1);
        assertEquals(quiet.id, CurrentProfile.getCurrentId());
    }

    @Test
    public void aRingVolumeOf6Of7DrawsItsBarAt6Of7() {
        ProgressBar ring = firstRow(open(1)).findViewById(R.id.pb_ringer);
        // The bar shows the stored value on a scale of 7, so a ring volume of 6 becomes progress
        // 6, not a scaled percentage.
        assertEquals(7, ring.getMax());
        assertEquals(6, ring.getProgress());
    }
}
