/*
 * Robolectric tests that drive the app's trigger paths from incoming event to applied profile. The
 * paths are a power-connect broadcast through ChargingReceiver and ChargingService, a geofence
 * transition intent through LocationClientService, and activity-recognition results through
 * ActivityRecognitionIntentService. Each test checks the profile id CurrentProfile reports
 * afterwards. Profiles and rules are written to the stores first, because the services look them
 * up by id when an event arrives. One test overrides Build.VERSION.SDK_INT, so the value seen when
 * the instance is built is kept and written back after every test.
 */
package com.brirotix.volumebutler.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.Location;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.receivers.ChargingReceiver;
import com.brirotix.volumebutler.storage.ChargeStore;
import com.brirotix.volumebutler.storage.LocationStore;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.GeofenceIdUtils;
import com.brirotix.volumebutler.utils.Preferences;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TriggerServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * SDK level captured when the test instance is created, before any test overrides it; tearDown
     * restores exactly this value.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        // Robolectric starts no providers on its own, so each test registers ContextKeeper before
        // any store or CurrentProfile call.
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    @After
    public void tearDown() {
        // Puts back the level held in sdk so the override made by the charging test does not carry
        // into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Stores a named profile and returns its id, relying on ProfileStore.insert to fill p.id so
     * rules can refer to the profile.
     */
    static String profile(String name) {
        Profile p = new Profile();
        p.name = name;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), p);
        return p.id;
    }

    @Test
    public void powerConnectedAppliesTheConnectProfileOnlyOnTheRuleDays() throws Exception {
        // Two distinct profiles let every assertion tell which side of the charge rule was applied
        // last.
        String connect = profile("Car"), disconnect = profile("Home");
        Charge charge = new Charge();
        charge.enabled = true;
        charge.connectProfileId = connect;
        charge.disconnectProfileId = disconnect;
        // No day flag is set on the rule, and the first assertion expects it to apply on the
        // current day all the same.
        ChargeStore.insert(context, charge);

        // The receiver and service act below Android O only (the notification service's receiver above).
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        // The receiver gets a real ACTION_POWER_CONNECTED intent; the main looper is then advanced
        // two seconds so anything the receiver posted with a delay has run.
        new ChargingReceiver().onReceive(context, new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChargingService service = Robolectric.buildService(ChargingService.class).create().get();
        // Robolectric records startService calls instead of running them, so the service is built
        // here and fed the intent the receiver started.
        service.onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(connect, CurrentProfile.getCurrentId());

        // Tomorrow only: the disconnect applies nothing today.
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so indexing with % 7 picks the
        // next day's field. On a Monday, 2 % 7 = 2 gives "tuesday"; on a Saturday, 7 % 7 = 0 gives
        // "sunday". Setting only tomorrow's flag through reflection leaves the rule off today.
        Charge.class.getField(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7]).setBoolean(charge, true);
        ChargeStore.update(context, charge);
        // handleChargeEvent is called directly with false for a disconnect; the connect profile
        // must stay current because today's flag is off.
        service.handleChargeEvent(context, false);
        assertEquals(connect, CurrentProfile.getCurrentId());

        // Every day again: the disconnect applies the disconnect profile; a disabled rule nothing.
        Charge.class.getField(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7]).setBoolean(charge, false);
        ChargeStore.update(context, charge);
        service.handleChargeEvent(context, false);
        assertEquals(disconnect, CurrentProfile.getCurrentId());
        // With enabled false, even a connect event must leave the disconnect profile in place.
        charge.enabled = false;
        ChargeStore.update(context, charge);
        service.handleChargeEvent(context, true);
        assertEquals(disconnect, CurrentProfile.getCurrentId());
    }

    /**
     * Runs LocationClientService synchronously on a geofence event carrying one geofence of the
     * given transition type and request id. Only the request id and transition type feed the
     * assertions; the circular region and the location are there to fill the intent.
     */
    private void transition(int type, String requestId) {
        Geofence fence = new Geofence.Builder().setRequestId(requestId)
                .setCircularRegion(1, 2, 200).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(type).build();
        ArrayList<byte[]> fences = new ArrayList<>();
        // The geofence list extra holds each geofence in serialized byte form, hence the cast to
        // SafeParcelable before serializing.
        fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        // As the play-services host sends it.
        Intent intent = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", new android.location.Location("gps"));
        Robolectric.buildService(LocationClientService.class).create().get().onHandleIntent(intent);
    }

    @Test
    public void geofenceEnterAndExitApplyTheirProfilesAndAnUnknownIdNothing() {
        String enter = profile("Office"), exit = profile("Out");
        Location location = new Location();
        location.enabled = true;
        location.connectProfileId = enter;
        location.disconnectProfileId = exit;
        LocationStore.insert(context, location);

        // Request ids are GeofenceIdUtils' prefix followed by the stored location id, which is how
        // the event is matched back to this rule.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, GeofenceIdUtils.getPrefix() + location.id);
        assertEquals(enter, CurrentProfile.getCurrentId());
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, GeofenceIdUtils.getPrefix() + location.id);
        assertEquals(exit, CurrentProfile.getCurrentId());
        // An id with the right prefix but no stored location behind it (999 is never inserted)
        // must leave the exit profile current.
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, GeofenceIdUtils.getPrefix() + "999");
        assertEquals(exit, CurrentProfile.getCurrentId());
    }

    private void motion(ActivityRecognitionIntentService service, int type, int confidence) {
        // Wraps a single detected activity and its confidence into a result with both timestamps
        // set to 1, passed under the extra the service reads it from.
        ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(type, confidence), 1, 1);
        service.onHandleIntent(new Intent().putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result));
    }

    @Test
    public void drivingAt80AppliesTheDrivingProfileAnd60DoesNot() {
        String driving = profile("Driving");
        // The driving rule is configured only through these Preferences keys, spelled exactly as
        // the extras screen writes them.
        Preferences.getInstance().putBoolean("motionDrivingOnOff", true);
        Preferences.getInstance().putString("motionDrivingProifleId", driving);
        ActivityRecognitionIntentService service = Robolectric.buildService(ActivityRecognitionIntentService.class).create().get();

        // Walking at 90 and driving at 60 must not switch, and driving at 80 must, so the driving
        // threshold lies above 60 and at or below 80.
        motion(service, DetectedActivity.WALKING, 90);
        motion(service, DetectedActivity.IN_VEHICLE, 60);
        assertNotEquals(driving, CurrentProfile.getCurrentId());
        motion(service, DetectedActivity.IN_VEHICLE, 80);
        assertEquals(driving, CurrentProfile.getCurrentId());
    }
}
