package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.helpers.AppPreferences;
import com.brirotix.volumebutler.helpers.MotionRecognizer;

public class ActivityRecognitionReceiver extends BroadcastReceiver {

   @Override
   public void onReceive( Context context, Intent intent ) {
      // Requests or removes motion recognition depending on the on/off setting
      final MotionRecognizer.RecognitionAction recognitionAction =
              AppPreferences.getInstance( context ).getBoolean( "motionDrivingOnOff", false ) ?
                      MotionRecognizer.RecognitionAction.REQUEST : MotionRecognizer.RecognitionAction.REMOVE;
      new MotionRecognizer( context, recognitionAction );
   }
}
