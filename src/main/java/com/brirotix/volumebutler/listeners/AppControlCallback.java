/*
 * One call carries an app's label, its package and whether it is now chosen.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the app-control app picker. */
public interface AppControlCallback {
    void onAppControlSelected(String label, String packageName, boolean selected);
}
