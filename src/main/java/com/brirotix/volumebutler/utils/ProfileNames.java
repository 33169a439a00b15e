/*
 * Turns profile ids into names and icons for lists, notifications and the watch. The id is looked
 * up in ProfileStore, the icon name is resolved to a drawable resource through CurrentProfile, and
 * the drawable is mutated and tinted; drawableToBitmap turns it into a bitmap where one is needed.
 * Missing profiles give "" names and missing icons give null, so callers must handle a null
 * drawable.
 */
package com.brirotix.volumebutler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;

/**
 * Names and icons of stored profiles; icons are the shared library's `zz_ic_*` drawables, by name.
 */
public final class ProfileNames {

    private ProfileNames() {
    }

    /** The profile's name, "" if it is not stored. */
    public static String getName(Context context, String profileId) {
        Profile profile = ProfileStore.getProfile(context, profileId);
        return profile == null || profile.name == null ? "" : profile.name;
    }

    /** The profile's icon name, "" if it is not stored. */
    public static String getIconName(Context context, String profileId) {
        Profile profile = ProfileStore.getProfile(context, profileId);
        return profile == null || profile.icon == null ? "" : profile.icon;
    }

    /** The icon drawable of that name, or null if there is none. */
    public static Drawable getProfileIcon(Context context, String iconName) {
        int resId = CurrentProfile.getIconResource(context, iconName);
        // mutate gives this drawable its own state, so the color filter set later does not tint
        // other users of the same icon resource.
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId).mutate();
    }

    /** The icon of that name tinted with color, or null. */
    public static Drawable getIconDrawable(Context context, String iconName, int color) {
        Drawable drawable = getProfileIcon(context, iconName);
        if (drawable != null) {
            // SRC_IN keeps the icon's shape from its alpha and fills that shape with color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /** The stored profile's icon tinted with color, or null. */
    public static Drawable getIcon(Context context, String profileId, int color) {
        return getIconDrawable(context, getIconName(context, profileId), color);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable backed by a bitmap hands back its own bitmap instead of drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so width and height are raised to at least
        // 1; a plain color drawable becomes a 1x1 bitmap. The drawable keeps the bounds set below.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
