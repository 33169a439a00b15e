/*
 * Keeps motion recognition in step with the stored motion-driving setting whenever this broadcast
 * arrives. When the setting is on, a MotionController is built with REQUEST, and otherwise with
 * REMOVE, so a setting that was never stored counts as off.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.MotionController;

public class ActivityRecognitionReceiver extends BroadcastReceiver {

   @Override
   public void onReceive( Context context, Intent intent ) {
      // Requests or removes motion recognition depending on the on/off setting
      final MotionController.RecognitionAction recognitionAction =
              Preferences.getInstance().getBoolean( "motionDrivingOnOff", false ) ?
                      MotionController.RecognitionAction.REQUEST : MotionController.RecognitionAction.REMOVE;
      // The new instance is not kept; only its constructor runs with the chosen action.
      new MotionController( context, recognitionAction );
   }
}
