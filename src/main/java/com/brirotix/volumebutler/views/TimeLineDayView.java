/*
 * Custom View that draws a day's schedules as thick horizontal bars across its vertical middle,
 * with the full width standing for one day. setSchedules turns the schedules for a given day into
 * TimeLineEvent segments through TimeLineEvent's companion and requests a redraw. onSizeChanged
 * records the width and height that onDraw then uses to place every bar. Each bar is painted in
 * the accent color and then capped at both ends with a thin white stroke, which separates bars
 * that touch.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.model.Schedule;
import com.brirotix.volumebutler.resource.ViewExtensionsKt;

import java.util.ArrayList;
import java.util.List;

public final class TimeLineDayView extends View {
    /**
     * Holds the minutes-to-pixels mapping; its single instance is shared by every view.
     */
    public static final Companion Companion = new Companion();
    private float viewWidth;
    private float viewHeight;
    private final float strokeWidth;
    private Paint paint;
    /**
     * Each setSchedules call replaces this list rather than adding to it.
     */
    private ArrayList<TimeLineEvent> segments;
    private final float dividerWidth;
    private int accentColor;

    public final void setSchedules(int day, List<? extends Schedule> schedules) {
        Intrinsics.checkParameterIsNotNull(schedules, "schedules");
        this.segments = TimeLineEvent.companion.fromSchedules(day, schedules);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn on the vertical center line; the stroke width set in the constructor
        // gives them their thickness, spread evenly above and below this line.
        float cy = viewHeight / (float)2;

        for (TimeLineEvent segment : this.segments) {
            // Start and duration go through the same mapping. A segment at minute 360 lasting 120
            // minutes on a 1440 px view runs from 360 px to 480 px.
            float start = Companion.toPixels(viewWidth, segment.getStart());
            float length = Companion.toPixels(viewWidth, segment.getDuration());
            this.paint.setColor(this.accentColor);
            if (canvas != null) {
                canvas.drawLine(start, cy, start + length, cy, this.paint);
            }

            // The same white paint draws both end caps, each dividerWidth long, over the ends of
            // the bar just drawn.
            this.paint.setColor(Color.WHITE);
            if (canvas != null) {
                canvas.drawLine(start, cy, start + dividerWidth, cy, this.paint);
            }

            if (canvas != null) {
                float end = start + length;
                canvas.drawLine(end - dividerWidth, cy, end, cy, this.paint);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until this runs, viewWidth is 0 and every segment maps to pixel 0.
        this.viewWidth = (float)w;
        this.viewHeight = (float)h;
    }

    /**
     * All four constructors repeat the same setup, so a change to the paint, widths or color must
     * be made in each of them.
     */
    public TimeLineDayView(Context context) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.segments = new ArrayList<>();
        this.strokeWidth = ViewExtensionsKt.DP(this.getContext(), 16);
        this.dividerWidth = ViewExtensionsKt.DP(this.getContext(), 0.5F);
        this.paint.setStrokeWidth(this.strokeWidth);
        // BUTT caps end each line exactly at its endpoints, so a bar's length matches its duration
        // and the white caps sit inside it.
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.accentColor = ContextCompat.getColor(this.getContext(), R.color.vbColorAccentSemiTransparent);
    }

    public TimeLineDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.segments = new ArrayList<>();
        this.strokeWidth = ViewExtensionsKt.DP(this.getContext(), 16);
        this.dividerWidth = ViewExtensionsKt.DP(this.getContext(), 0.5F);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.accentColor = ContextCompat.getColor(this.getContext(), R.color.vbColorAccentSemiTransparent);
    }

    public TimeLineDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.segments = new ArrayList<>();
        this.strokeWidth = ViewExtensionsKt.DP(this.getContext(), 16);
        this.dividerWidth = ViewExtensionsKt.DP(this.getContext(), 0.5F);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.accentColor = ContextCompat.getColor(this.getContext(), R.color.vbColorAccentSemiTransparent);
    }

    public TimeLineDayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.segments = new ArrayList<>();
        this.strokeWidth = ViewExtensionsKt.DP(this.getContext(), 16);
        this.dividerWidth = ViewExtensionsKt.DP(this.getContext(), 0.5F);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.accentColor = ContextCompat.getColor(this.getContext(), R.color.vbColorAccentSemiTransparent);
    }

    public static final class Companion {
        // Maps a number of minutes of a day onto the given width.
        private final float toPixels(float width, int minutes) {
            // Divides before multiplying: width 1080 and minute 720 give 1080 / 1440 × 720 = 540,
            // the middle of the view.
            return width / 1440 * (float)minutes;
        }

        private Companion() {
        }
    }
}
