/*
 * Applies a stored profile when a registered Bluetooth device connects or disconnects, reacting to
 * the app's own connected and disconnected broadcast actions. Both branches take the same path:
 * check the master toggle, read the profile ID saved for that event, require deviceName and
 * deviceAddress extras, match the name against the device names from EssentialsFragment, then hand
 * the ID to ProfileApplier in CONNECT or DISCONNECT mode. Nothing is applied when the toggle is
 * off, the device is not registered or no profile ID is saved.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.Logger;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.fragments.EssentialsFragment;

import java.util.List;

public class BluetoothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {

        final String action = intent.getAction();
        Bundle extras;

        // If the user has the on/off toggled off then don't do anything.
        if( !Preferences.getInstance().getBoolean( "bluetoothOnOff", false ) ) {
            // The toggle defaults to false, so the receiver stays inactive until the setting has
            // been stored as true.
            return;
        }

        if( "com.brirotix.volumebutler.BLUETOOTH_CONNECTED_ACTION".equals( action ) ) {
            Logger.log( "Received: BLUETOOTH_CONNECTED_ACTION" );
            // An empty value means no profile was chosen; the device check still runs, but nothing
            // is applied afterwards.
            final String defaultProfileId = Preferences.getInstance().getString( "bluetoothConnectedProfileId", "" );
            extras = intent.getExtras();

            // Both extras must be present even though only the name takes part in the match.
            if( extras != null && extras.containsKey( "deviceName" ) && extras.containsKey( "deviceAddress" ) ) {
                final String name = extras.getString( "deviceName" );

                // Check that the device is registered for Volume Butler
                final List<String> registeredDevices = EssentialsFragment.getDeviceNames( context );
                boolean runProfile = false;
                // Matching ignores case, so a registered "car kit" matches a broadcast name "Car
                // Kit"; a null name never matches, because equalsIgnoreCase returns false for
                // null.
                for( String device : registeredDevices ) {
                    if( device.equalsIgnoreCase( name ) ) {
                        runProfile = true;
                        break;
                    }
                }
                if( !runProfile ) {
                    return;
                }

                if ( !TextUtils.isEmpty( defaultProfileId ) ) {
                    new ProfileApplier().apply( defaultProfileId, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.CONNECT );
                }

            }

        } else if( "com.brirotix.volumebutler.BLUETOOTH_DISCONNECTED_ACTION".equals( action ) ) {
            Logger.log( "Received: BLUETOOTH_DISCONNECTED_ACTION" );
            // Mirrors the connect branch, with its own stored profile ID and DISCONNECT mode.
            final String defaultProfileId = Preferences.getInstance().getString( "bluetoothDisconnectedProfileId", "" );
            extras = intent.getExtras();

            if( extras != null && extras.containsKey( "deviceName" ) && extras.containsKey( "deviceAddress" ) ) {
                final String name = extras.getString( "deviceName" );

                // Check that the device is registered for Volume Butler
                final List<String> registeredDevices = EssentialsFragment.getDeviceNames( context );
                boolean runProfile = false;
                for( String device : registeredDevices ) {
                    if( device.equalsIgnoreCase( name ) ) {
                        runProfile = true;
                        break;
                    }
                }
                if( !runProfile ) {
                    return;
                }

                if ( !TextUtils.isEmpty( defaultProfileId ) ) {
                    new ProfileApplier().apply( defaultProfileId, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.DISCONNECT );
                }

            }
        }

    }

}
