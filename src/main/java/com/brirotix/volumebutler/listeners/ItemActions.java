package com.brirotix.volumebutler.listeners;

/** Actions a list screen offers from its banner and empty view. */
public interface ItemActions {
    void requestLocationPermission();

    void onContentReady();
}
