/*
 * Feeds the Android search box with profile suggestions. query loads all profiles from
 * ProfileStore, filters them by the text typed so far and returns a MatrixCursor in the columns
 * SearchManager expects. The write methods do nothing.
 */
package com.brirotix.volumebutler.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.model.Profile;

import java.util.List;
import java.util.Locale;

public class SearchProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final List<Profile> profileList = ProfileStore.getProfiles(this.getContext());
        // The typed text follows search_suggest_query in the uri; without it every profile is
        // suggested, else those whose name contains it, ignoring case.
        final String typed = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase(Locale.getDefault()) : "";
        // SearchManager reads these columns: a row id, the text shown, and extra data handed to
        // the search intent. Here that extra data is the profile id, so picking a suggestion
        // passes that id on.
        final String[] dbFields = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA};
        // The full profile count is only an initial capacity; the cursor may end up holding fewer
        // rows.
        final MatrixCursor cursor = new MatrixCursor(dbFields, profileList.size());
        // Counts matched rows only, so ids run 0, 1, 2 without gaps. For profiles Work, Night and
        // Weekend with typed text w, only Work and Weekend match, and they get ids 0 and 1.
        int index = 0;
        for (final Profile profile : profileList) {
            if (!profile.name.toLowerCase(Locale.getDefault()).contains(typed)) continue;
            cursor.newRow()
                    .add(index++)
                    .add(profile.name)
                    .add(profile.id);
        }

        // Places the cursor on the first row; with no matches it stays before the first row.
        cursor.moveToFirst();
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is declared for suggestion uris.
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
