/*
 * Draws each 4x1 profile widget instance. updateWidget can apply a profile mapped to a button,
 * then binds buttons, layout settings and style through WidgetRenderer and pushes the views for
 * one widget id. onUpdate redraws the ids the system passes in. onReceive redraws every instance
 * of this provider when the settings-changed broadcast arrives, then hands the intent to the base
 * class.
 */
package com.brirotix.volumebutler.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

/**
 * Implementation of App Widget functionality.
 */
public final class WidgetProfiles4x1 extends AppWidgetProvider {

    private void updateWidget(Context context, int buttonId, int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_profiles_4x1);

        // A value of -1 means no button was pressed, so only the redraw runs. Otherwise the
        // profile id is read under a key of widget id and button id joined by "||"; for example,
        // widget 12 and button 3 give "12||3". An empty result applies nothing.
        if (buttonId != -1) {
            String profileID = Preferences.getInstance().getString(String.valueOf(appWidgetId) + "||" + String.valueOf(buttonId), "");
            if (!TextUtils.isEmpty(profileID)) {
                final ProfileApplier profileApplier = new ProfileApplier();
                profileApplier.apply(profileID, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);
            }
        }

        WidgetRenderer.bindButtons(context, views, appWidgetId);
        // Layout settings are applied per widget id, while the style is loaded without any widget
        // id.
        WidgetRenderer.applyLayoutSettings(context, views, appWidgetId, WidgetRenderer.loadLayoutSettings(context));
        WidgetRenderer.applyStyle(views, WidgetRenderer.loadStyle(context));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.brirotix.volumebutler.SETTINGS_CHANGED_BROADCAST".equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisAppWidget = new ComponentName(context, WidgetProfiles4x1.class);
            int[] arr = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetId : arr) {
                updateWidget(context, -1, appWidgetId);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Invalid ids are skipped, so no update is pushed for
            // AppWidgetManager.INVALID_APPWIDGET_ID.
            if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) updateWidget(context, -1, appWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
