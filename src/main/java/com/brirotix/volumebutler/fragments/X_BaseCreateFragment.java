/*
 * Gives each wizard page its mode and the item being edited from the fragment arguments, before
 * the page builds any views.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brirotix.volumebutler.model.Base;

/**
 * Base of the wizard pages: eventType (1 new, 2 edit) and the edited item, read from the
 * arguments "eventType" and "item" as soon as the page is attached.
 */
public class X_BaseCreateFragment<T extends Base> extends Fragment {

    public int eventType = 0;
    public T item;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave eventType 0 and item null; the cast is unchecked, so an item
            // of the wrong class fails only where item is used.
            eventType = args.getInt("eventType", 0);
            item = (T) args.getParcelable("item");
        }
        super.onAttach(context);
    }
}
