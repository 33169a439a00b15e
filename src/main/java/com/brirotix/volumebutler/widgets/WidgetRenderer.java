/*
 * Helpers that widget providers use to fill RemoteViews. Colour settings are read from Preferences
 * with fixed defaults. Drawables are turned into bitmaps before they go into the views, and taps
 * are bound as PendingIntents. The profiles widget keeps each slot's profile id under the key
 * built by slotKey; the widget setup screen writes it and applyLayoutSettings reads it back on
 * every redraw.
 */
package com.brirotix.volumebutler.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.utils.CurrentProfile;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileNames;

/**
 * Draws the home-screen widgets into RemoteViews: the current profile (1x1, 4x1, list header) and
 * the six profile slots of the profiles widget, stored under "<widgetId>||<slot>".
 */
public final class WidgetRenderer {

    /**
     * Slot n, counted from 1, maps to SLOT_VIEWS[n - 1]. Both slot loops below depend on this
     * order and on the array length.
     */
    static final int[] SLOT_VIEWS = {R.id.ib_one, R.id.ib_two, R.id.ib_three, R.id.ib_four, R.id.ib_five, R.id.ib_six};

    private WidgetRenderer() {
    }

    /**
     * The context argument is not read; the value comes only from the shared Preferences instance,
     * with white as the default.
     */
    public static int getColor(Context context) {
        return Preferences.getInstance().getInt("widgetColor", Color.WHITE);
    }

    public static int getTextColor(Context context) {
        return Preferences.getInstance().getInt("widgetTextColor", Color.WHITE);
    }

    public static int getBackgroundColor(Context context) {
        // The default is black at alpha 0x66 (102 of 255), a translucent backdrop.
        return Preferences.getInstance().getInt("widgetBackgroundColor", 0x66000000);
    }

    /** The preference key of a profiles-widget slot, e.g. "12||3". */
    public static String slotKey(int appWidgetId, int slot) {
        return appWidgetId + "||" + slot;
    }

