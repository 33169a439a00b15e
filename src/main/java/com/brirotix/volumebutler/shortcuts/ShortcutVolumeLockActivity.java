/*
 * Forwards a shortcut launch as a broadcast and closes at once; the "do" extra is copied unchanged
 * and is null if the shortcut set none.
 */
package com.brirotix.volumebutler.shortcuts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by the volume-lock shortcut (extra "do" = "TOGGLE"): hands the request to
 * receivers.VolumeLockReceiver by its action and closes; no UI.
 */
public class ShortcutVolumeLockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent lock = new Intent("com.example.volumebutlerextras.ACTION_VOLUME_LOCK");
        // Limits the broadcast to this app's own receivers.
        lock.setPackage(getPackageName());
        lock.putExtra("do", getIntent().getStringExtra("do"));
        sendBroadcast(lock);
        finish();
    }
}
