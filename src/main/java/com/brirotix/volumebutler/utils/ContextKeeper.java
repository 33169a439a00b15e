/*
 * Captures the Context that the system hands to this ContentProvider when it creates it, and keeps
 * it in a static field. Code that has no Context of its own can then reach it through
 * getAppContext. The provider serves no data: each query, insert, update, delete and getType call
 * only rejects a null uri and returns 0 or null. getAppContext works only after onCreate has run.
 */
package com.brirotix.volumebutler.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

/**
 * Provider that only captures the application context when it is created.
 */
public final class ContextKeeper extends ContentProvider {
    public static Context appContext;

    /**
     * When onCreate has not yet stored a context, this throws Kotlin's uninitialized-property
     * exception instead of returning null.
     */
    public static final Context getAppContext() {
        Context ctx = appContext;
        if (ctx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }

        return ctx;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // The field is static, so this one context outlives the call and is shared by every caller
        // of getAppContext.
        appContext = context;
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        return 0;
    }
}
