/*
 * Tells the implementer which quick or profile item was selected, and asks it for JSON text for a
 * given class.
 */
package com.valvidex.wear2.interfaces;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;

public interface FragmentToActivityCallbacks {
    void quickSelected(QuickItem item);
    void profileSelected(ProfileItem item);
    String getJsonForFragment(Class fragmentClass);
}
