/*
 * Opens outside pages with ACTION_VIEW intents carrying FLAG_ACTIVITY_NEW_TASK, so any Context,
 * not only an Activity, can start them. The help page's address comes from a string resource. When
 * no app can handle an intent, a warning is logged instead of an exception escaping.
 */
package com.brirotix.volumebutler.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brirotix.volumebutler.R;

/** Outside pages the drawer and the rating dialog open. */
public final class AppLinks {

    private AppLinks() {
    }

    public static void openHelp(Context context) {
        open(context, Uri.parse(context.getString(R.string.help_url)));
    }

    /** The app's store page, in the store app if there is one, else in the browser. */
    public static void openRatingPage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No app handles the market scheme, so the same package id is opened as a web address.
            // If nothing opens that either, open only logs a warning.
            open(context, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
    }

    private static void open(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.warn("No app opens " + uri);
        }
    }
}
