/*
 * getSelectedPackage exposes the current choice; a tap reports the label, the package and the row
 * position.
 */
package com.brirotix.volumebutler.listeners;

/** A single-choice app list: the chosen package, and the row tapped. */
public interface SelectionListener {
    String getSelectedPackage();

    void onSelected(String label, String packageName, int position);
}
