/*
 * Names the event types as private ints handed out through getters, maps each type to a string
 * resource, and builds the enter/exit or connect/disconnect wording from an ApplyMode ordinal.
 * History keeps type numbers and ordinals rather than names, so the constant values and the enum
 * order are a stored contract: changing them changes what old records mean.
 */
package com.brirotix.volumebutler.model;

import android.content.Context;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.utils.CurrentProfile;

/**
 * How a profile is applied (ApplyMode) and what applied it (the event type that History keeps in
 * startVolume; the apply mode's ordinal goes in endVolume).
 */
public final class ProfileConstants {

    /**
     * Ordinals 0, 1 and 2; getDefaultEndVolume stores NONE as 2.
     */
    public enum ApplyMode {CONNECT, DISCONNECT, NONE}

    private static final int EVENT_DEFAULT = 0;
    private static final int EVENT_SHORTCUT = 1;
    private static final int EVENT_CHARGING = 2;
    private static final int EVENT_SCHEDULE = 3;
    private static final int EVENT_ALARM = 4;
    private static final int EVENT_LOCATION = 5;
    private static final int EVENT_DRIVING = 6;

    /**
     * Indexed by event type, so the array order must follow the constants 0 to 6 above.
     */
    private static final int[] EVENT_LABELS = {R.string.event_default, R.string.event_shortcut,
            R.string.event_charging, R.string.event_schedule, R.string.event_alarm,
            R.string.event_location, R.string.event_driving};

    private ProfileConstants() {
    }

    /** Applied by hand (profile list, widgets, notification bar, watch). */
    public static int getDefaultEventType() {
        return EVENT_DEFAULT;
    }

    public static int getShortcutEventType() {
        return EVENT_SHORTCUT;
    }

    public static int getChargingEventType() {
        return EVENT_CHARGING;
    }

    public static int getScheduleEventType() {
        return EVENT_SCHEDULE;
    }

    public static int getAlarmEventType() {
        return EVENT_ALARM;
    }

    public static int getLocationEventType() {
        return EVENT_LOCATION;
    }

    public static int getDrivingEventType() {
        return EVENT_DRIVING;
    }

    /**
     * This fills the event-type slot, so a profile applied by hand records type 0.
     */
    public static int getDefaultStartVolume() {
        return EVENT_DEFAULT;
    }

    public static int getDefaultEndVolume() {
        return ApplyMode.NONE.ordinal();
    }

    public static Profile getCurrentProfile() {
        return CurrentProfile.get();
    }

    /** The label of an event type, null for an unknown one. */
    public static String getEventLabel(Context context, int eventType) {
        // Example: 7 or -1 fall outside the seven labels and give null; 5 gives the location
        // label.
        if (eventType < 0 || eventType >= EVENT_LABELS.length) {
            return null;
        }
        return context.getString(EVENT_LABELS[eventType]);
    }

    /** What the apply mode meant for the event: connected, disconnected or nothing. */
    public static String getVolumeLabel(Context context, int eventType, int applyMode) {
        // Location events say enter and exit, and every other type says connect and disconnect.
        // Example: (5, 0) gives event_enter, (2, 1) gives event_disconnect, and NONE's 2 or any
        // other number gives an empty string.
        if (applyMode == ApplyMode.CONNECT.ordinal()) {
            return context.getString(eventType == EVENT_LOCATION ? R.string.event_enter : R.string.event_connect);
        } else if (applyMode == ApplyMode.DISCONNECT.ordinal()) {
            return context.getString(eventType == EVENT_LOCATION ? R.string.event_exit : R.string.event_disconnect);
        }
        return "";
    }
}
