package com.brirotix.volumebutler.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.brirotix.volumebutler.BackupHelper;

public class ProfilesProvider extends ContentProvider {
    private BackupHelper profileStore;

    @Override
    public boolean onCreate() {
        this.profileStore = new BackupHelper(this.getContext());
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        this.profileStore.open("ProfilesProvider:query");
        return selection != null ? this.profileStore.getProfiles(selection) : this.profileStore.getAllProfiles();
    }

    @Override
    public String getType(final Uri uri) {
        return "WHOS A KNOCKEN AT MY DOOR?";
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
