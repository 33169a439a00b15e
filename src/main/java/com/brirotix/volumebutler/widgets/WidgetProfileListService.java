/*
 * Answers each widget list adapter request with a new ProfileListFactory built on the application
 * context, without reading the request intent.
 */
package com.brirotix.volumebutler.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

/** Starts the service for binding {@link ProfileListFactory} */
public class WidgetProfileListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ProfileListFactory(getApplicationContext());
    }
}
