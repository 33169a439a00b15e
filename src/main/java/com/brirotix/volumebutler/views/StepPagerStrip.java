/*
 * Custom View that draws one rectangle per page in a horizontal row and colors each by its
 * position relative to the current page; touches on the row report the page under the finger.
 * setPageCount and setCurrentPage only store values and request a redraw. onDraw and pageAt each
 * derive the row's start and tab width from the gravity and padding. A change to one layout rule
 * must be copied to the other, or taps land on the wrong tab. onMeasure asks for the natural row
 * size plus padding.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.brirotix.volumebutler.R;

public class StepPagerStrip extends View {
    /**
     * Only the gravity attribute is read, at index 0 of the styled attributes.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.gravity};
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private float tabWidth;
    private float tabHeight;
    private float tabSpacing;
    /**
     * No range check is made. A value at or past pageCount paints every tab with selectedPaint,
     * and a negative one paints every tab as unselected.
     */
    private int currentPage;
    private int pageCount;
    private RectF tabRect = new RectF();
    private Paint selectedPaint;
    private Paint currentPaint;
    private Paint lastPaint;
    private Paint unselectedPaint;
    private OnPageSelectedListener onPageSelectedListener;

    public StepPagerStrip(Context context) {
        this(context, null);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        // Without a gravity attribute, the LEFT|TOP default above is kept.
        gravity = typedArray.getInteger(0, gravity);
        typedArray.recycle();

        Resources res = getResources();
        tabWidth = res.getDimensionPixelSize(R.dimen.step_pager_tab_width);
        tabHeight = res.getDimensionPixelSize(R.dimen.step_pager_tab_height);
        tabSpacing = res.getDimensionPixelSize(R.dimen.step_pager_tab_spacing);

        selectedPaint = new Paint();
        selectedPaint.setColor(res.getColor(R.color.nav_item_selected));

        currentPaint = new Paint();
        currentPaint.setColor(res.getColor(R.color.colorPrimary));

        lastPaint = new Paint();
        lastPaint.setColor(res.getColor(R.color.colorPrimary));

        unselectedPaint = new Paint();
        unselectedPaint.setColor(res.getColor(R.color.light_gray));
    }

    private int pageAt(float x) {
        if (pageCount == 0) {
            return -1;
        }

        // Natural row width is pageCount tabs plus one gap fewer than tabs. With 4 tabs of 30 px
        // and 10 px spacing that is 4 × 40 − 10 = 150.
        float totalWidth = pageCount * (tabWidth + tabSpacing) - tabSpacing;
        float startLeft = getPaddingLeft();

        boolean justified = false;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                startLeft = (getWidth() - totalWidth) / 2.0f;
                break;
            case Gravity.RIGHT:
                startLeft = getWidth() - getPaddingRight() - totalWidth;
                break;
            case Gravity.FILL_HORIZONTAL:
                justified = true;
                break;
        }

        // When justified, the width inside the padding, minus the gaps, is shared equally. Width
        // 200, padding 10 on each side, 4 pages and 10 px spacing give (200 − 20 − 30) / 4 = 37.5
        // px per tab.
        float actualTabWidth = justified ?
                (getWidth() - getPaddingRight() - getPaddingLeft() - ((pageCount - 1) * tabSpacing)) / pageCount :
                tabWidth;

        float finalLeft = startLeft + pageCount * (actualTabWidth + tabSpacing);

        // Requiring finalLeft > startLeft avoids dividing by a zero or negative span. The end is
        // open: x at finalLeft would give pageCount, past the last page.
        if (x >= startLeft && x < finalLeft && finalLeft > startLeft) {
            // The span is split evenly into pageCount slots, each a tab plus the gap after it.
            // With startLeft 0, 30 px tabs, 10 px spacing and 4 pages, finalLeft is 160, and x =
            // 75 gives 75 / 160 × 4 = 1.875, truncated to page 1.
            float progress = (x - startLeft) / (finalLeft - startLeft);
            return (int) (progress * pageCount);
        }

        return -1;
    }

    private void updateLayout() {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pageCount == 0)
            return;

        float left;
        boolean justified = false;

        float totalWidth = pageCount * (tabWidth + tabSpacing) - tabSpacing;

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.FILL_HORIZONTAL:
                // stretch the tabs over the available width, starting at the left padding
                justified = true;
            default:
                left = getPaddingLeft();
                break;
            case Gravity.CENTER_HORIZONTAL:
                left = (getWidth() - totalWidth) / 2.0f;
                break;
            case Gravity.RIGHT:
                left = getWidth() - getPaddingRight() - totalWidth;
                break;
        }

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                tabRect.top = getPaddingTop();
                break;
            case Gravity.CENTER_VERTICAL:
                // The cast applies to the difference, then integer division halves it: a 25 px
                // view with 6 px tabs puts the top at 19 / 2 = 9.
                tabRect.top = (int) (getHeight() - tabHeight) / 2;
                break;
            case Gravity.BOTTOM:
                tabRect.top = getHeight() - getPaddingBottom() - tabHeight;
                break;
        }
        tabRect.bottom = tabRect.top + tabHeight;

        float actualTabWidth = justified ?
                (getWidth() - getPaddingRight() - getPaddingLeft() - ((pageCount - 1) * tabSpacing)) / pageCount :
                tabWidth;

        for (int i = 0; i < pageCount; i++) {
            tabRect.left = left + i * (tabSpacing + actualTabWidth);
            tabRect.right = tabRect.left + actualTabWidth;

            Paint paint;

            // Tabs before the current page use the selected color and tabs after it the light gray
            // one. The current tab uses lastPaint when it is the final page and currentPaint
            // otherwise.
            if (i < currentPage) {
                paint = selectedPaint;
            } else if (i > currentPage) {
                paint = unselectedPaint;
            } else{
                if( i == pageCount -1)
                    paint = lastPaint;
                else
                    paint = currentPaint;
            }

            canvas.drawRect(tabRect, paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the natural row width and one tab height, each with padding added;
        // resolveSize then caps or replaces it according to the parent's spec.
        int width = (int) (pageCount * (tabWidth + tabSpacing) - tabSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) tabHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(
                View.resolveSize(width, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateLayout();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onPageSelectedListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Both down and move report a page. Dragging across the strip therefore calls
                    // the listener for each page the finger passes, and again for the same page on
                    // every move inside it.
                    int page = pageAt(ev.getX());
                    if (page >= 0) {
                        onPageSelectedListener.onPageSelected(page);
                    }
                    // The event is consumed even when no page is under the finger, so the view
                    // keeps receiving the rest of the gesture.
                    return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
        updateLayout();
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }
}
