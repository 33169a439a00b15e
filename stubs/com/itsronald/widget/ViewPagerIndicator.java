/*
 * Stand-in for com.github.ronaldsmartin:Material-ViewPagerIndicator (not served): placed inside a
 * ViewPager as a decor view, it draws one dot per page and fills the current one.
 */
package com.itsronald.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

@ViewPager.DecorView
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.SimpleOnPageChangeListener redraw = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof ViewPager) {
            ((ViewPager) getParent()).addOnPageChangeListener(redraw);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getParent() instanceof ViewPager) {
            ((ViewPager) getParent()).removeOnPageChangeListener(redraw);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewPager pager = getParent() instanceof ViewPager ? (ViewPager) getParent() : null;
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
        for (int i = 0; i < count; i++) {
            // Dot colours and size are fixed here and the constructor reads no attributes, unlike
            // the library, whose dot colours and radius can be set in XML.
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }
}
