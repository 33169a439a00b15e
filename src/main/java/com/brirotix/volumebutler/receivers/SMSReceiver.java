/*
 * Switches to a chosen profile when an incoming message contains a configured keyword. The text
 * comes from the "message" extra, and both it and the keyword are lowercased with the default
 * locale before a substring test, so keyword "Meeting" matches "in a meeting now". The profile is
 * applied in NONE mode, and nothing happens when the toggle is off or the message, keyword or
 * profile ID is empty.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.model.ProfileConstants;

import java.util.Locale;

public class SMSReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {

    Bundle bundle = intent.getExtras();
    if( bundle == null ) {
      return;
    }

    // Check the setting to see if they have the on/off toggled off
    if( !Preferences.getInstance().getBoolean( "cbSmsOnOffPlugin", false ) ) {
      return;
    }

    final String messageBody = bundle.getString( "message" );
    final String settingsMessage = Preferences.getInstance().getString( "smsMessage", "" );

    if( !TextUtils.isEmpty( messageBody ) && !TextUtils.isEmpty( settingsMessage ) &&
            messageBody.toLowerCase( Locale.getDefault() )
                    .contains( settingsMessage.toLowerCase( Locale.getDefault() ) ) ) {
      String profileID = Preferences.getInstance().getString( "smsProfileID", "" );
      if( !TextUtils.isEmpty( profileID ) ) {
        new ProfileApplier().apply( profileID, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE );
      }
    }
  }
}