    /** Each slot button starts WidgetServiceProfiles with its slot number and the widget id. */
    public static void bindButtons(Context context, RemoteViews views, int appWidgetId) {
        // Slots are counted from 1, and that number is what goes into buttonID.
        for (int slot = 1; slot <= SLOT_VIEWS.length; slot++) {
            Intent intent = new Intent(context, WidgetServiceProfiles.class);
            intent.putExtra("buttonID", slot);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The request code appWidgetId * 10 + slot keeps each slot's PendingIntent separate;
            // widget 12, slot 3 gives 123. PendingIntent matching ignores extras, so with equal
            // codes FLAG_UPDATE_CURRENT would leave all buttons sharing the last slot's extras.
            views.setOnClickPendingIntent(SLOT_VIEWS[slot - 1], PendingIntent.getService(context,
                    appWidgetId * 10 + slot, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** The slots' icon colour. */
    public static int loadLayoutSettings(Context context) {
        return getColor(context);
    }

    /** Shows each assigned slot's profile icon (name as description); hides empty slots. */
    public static void applyLayoutSettings(Context context, RemoteViews views, int appWidgetId, int iconColor) {
        for (int slot = 1; slot <= SLOT_VIEWS.length; slot++) {
            // A slot with no stored key reads as empty and is hidden below.
            String profileId = Preferences.getInstance().getString(slotKey(appWidgetId, slot), "");
            int view = SLOT_VIEWS[slot - 1];
            // GONE rather than INVISIBLE, so the remaining buttons close up instead of leaving
            // gaps.
            views.setViewVisibility(view, TextUtils.isEmpty(profileId) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(profileId)) {
                // The icon is tinted with the iconColor passed in, and the name becomes the
                // accessibility description.
                views.setImageViewBitmap(view, toBitmap(ProfileNames.getIcon(context, profileId, iconColor)));
                views.setContentDescription(view, ProfileNames.getName(context, profileId));
            }
        }
    }

    /** The widget's background colour. */
    public static int loadStyle(Context context) {
        return getBackgroundColor(context);
    }

    public static void applyStyle(RemoteViews views, int backgroundColor) {
        // RemoteViews calls setBackgroundColor on widget_root by reflection, so the layout must
        // contain that view.
        views.setInt(R.id.widget_root, "setBackgroundColor", backgroundColor);
    }

    /** The current profile's icon. */
    public static void setupSmallViews(Context context, RemoteViews views) {
        // The icon is drawn white so that applyColor's colour filter on widget_icon can recolour
        // it.
        views.setImageViewBitmap(R.id.widget_icon, toBitmap(ProfileNames.getIcon(context, CurrentProfile.getCurrentId(), Color.WHITE)));
    }

    /** A tap opens the app. */
    public static void setupSmallWidget(Context context, RemoteViews views, int appWidgetId) {
        // appWidgetId is not read; every small widget gets the same launcher tap.
        setupProfileView(context, views, R.id.widget_root);
    }

    /** The current profile's icon and name. */
    public static void setupWideViews(Context context, RemoteViews views) {
        setupSmallViews(context, views);
        views.setTextViewText(R.id.widget_name, CurrentProfile.getProfileName());
    }

    public static void setupWideWidget(Context context, RemoteViews views, int appWidgetId) {
        // The wide widget has the same tap behaviour as the small one.
        setupSmallWidget(context, views, appWidgetId);
    }

    public static void applyColor(RemoteViews views, int color) {
        views.setInt(R.id.widget_icon, "setColorFilter", color);
    }

    public static void applyTextColor(RemoteViews views, int color) {
        views.setTextColor(R.id.widget_name, color);
    }

    /** The icon's backdrop: a width x height plate in backgroundColor, round or square. */
    public static void setupItems(Context context, RemoteViews views, int backgroundColor, int height, int width, boolean round) {
        // Math.max keeps a zero or negative size away from createBitmap, which rejects it. The
        // plate itself is still drawn with the raw sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(backgroundColor);
        // Half the shorter side gives a circle or a pill; for example, 200 x 100 gives radius 50.
        float radius = round ? Math.min(width, height) / 2f : 0f;
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        views.setImageViewBitmap(R.id.widget_item_background, bitmap);
    }

    /** A tap on viewId opens the app at its launcher entry. */
    public static void setupProfileView(Context context, RemoteViews views, int viewId) {
        // This is null when the package has no launcher entry, and the view is then left without a
        // tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // viewId doubles as the request code, so each view gets its own PendingIntent.
            views.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, viewId, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /** The drawable as a bitmap; null for none. */
    public static Bitmap toBitmap(Drawable drawable) {
        // Keeps null from reaching drawableToBitmap; the caller's setImageViewBitmap then receives
        // null.
        return drawable == null ? null : ProfileNames.drawableToBitmap(drawable);
    }

    public static int getInnerPercentageColor(Context context) {
        return Preferences.getInstance().getInt("widgetInnerPercentageColor", Color.WHITE);
    }

    public static int getInnerBackgroundColor(Context context) {
        return Preferences.getInstance().getInt("widgetInnerBackgroundColor", 0x66000000);
    }

    public static int getInnerIconColor(Context context) {
        return Preferences.getInstance().getInt("widgetInnerIconColor", Color.WHITE);
    }

    /** The circles widget's background. */
    public static void prepareViews(Context context, RemoteViews views) {
        // The root is made transparent so only the drawn circle bitmaps show; context is not read.
        applyStyle(views, Color.TRANSPARENT);
    }

    public static void setTintedIcon(Context context, RemoteViews views, int viewId, int drawableRes, int color) {
        views.setImageViewBitmap(viewId, toBitmap(ColorUtil.colorIt(context, color, drawableRes)));
    }

    /**
     * A ring gauge: a filled inner circle in innerBackgroundColor, the track (startAngle, maxSweep)
     * in backgroundColor at half strength and the level (startAngle, sweep) in backgroundColor.
     */
    public static Bitmap createCircleBitmap(int padding, int stroke, int backgroundColor, int innerBackgroundColor,
                                            int width, int height, int startAngle, int maxSweep, int sweep) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The ring is inset by padding on every side, and the stroke is centred on this outline. A
        // stroke wider than twice the padding is therefore cut off at the bitmap edge.
        RectF ring = new RectF(padding, padding, width - padding, height - padding);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(innerBackgroundColor);
        // The paint is still in its default fill style here, so this draws the solid inner disc.
        canvas.drawOval(ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(backgroundColor);
        // setColor resets alpha, so the alpha is halved after it; an opaque colour (alpha 255)
        // gives a track at alpha 127.
        paint.setAlpha(Color.alpha(backgroundColor) / 2);
        canvas.drawArc(ring, startAngle, maxSweep, false, paint);
        // Setting the colour again restores its full alpha for the level arc.
        paint.setColor(backgroundColor);
        // A zero or negative sweep draws no level arc, which leaves only the track visible.
        if (sweep > 0) {
            canvas.drawArc(ring, startAngle, sweep, false, paint);
        }
        return bitmap;
    }
}
