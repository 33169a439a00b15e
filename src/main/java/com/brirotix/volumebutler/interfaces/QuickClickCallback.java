/*
 * Reports a clicked QuickItem to the implementer through onItemClicked.
 */
package com.brirotix.volumebutler.interfaces;

import com.brirotix.volumebutler.resource.QuickItem;

public interface QuickClickCallback {

    void onItemClicked(QuickItem item);

}
