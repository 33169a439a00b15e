/*
 * For each page, this selects the page without animation, idles the main looper and measures and
 * lays out the whole window at exactly 320 px. It then gathers the texts of visible views depth
 * first. Each page is drawn into its own slot of one wide bitmap through a translated canvas that
 * is restored afterwards.
 */
package com.brirotix.volumebutler.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The watch apps' start (README): shows each page of the pager in turn on a 320 px square screen. */
public final class WatchScreen {

    private static final int SIZE = 320;

    private WatchScreen() {
    }

    /** Prints the texts of each page shown and saves the pages side by side as target/start-screen.png. */
    public static void show(Activity activity, ViewPager pager) throws IOException {
        View root = activity.getWindow().getDecorView();
        int pages = pager.getAdapter().getCount();
        // Each page gets one slot, so three pages make a 960 by 320 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(SIZE * pages, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int page = 0; page < pages; page++) {
            // The idle lets pending main-thread work, such as the page's fragment transactions,
            // run before layout.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, SIZE, SIZE);
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println(activity.getClass().getSimpleName() + ", page " + (page + 1) + " of " + pages + ":\n" + texts);
            canvas.save();
            canvas.translate(SIZE * page, 0);
            root.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist. The quality 100 has no effect on
        // lossless PNG, and the pager is left on its last page.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /** The texts of the views on screen (the pager's other pages lie beside it). */
    private static void collectTexts(View view, StringBuilder texts) {
        // Pages beside the current one lie outside the window, so getGlobalVisibleRect gives false
        // and their texts are skipped.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
