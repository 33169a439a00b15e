/*
 * Narrows the notification wizard to a single page holding only the notification settings
 * fragment. All other behaviour is inherited from X_CreateNotificationActivity.
 */
package com.brirotix.volumebutler.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brirotix.volumebutler.fragments.X_CreateFragment_NotificationSettings;

import java.util.HashMap;

public final class X_EditNotificationActivity extends X_CreateNotificationActivity {
    private HashMap viewCache;

    @Override
    public Fragment[] createFragments() {
        Fragment[] array = new Fragment[1];
        array[0] = X_CreateFragment_NotificationSettings.newInstance(getEventType(), getItem());
        return array;
    }

    @Override
    public View findCachedView(int i) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(i);

        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public int getPageCount() {
        // Must match the one-element array from createFragments.
        return 1;
    }
}
