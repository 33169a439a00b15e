/*
 * Exposes stored profiles to other components as a read-only content provider. query hands its
 * arguments to ProfileStore.query with the provider's context and ignores the uri. insert, delete
 * and update change nothing and report null or zero rows.
 */
package com.brirotix.volumebutler.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirotix.volumebutler.storage.ProfileStore;

public class ProfilesProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returning true tells Android the provider started; it needs no setup.
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        return ProfileStore.query(this.getContext(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(final Uri uri) {
        // A dir MIME type, which marks that queries return a set of profile rows.
        return "vnd.android.cursor.dir/vnd.com.brirotix.volumebutler.profile";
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
