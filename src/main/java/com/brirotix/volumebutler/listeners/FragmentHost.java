/*
 * A section passes its title as a string resource id and the id of its drawer item.
 */
package com.brirotix.volumebutler.listeners;

/** The activity hosting a section fragment: shows its title and marks its drawer item. */
public interface FragmentHost {
    void setTitleRes(int titleRes);

    void setContainerId(int containerId);
}
