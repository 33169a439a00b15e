/*
 * Choosing an app reports its label and package; undoing a choice needs only the package.
 */
package com.brirotix.volumebutler.listeners;

/** The wizard hosting the AppPicker page. */
public interface AppSelectionCallback {
    void onAppSelected(String label, String packageName);

    void onAppDeselected(String packageName);
}
