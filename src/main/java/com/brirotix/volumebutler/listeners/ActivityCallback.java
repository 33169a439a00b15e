/*
 * Lets a fragment set the screen title and work on the activity's toolbar.
 */
package com.brirotix.volumebutler.listeners;

import android.support.v7.widget.Toolbar;

/** The activity hosting a PrimaryFragment: its title and toolbar. */
public interface ActivityCallback {
    void setTitle(CharSequence title);

    Toolbar getToolbar();
}
