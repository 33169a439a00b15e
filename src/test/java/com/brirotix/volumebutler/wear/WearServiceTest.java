/*
 * Runs WearService under Robolectric as the phone and a WearClient as the watch, with this test
 * class as the watch's callbacks. A message or synced string from the watch goes through the
 * client to the service. Once the main looper is idled, the service's replies reach
 * OnSyncDataItemTask as DataMaps, which keeps the three reply strings in received, and an applied
 * profile is read back from CurrentProfile. Each test gets a fresh service and client from setUp,
 * and tearDown closes both.
 */
package com.brirotix.volumebutler.wear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;
import com.brirotix.volumebutler.resource.WearClient;
import com.brirotix.volumebutler.resource.interfaces.WearCallbacks;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WearServiceTest implements WearClient.OnConnectedListener, WearCallbacks {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds reply JSON by DataMap key and is filled only by OnSyncDataItemTask; a later item with
     * the same key overwrites the earlier one.
     */
    private final Map<String, String> received = new HashMap<>();
    private WearClient watch;
    private ServiceController<WearService> phone;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        phone = Robolectric.buildService(WearService.class).create();
        watch = new WearClient(context, this, this);
        watch.connect();
    }

    @After
    public void tearDown() {
        watch.disconnect();
        phone.destroy();
    }

    /**
     * Stores a profile and returns it; callers read p.id afterwards, so the insert must fill in
     * the id.
     */
    private Profile profile(String name) {
        Profile p = new Profile();
        p.name = name;
        p.icon = "zz_ic_action_car";
        ProfileStore.insert(context, p);
        return p;
    }

    @Test
    public void aDataRequestIsAnsweredWithCurrentProfileProfilesAndQuicks() {
        Profile loud = profile("Loud");
        profile("Silent");
        CurrentProfile.setCurrentId(loud.id);
        // The 30 passed here is the value the reply's minute is checked against below.
        Quick quick = new Quick(null, null, loud.id, false, 1, 30, 0L, "");
        quick.name = "Nap";
        QuickStore.insert(context, quick);

        watch.sendMessage("wearDataRequest", null);
        // idle() runs only main-looper work that is already due, so the replies must be posted
        // without delay to be seen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Loud", ProfileItem.fromJSON(received.get("wearCurrentProfileRequest")).get(0).name);
        assertEquals(2, ProfileItem.fromJSON(received.get("wearGetProfileRequest")).size());
        QuickItem item = QuickItem.fromJSON(received.get("wearGetQuickRequest")).get(0);
        assertEquals("Nap", item.name);
        assertEquals(30, item.minute);
    }

    @Test
    public void aProfileSentFromTheWatchIsApplied() {
        Profile silent = profile("Silent");
        // parseInt needs the stored id to be a decimal string, because ProfileItem carries it as
        // an int.
        ProfileItem item = new ProfileItem(Integer.parseInt(silent.id), silent.name, silent.icon);

        watch.syncString("wearProfileToApply", ProfileItem.toJSON(Collections.singletonList(item)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(silent.id, CurrentProfile.getCurrentId());
    }

    @Override
    public void OnSyncDataItemTask(DataMap dataMap) {
        for (String key : new String[]{"wearCurrentProfileRequest", "wearGetProfileRequest", "wearGetQuickRequest"}) {
            if (dataMap.containsKey(key)) {
                received.put(key, dataMap.getString(key));
            }
        }
    }

    /**
     * Messages and connection events are ignored, since the tests read only synced data items.
     */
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
