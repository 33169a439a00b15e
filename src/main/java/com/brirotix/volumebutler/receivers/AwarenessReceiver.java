/*
 * Receives Awareness API fence broadcasts, pulls the fence state out of the intent and reacts only
 * when its key is HeadphoneFence. Every state of that fence reaches the default branch, which does
 * nothing.
 */
package com.brirotix.volumebutler.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.awareness.fence.FenceState;

public class AwarenessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FenceState fenceState = FenceState.extract(intent);
        // TextUtils.equals also copes with a null key.
        if (TextUtils.equals(fenceState.getFenceKey(), "HeadphoneFence")) {
            switch(fenceState.getCurrentState()) {
                default:
                    break;
            }
        }
    }
}
