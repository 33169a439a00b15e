package com.brirotix.volumebutler.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.brirotix.volumebutler.data.ProfileLoader;
import com.brirotix.volumebutler.data.QuickRepository;
import com.brirotix.volumebutler.helpers.AudioStateHelper;
import com.brirotix.volumebutler.helpers.ProfileApplier;
import com.brirotix.volumebutler.helpers.QuickWidgetUpdater;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;

public class QuickReceiver extends BroadcastReceiver {

  @Override
  public void onReceive( Context context, Intent intent ) {

    Bundle extras = intent.getExtras();

    if( extras != null ) {
      final String quickID = extras.getString( "quickID" );

      Intent i = new Intent( context, QuickReceiver.class );
      PendingIntent sender = PendingIntent.getBroadcast( context, 627309, i, PendingIntent.FLAG_CANCEL_CURRENT );
      AlarmManager am = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
      am.cancel( sender );

      String profileJson = QuickRepository.getProfileJson( context, quickID );
      Profile existingProfile = new Gson().fromJson( profileJson, Profile.class );
      if ( existingProfile != null ) {
        Profile profile = ProfileLoader.load( context, existingProfile.id );
        QuickRepository.setState( context, quickID, false );

        new ProfileApplier( context ).apply( profile, AudioStateHelper.getState( context ), "QuickReceiver" );

        Quick localQuick = QuickRepository.getQuick( context, quickID );

        if ( localQuick != null ) {
          final Intent localIntent = new Intent( "quickStateChanged" );
          localIntent.putExtra( "item", localQuick );
          LocalBroadcastManager.getInstance( context ).sendBroadcast( localIntent );
        }

      }

      QuickWidgetUpdater.update( context );
    }
  }
}
