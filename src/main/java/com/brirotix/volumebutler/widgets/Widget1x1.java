/*
 * Renders the small home-screen widget. Every broadcast makes onReceive look up all widget ids of
 * this provider and redraw them before passing the intent to the framework. For update broadcasts,
 * the framework then calls onUpdate, which redraws the given ids again. Both paths share
 * updateWidgets, which builds one RemoteViews, runs the renderer setup for each id and pushes the
 * result.
 */
package com.brirotix.volumebutler.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;

public class Widget1x1 extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // Finds every placed instance of this provider class, not only the ids carried by the
        // intent.
        ComponentName thisWidget = new ComponentName(context, getClass());

        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        updateWidgets(context, appWidgetManager, allWidgetIds);

        // For update broadcasts, AppWidgetProvider.onReceive calls onUpdate, so those widgets are
        // redrawn a second time.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // A single RemoteViews object is reused for every id, with the per-widget setup run again
        // on it before each push.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);

        // The colour is read once per call and used for all ids.
        int color = WidgetRenderer.getColor(context);

        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            WidgetRenderer.setupSmallViews(context, views);
            WidgetRenderer.setupSmallWidget(context, views, appWidgetId);
            WidgetRenderer.applyColor(views, color);

            // Pushes the views built up to this point for this id.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
