/*
 * Handles a start request for a 4x1 profile widget. It reads the button and widget ids from the
 * intent extras and applies the profile stored for that pair, if there is one. It then redraws
 * that widget with WidgetRenderer in the same order as WidgetProfiles4x1 and stops itself.
 */
package com.brirotix.volumebutler.widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

public class WidgetServiceProfiles extends Service {
    
    /**
     * Both ids are fields, so a start intent without extras keeps whatever values this instance
     * already holds: -1 and 0 on its first start.
     */
    int buttonId = -1;
    int appWidgetId = 0;

    public WidgetServiceProfiles() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_profiles_4x1);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing "buttonID" key yields -1, so no profile is applied; the widget is only
            // redrawn.
            buttonId = bundle.getInt("buttonID", -1);
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (buttonId != -1) {
            String profileID = Preferences.getInstance().getString(String.valueOf(appWidgetId) + "||" + String.valueOf(buttonId), "");
            if (!TextUtils.isEmpty(profileID)) {
                final ProfileApplier profileApplier = new ProfileApplier();
                profileApplier.apply(profileID, ProfileConstants.getDefaultEventType(), ProfileConstants.ApplyMode.NONE);
            }
        }
        WidgetRenderer.bindButtons(getApplicationContext(), views, appWidgetId);
        WidgetRenderer.applyLayoutSettings(getApplicationContext(), views, appWidgetId, WidgetRenderer.loadLayoutSettings(getApplicationContext()));
        WidgetRenderer.applyStyle(views, WidgetRenderer.loadStyle(getApplicationContext()));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // onStartCommand runs synchronously on the main thread, so the service can stop right
        // after pushing the views. START_NOT_STICKY keeps the system from restarting it without an
        // intent if it is killed.
        stopSelf();
        return Service.START_NOT_STICKY;

    }
}
