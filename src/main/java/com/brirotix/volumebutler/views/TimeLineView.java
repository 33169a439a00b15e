/*
 * Draws a horizontal 24-hour timeline: a baseline at one quarter of the view height, with 25 tick
 * marks hanging below it, one for each hour from 0 to 24. All four constructors set up the shared
 * paint and the three pixel sizes in the same way. onSizeChanged stores the size and baseline
 * height, and onDraw reads them on every draw. Hours 1, 12 and 23 get long ticks and the rest get
 * short ones. The first and last ticks, plus hours 1, 12 and 23, are moved by half a stroke width;
 * the other ticks are centred on their hour.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.resource.ViewExtensionsKt;

public final class TimeLineView extends View {

    public TimeLineView(Context context) {
        super(context);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.menu_text));
        strokeWidth = ViewExtensionsKt.DP(getContext(), 2.0f);
        shortTickLength = ViewExtensionsKt.DP(getContext(), 12.0f);
        longTickLength = ViewExtensionsKt.DP(getContext(), 20.0f);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.menu_text));
        strokeWidth = ViewExtensionsKt.DP(getContext(), 2.0f);
        shortTickLength = ViewExtensionsKt.DP(getContext(), 12.0f);
        longTickLength = ViewExtensionsKt.DP(getContext(), 20.0f);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.menu_text));
        strokeWidth = ViewExtensionsKt.DP(getContext(), 2.0f);
        shortTickLength = ViewExtensionsKt.DP(getContext(), 12.0f);
        longTickLength = ViewExtensionsKt.DP(getContext(), 20.0f);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.menu_text));
        strokeWidth = ViewExtensionsKt.DP(getContext(), 2.0f);
        shortTickLength = ViewExtensionsKt.DP(getContext(), 12.0f);
        longTickLength = ViewExtensionsKt.DP(getContext(), 20.0f);
    }

    /**
     * One Paint object is reused for every draw; the constructors set its cap and colour, and
     * onDraw sets its stroke width each time.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float viewWidth;
    private float viewHeight;
    private float strokeWidth;
    private float shortTickLength;
    private float longTickLength;
    /**
     * Y coordinate of the baseline, kept at height / 4 by onSizeChanged; for h = 100 px it is 25
     * px. It stays 0 until the first size change.
     */
    private float centerY;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored as floats so that onDraw can divide them without integer truncation.
        viewWidth = w;
        viewHeight = h;
        centerY = viewHeight / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Applied on each draw so the stroke always matches the strokeWidth field computed in the
        // constructor.
        paint.setStrokeWidth(strokeWidth);

        if (canvas != null) {
            canvas.drawLine(0f, centerY, viewWidth, centerY, paint);
        }

        // Spacing stays 0 while the width is still 0, so every tick is drawn at x = 0 until the
        // view has been laid out.
        float spacing = 0f;
        if (viewWidth != 0f) {
            // 24 equal gaps give 25 tick positions; for example, a width of 480 px gives a spacing
            // of 20 px, which puts hour 12 at x = 240.
            spacing = (viewWidth / ((float) 24));
        }

        // One tick per hour, 0 to 24 inclusive
        for (int hour = 0; hour <= 24; hour++) {
            // Hour 24 lands exactly on viewWidth, the right edge of the view.
            float x = (spacing * (float) hour);

            switch (hour) {
                case 0: {
                    if (canvas != null) {
                        // With BUTT caps, a line of width w centred at x covers x ± w/2. Shifting
                        // the first tick right by w/2 keeps the whole stroke inside [0, w] instead
                        // of cutting half of it off at the left edge.
                        canvas.drawLine(x + (strokeWidth / 2f), centerY, x + (strokeWidth / 2f), centerY + shortTickLength, paint);
                    }
                    break;
                }
                case 23: {
                    if (canvas != null) {
                        // Hour 23 gets a long tick that is moved left by half a stroke instead of
                        // right.
                        canvas.drawLine(x - (strokeWidth / 2f), centerY, x - (strokeWidth / 2f), centerY + longTickLength, paint);
                    }

                    break;
                }

                case 24: {
                    if (canvas != null) {
                        // Moved left by half a stroke so the last tick fills [viewWidth − w,
                        // viewWidth] and is not clipped at the right edge. With w = 4 px and width
                        // 480, it is drawn at x = 478.
                        canvas.drawLine(x - (strokeWidth / 2f), centerY, x - (strokeWidth / 2f), centerY + shortTickLength, paint);
                    }

                    break;
                }

                case 1: {
                    if (canvas != null) {
                        // Hour 1 gets a long tick moved right by half a stroke; with spacing 20
                        // and w = 4, it is drawn at x = 22.
                        canvas.drawLine(x + (strokeWidth / 2f), centerY, x + (strokeWidth / 2f), centerY + longTickLength, paint);
                    }

                    break;
                }

                case 12: {
                    if (canvas != null) {
                        // Hour 12 gets a long tick, moved right by half a stroke like hour 1.
                        canvas.drawLine(x + (strokeWidth / 2f), centerY, x + (strokeWidth / 2f), centerY + longTickLength, paint);
                    }
                    break;
                }

                default: {
                    if (canvas != null) {
                        // Every hour not listed above is a short tick centred exactly on its hour
                        // position.
                        canvas.drawLine(x, centerY, x, centerY + shortTickLength, paint);
                    }
                }
            }
        }

    }
}
