package com.google.android.gms.awareness.fence;

import android.content.Intent;

/**
 * Stand-in for play-services-awareness' FenceState (not served): the fence key and state read
 * from a fence broadcast's extras (extras "fenceKey" and "currentState"). Called members only.
 */
public class FenceState {
    public static final int UNKNOWN = 0;
    public static final int FALSE = 1;
    public static final int TRUE = 2;

    private final String fenceKey;
    private final int currentState;

    private FenceState(String fenceKey, int currentState) {
        this.fenceKey = fenceKey;
        this.currentState = currentState;
    }

    public static FenceState extract(Intent intent) {
        return new FenceState(intent.getStringExtra("fenceKey"), intent.getIntExtra("currentState", UNKNOWN));
    }

    public String getFenceKey() {
        return fenceKey;
    }

    public int getCurrentState() {
        return currentState;
    }
}
