package com.brirotix.volumebutler.listeners;

/** A section that handles Back itself; true when it did. */
public interface BackPressHandler {
    boolean onBackPressed();
}
