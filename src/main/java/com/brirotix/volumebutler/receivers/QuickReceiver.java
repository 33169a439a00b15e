/*
 * Ends a running quick profile when its alarm fires: it cancels the alarm, restores the profile
 * saved with the quick, stops the quick and tells local listeners. The quick's stored JSON
 * supplies only the profile ID, and that profile is reloaded from ProfileStore before
 * ProfileApplier applies it in DISCONNECT mode. A "quickStateChanged" local broadcast then carries
 * the stored Quick, and the notification is refreshed even when no saved profile was found.
 */
package com.brirotix.volumebutler.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.utils.NotificationUpdater;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;

public class QuickReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {

    Bundle extras = intent.getExtras();

    if( extras != null ) {
      final String quickID = extras.getString( "quickID" );

      Intent i = new Intent( context, QuickReceiver.class );
      // Request code 627309 and an intent for this receiver recreate the alarm's PendingIntent.
      // Intent matching ignores extras, so the cancel removes the alarm whichever quick set it.
      PendingIntent sender = PendingIntent.getBroadcast( context, 627309, i, PendingIntent.FLAG_CANCEL_CURRENT );
      AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
      am.cancel( sender );

      String profileJson = QuickStore.getProfileJson( context, quickID );
      Profile existingProfile = new Gson().fromJson( profileJson, Profile.class );
      if ( existingProfile != null ) {
        Profile profile = ProfileStore.getProfile( context, existingProfile.id );
        // The quick is read again after stopQuick, so the broadcast carries it as stored after
        // stopping.
        QuickStore.stopQuick( context, quickID );

        new ProfileApplier().apply( profile, ProfileConstants.getScheduleEventType(), ProfileConstants.ApplyMode.DISCONNECT );

        Quick localQuick = QuickStore.getQuick( context, quickID );

        if ( localQuick != null ) {
          final Intent localIntent = new Intent( "quickStateChanged" );
          localIntent.putExtra( "item", localQuick );
          LocalBroadcastManager.getInstance( context ).sendBroadcast( localIntent );
        }

      }

      NotificationUpdater.update( context );
    }
  }
}
