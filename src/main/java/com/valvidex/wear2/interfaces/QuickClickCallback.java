/*
 * Single-method callback that is called with the quick item that was clicked.
 */
package com.valvidex.wear2.interfaces;

import com.brirotix.volumebutler.resource.QuickItem;

public interface QuickClickCallback {
    void onItemClicked(QuickItem selected);
}
