/*
 * Exposes the profile-picker action string through a static Companion instance, which gives Java
 * callers the IntentActions.Companion.getProfilePickerAction() call shape.
 */
package com.brirotix.volumebutler.utils;

/** Intent actions the app's own screens answer to. */
public final class IntentActions {

    public static final Companion Companion = new Companion();

    private IntentActions() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** ProfilePickerActivity with this action applies the tapped profile and closes. */
        public String getProfilePickerAction() {
            return "com.brirotix.volumebutler.action.PICK_AND_APPLY_PROFILE";
        }
    }
}
