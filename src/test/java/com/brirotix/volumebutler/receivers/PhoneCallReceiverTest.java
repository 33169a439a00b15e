/*
 * Checks that a ringing call starts SpeakerphoneService and that the call going idle stops it,
 * when the speakerphoneVolumeEnabled preference is on. The receiver gets state-change broadcasts;
 * the call state itself is set on the shadow TelephonyManager. That change reaches listeners
 * registered with it, and the main looper is drained afterwards.
 */
package com.brirotix.volumebutler.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brirotix.volumebutler.services.SpeakerphoneService;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    private void callState(int state) {
        // Setting the state on the shadow notifies the registered phone-state listeners; draining
        // the looper lets their posted work run.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRingingCallStartsTheSpeakerphoneServiceAndIdleStopsIt() {
        Preferences.getInstance().putBoolean("speakerphoneVolumeEnabled", true);
        // Each state change comes with a broadcast; one listener acts on the ringing.
        new PhoneCallReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        new PhoneCallReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        callState(TelephonyManager.CALL_STATE_RINGING);
        // Exactly one start is expected, even though two broadcasts came in; the following null
        // check proves there was no second start.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(SpeakerphoneService.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(context).getNextStartedService());

        // Creates and starts the service from the started intent (flags 0, start id 1), so the
        // idle state has a running service to stop.
        Robolectric.buildService(SpeakerphoneService.class, started).create().startCommand(0, 1);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(SpeakerphoneService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }
}
