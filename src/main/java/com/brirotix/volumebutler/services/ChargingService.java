/*
 * Applies the connect or disconnect profiles of stored charge entries when told the power state
 * changed, handling only devices below Android O. onHandleIntent reads the boolean
 * "chargingEventState" extra and passes it to handleChargeEvent. That method walks every stored
 * charge entry and applies the matching profile for each that is enabled and passes the Logger
 * isActive and isAllowed checks.
 */
package com.brirotix.volumebutler.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.brirotix.volumebutler.storage.ChargeStore;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.List;

/**
 * Applies the charge profiles when the power is connected or disconnected.
 */
public class ChargingService extends IntentService {

    public ChargingService() {
        super("ChargingService");
    }

    private void applyChargeProfile(String chargeProfileId, ProfileConstants.ApplyMode mode) {
        // Every charge profile uses the charging event type; mode alone tells connect from
        // disconnect.
        new ProfileApplier().apply(chargeProfileId, ProfileConstants.getChargingEventType(), mode);
    }

    /**
     * Handle charge event on the phone.
     */
    public void handleChargeEvent(Context context, boolean powerConnected) {
        final List<Charge> charges = ChargeStore.getAll(context);
        // Each qualifying entry is applied, so with several entries several profiles are applied
        // in store order and the last one applied is the one left in effect.
        for (Charge charge : charges) {
            if (charge.enabled && Logger.isActive(charge) && Logger.isAllowed(charge)) {
                if (powerConnected) {
                    applyChargeProfile(charge.connectProfileId, ProfileConstants.ApplyMode.CONNECT);
                } else {
                    applyChargeProfile(charge.disconnectProfileId, ProfileConstants.ApplyMode.DISCONNECT);
                }
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only pre oreo handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        final Bundle extra = intent.getExtras();
        // The containsKey check matters because getBoolean returns false for a missing key, which
        // would be read as a disconnect.
        if (extra != null && extra.containsKey("chargingEventState")) {
            final boolean powerConnected = extra.getBoolean("chargingEventState");
            handleChargeEvent(getApplicationContext(), powerConnected);
        }
    }
}
