/*
 * Lets a page hand a tapped quick or profile up to its activity and fetch the JSON kept for its
 * own fragment class.
 */
package com.brirotix.volumebutler.interfaces;

import com.brirotix.volumebutler.resource.ProfileItem;
import com.brirotix.volumebutler.resource.QuickItem;

/**
 * WearActivity as its pages see it.
 */
public interface FragmentToActivityCallbacks {
    void quickSelected(QuickItem item);

    void profileSelected(ProfileItem item);

    String getJsonForFragment(Class fragmentClass);
}
