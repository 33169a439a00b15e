package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirotix.volumebutler.helpers.AppPreferences;
import com.brirotix.volumebutler.helpers.ProfileApplier;

import java.util.Locale;

public class SMSReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {

    Bundle bundle = intent.getExtras();
    if( bundle == null ) {
      return;
    }

    // Check the setting to see if they have the on/off toggled off
    if( !AppPreferences.getInstance( context ).getBoolean( "cbSmsOnOffPlugin", false ) ) {
      return;
    }

    final String messageBody = bundle.getString( "message" );
    final String settingsMessage = AppPreferences.getInstance( context ).getString( "smsMessage", "" );

    if( !TextUtils.isEmpty( messageBody ) && !TextUtils.isEmpty( settingsMessage ) &&
            messageBody.toLowerCase( Locale.getDefault() )
                    .contains( settingsMessage.toLowerCase( Locale.getDefault() ) ) ) {
      String profileID = AppPreferences.getInstance( context ).getString( "smsProfileID", "" );
      if( !TextUtils.isEmpty( profileID ) ) {
        new ProfileApplier( context ).applyProfileId( profileID, "SMS Received" );
      }
    }
  }
}
