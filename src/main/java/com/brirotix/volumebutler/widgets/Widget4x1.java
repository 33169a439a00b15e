/*
 * Renders the wide home-screen widget in the same way as the small one, and also lays out a row of
 * items. Both onReceive and onUpdate load the item size from dimension resources into fields, then
 * read the accent, text and background colours once. They then run the same setup sequence for
 * each widget id and push one shared RemoteViews. onReceive redraws every id of this provider on
 * any broadcast, and onUpdate redraws only the ids it is given. For update broadcasts both run,
 * because super.onReceive dispatches to onUpdate.
 */
package com.brirotix.volumebutler.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;

public class Widget4x1 extends AppWidgetProvider {

    /**
     * Item size in pixels, filled in by loadDimensions. It is 0 until that runs, so both render
     * paths call it before setupItems.
     */
    int itemWidth;
    int itemHeight;

    public void loadDimensions(Context context) {
        Resources r = context.getResources();
        // getDimension returns pixels as a float; the cast truncates, so 47.6 px becomes 47.
        itemHeight = (int) r.getDimension(R.dimen.widget_4x1_item_height);
        itemWidth = (int) r.getDimension(R.dimen.widget_4x1_item_width);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A RemoteViews is built once per broadcast and shared by every widget id below.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName thisWidget = new ComponentName(context, getClass());

        // Collects every instance of this provider, regardless of which ids the intent names.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        // Has to run before the loop, which passes itemHeight and itemWidth to setupItems.
        loadDimensions(context);

        int color = WidgetRenderer.getColor(context);
        int textColor = WidgetRenderer.getTextColor(context);
        int backgroundColor = WidgetRenderer.getBackgroundColor(context);

        for (int i = 0; i < allWidgetIds.length; i++) {
            int appWidgetId = allWidgetIds[i];

            WidgetRenderer.setupWideViews(context, views);
            WidgetRenderer.setupWideWidget(context, views, appWidgetId);
            WidgetRenderer.applyColor(views, color);
            WidgetRenderer.applyTextColor(views, textColor);
            WidgetRenderer.setupItems(context, views, backgroundColor, itemHeight, itemWidth, true);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        // Passed to the framework after the redraw; for update broadcasts this leads on to
        // onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1);

        loadDimensions(context);

        int color = WidgetRenderer.getColor(context);
        int textColor = WidgetRenderer.getTextColor(context);
        int backgroundColor = WidgetRenderer.getBackgroundColor(context);

        // Same per-id sequence as onReceive, but only for the ids given by the framework.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            WidgetRenderer.setupWideViews(context, views);
            WidgetRenderer.setupWideWidget(context, views, appWidgetId);
            WidgetRenderer.applyColor(views, color);
            WidgetRenderer.applyTextColor(views, textColor);
            WidgetRenderer.setupItems(context, views, backgroundColor, itemHeight, itemWidth, true);

            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
