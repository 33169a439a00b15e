/*
 * Defines the intent action strings that identify the profile picker, volume lock and quick
 * schedules shortcuts, with the class annotated for the N_MR1 API level.
 */
package com.brirotix.volumebutler.resource;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.N_MR1)
public class AppShortcutManager {

  public static final String PROFILE_PICKER_ACTION = "com.brirotix.volumebutler.PROFILE_PICKER";
  public static final String VOLUME_LOCK_ACTION = "com.brirotix.volumebutler.VOLUME_LOCK_ACTION";
  public static final String QUICK_SCHEDULES_ACTION = "com.brirotix.volumebutler.QUICK_SCHEDULES_ACTION";

  public static void make( Context context ) {
  }
}
