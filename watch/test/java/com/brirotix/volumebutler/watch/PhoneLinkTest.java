/*
 * Before each test, this starts the activity up to visible, connects the phone-side WearClient
 * with this object as both its listener and its callbacks, then idles. After each test it
 * disconnects first and then pauses, stops and destroys the activity. Watch syncs arrive through
 * OnSyncDataItemTask, which fills sent; the other callbacks do nothing.
 */
package com.brirotix.volumebutler.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The watch apps' tests: the app's launcher activity started as a watch would, and the phone's side
 * of the link (a WearClient on the data-layer stand-in) in the same process.
 */
public abstract class PhoneLinkTest<A extends Activity> implements WearClient.OnConnectedListener, WearCallbacks {

    private final Class<A> activityClass;
    protected ActivityController<A> controller;
    protected WearClient phone;
    /** What the watch sent the phone to apply, by key (wearProfileToApply, wearQuickToApply). */
    protected final Map<String, String> sent = new HashMap<>();

    protected PhoneLinkTest(Class<A> activityClass) {
        this.activityClass = activityClass;
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(activityClass).setup();
        phone = new WearClient(controller.get(), this, this);
        phone.connect();
        idle();
    }

    @After
    public void tearDown() {
        phone.disconnect();
        controller.pause().stop().destroy();
    }

    /**
     * Advances the paused main looper by 100 ms of clock time and runs every task due by then.
     */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        // Only the two apply keys are kept, and a later sync of the same key overwrites the
        // earlier value.
        for (String key : new String[]{"wearProfileToApply", "wearQuickToApply"}) {
            if (dataMap.containsKey(key)) {
                sent.put(key, dataMap.getString(key));
            }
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
