package com.brirotix.volumebutler.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.receivers.WidgetProfileApplyReceiver;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * Widget provider that provides a {@link ProfileListFactory} to display the profile list
 */
public class WidgetProfileListProvider extends AppWidgetProvider {
    /** Update a widget's view and header */
    private void updateWidgets(Context context, AppWidgetManager widgetManager, Intent intent) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_profile_list);

        // bind the current profile if that's set
        bindLastProfile(context, views);

        Intent adapter = new Intent(context, WidgetProfileListService.class);
        // give the adapter intent a data URI built from the intent itself
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));

        // bind list view to the list service, with a broadcast template for clicks on list items
        views.setRemoteAdapter(R.id.listView, adapter);
        // Clicks on list items merge their fill-in intent into this broadcast template. With
        // request code 0 and FLAG_UPDATE_CURRENT, every rebuild reuses one PendingIntent and
        // replaces its extras.
        views.setPendingIntentTemplate(R.id.listView, PendingIntent.getBroadcast(context, 0, new Intent(context, WidgetProfileApplyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));

        WidgetRenderer.setupProfileView(context, views, R.id.lastProfile);

        // Updating by component name pushes the same views to every placed instance of this
        // widget.
        ComponentName me = new ComponentName(context.getPackageName(), getClass().getName());
        widgetManager.updateAppWidget(me, views);

        // Only a profile-change broadcast reloads the list rows. Other calls, including onUpdate's
        // null intent, rebind the views without refetching data.
        if (intent != null && "com.brirotix.volumebutler.PROFILE_CHANGED_BROADCAST".equals(intent.getAction())) {
            // reload the list
            widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(me), R.id.listView);
        }
    }

    /** Show the last active profile's icon in the widget, or hide it when there is none */
    private void bindLastProfile(Context context, RemoteViews views) {
        if (views == null) {
            return;
        }

        final String lastProfile = CurrentProfile.getCurrentId();
        final String strLastProfile = ProfileNames.getName(context, lastProfile);
        // A null or empty name, such as no current profile or an unknown id, hides the icon.
        // INVISIBLE keeps its space in the layout.
        if (!TextUtils.isEmpty(strLastProfile)) {
            views.setImageViewBitmap(R.id.lastProfile, WidgetRenderer.toBitmap(ProfileNames.getIcon(context, lastProfile, Color.WHITE)));
            views.setViewVisibility(R.id.lastProfile, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.lastProfile, View.INVISIBLE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // This runs for every broadcast, after super.onReceive. An update broadcast therefore
        // renders twice: once through onUpdate, once here.
        updateWidgets(context, AppWidgetManager.getInstance(context), intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager widgetManager, int[] appWidgetIds) {
        super.onUpdate(context, widgetManager, appWidgetIds);
        updateWidgets(context, widgetManager, null);
    }

}
