/*
 * Supplies the rows of a collection widget from the stored profiles. The list is reloaded from
 * ProfileStore whenever the host reports a data change, and each row is built on demand from that
 * snapshot. Rows bind no click of their own. Each row carries only a fill-in intent with the
 * profile id, which the host merges into the pending-intent template set on the list.
 */
package com.brirotix.volumebutler.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the profile-list widget: each stored profile's icon and name; a row's fill-in intent
 * carries the profile id to WidgetProfileApplyReceiver.
 */
public class ProfileListFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * The extra key under which a row's fill-in intent carries the profile id; the receiving side
     * must read this same key.
     */
    public static final String EXTRA_PROFILE_ID = "profileId";

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before the first onDataSetChanged. Reloads replace the
     * whole list rather than editing it.
     */
    private List<Profile> profiles = new ArrayList<>();

    public ProfileListFactory(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Replaces the snapshot that getCount and getViewAt read, so storage changes show only
        // after the next call.
        profiles = ProfileStore.getProfiles(context);
    }

    @Override
    public void onDestroy() {
        profiles.clear();
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The host asks for positions from 0 to getCount() - 1 of the current snapshot.
        Profile profile = profiles.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_profile_list_item);
        row.setTextViewText(R.id.widget_row_name, profile.name);
        // The icon is always drawn in white here, whatever the widget colour settings are.
        // toBitmap passes null on when there is no drawable.
        row.setImageViewBitmap(R.id.widget_row_icon, WidgetRenderer.toBitmap(ProfileNames.getIconDrawable(context, profile.icon, Color.WHITE)));
        row.setOnClickFillInIntent(R.id.widget_row, new Intent().putExtra(EXTRA_PROFILE_ID, profile.id));
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, and with hasStableIds false the host does not keep them across
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
