/*
 * The first colorIt overload draws a lettered circle from scratch. The other overloads recolor an
 * existing bitmap or drawable with a SRC_IN filter, which keeps each pixel's alpha and replaces
 * its color, so transparent areas stay transparent. The resource overload loads through
 * ContextCompat and hands off to the drawable overload.
 */
package com.brirotix.volumebutler.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Tints icons with one color.
 */
public class ColorUtil {
    /**
     * Side of the square letter bitmap in pixels; the circle radius and the text size are both
     * half of it, 96.
     */
    private static final int LETTER_ICON_SIZE = 192;

    /**
     * A round icon in the color with the text's first letter in white on it (no letter for empty
     * text).
     */
    public static Drawable colorIt(int color, String text) {
        Bitmap bitmap = Bitmap.createBitmap(LETTER_ICON_SIZE, LETTER_ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(LETTER_ICON_SIZE / 2f, LETTER_ICON_SIZE / 2f, LETTER_ICON_SIZE / 2f, paint);
        if (text != null && !text.trim().isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(LETTER_ICON_SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is trimmed first, so "  ann" gives "A"; toUpperCase uses the default
            // locale.
            String letter = text.trim().substring(0, 1).toUpperCase();
            // Moves the baseline so the glyph box is centred vertically. ascent is negative, so
            // with an ascent of -90 and a descent of 24 the baseline is 96 + 33 = 129.
            float y = LETTER_ICON_SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letter, LETTER_ICON_SIZE / 2f, y, paint);
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /** A copy of the bitmap with every visible pixel in the color. */
    public static Bitmap colorIt(int color, Bitmap source) {
        // The source is left unchanged; the result always has the source's size and the ARGB_8888
        // config.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The drawable, mutated so other users of the same resource keep their color, in the color. */
    public static Drawable colorIt(int color, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    /** The drawable resource in the color. */
    public static Drawable colorIt(Context context, int color, int drawableRes) {
        // A resource that loads as null comes back as null through the null check of the drawable
        // overload.
        return colorIt(color, ContextCompat.getDrawable(context, drawableRes));
    }
}
