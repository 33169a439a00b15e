/*
 * Redraws every placed widget of the app's five providers. Each provider is sent the standard
 * update broadcast with its current widget ids, so its own update code runs again with the current
 * preferences. The context comes from ContextKeeper, so the call needs no caller context once that
 * provider is set up.
 */
package com.brirotix.volumebutler.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brirotix.volumebutler.utils.ContextKeeper;

/**
 * Redraws every placed home-screen widget (e.g. after a colour change in Settings): each provider
 * gets the update broadcast for its widget ids, as the system would send it.
 */
public final class WidgetRefresher {

    /**
     * These are simple class names, resolved in this class's own package. A provider that is not
     * listed here is never refreshed.
     */
    private static final String[] PROVIDERS = {"Widget1x1", "Widget4x1", "WidgetCircles4x1", "WidgetProfiles4x1",
            "WidgetProfileListProvider"};

    private WidgetRefresher() {
    }

    public static void refreshAll() {
        Context context = ContextKeeper.getAppContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (String name : PROVIDERS) {
            ComponentName provider = new ComponentName(context, WidgetRefresher.class.getPackage().getName() + "." + name);
            int[] ids = manager.getAppWidgetIds(provider);
            // Providers with no placed widgets are skipped, so no broadcast goes out with an empty
            // id list.
            if (ids != null && ids.length > 0) {
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }
}
