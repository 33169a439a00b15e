/*
 * Returning false means the key was not consumed and is left to the host.
 */
package com.brirotix.volumebutler.listeners;

/** A section that may consume the back key; true when it did. */
public interface BackPressHandler {
    boolean onBackPressed();
}
