/*
 * Every method has an empty default body, so a screen overrides only the actions it supports and a
 * call to any other does nothing.
 */
package com.brirotix.volumebutler.listeners;

/** Actions a list screen may offer; each screen overrides the ones it has. */
public interface ItemActions {
    default void onEmptyAction() {}

    default void requestAccessibility() {}

    default void requestLocationPermission() {}

    default void onContentReady() {}

    default void onNotificationAccessRequested() {}

    default void onPermissionRevoked() {}
}
