/*
 * Takes the chosen icon name and profile name; onDoneAction finishes the page.
 */
package com.brirotix.volumebutler.listeners;

/** The profile wizard hosting the name and icon page (Step3). */
public interface ProfileCreateHost {
    void onDoneAction();

    void setIcon(String iconName);

    void setName(String name);
}
