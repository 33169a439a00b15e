/*
 * Stand-in for com.google.android.support:wearable's WearableRecyclerView (not served): a
 * vertical RecyclerView; centerEdgeItems pads it so the first and last rows can reach the middle,
 * the offsetting helper lays each row out. Bezel gestures keep their settings only (no device).
 */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableRecyclerView extends RecyclerView {
    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }

    private boolean centerEdgeItems;
    private boolean circularScrolling;
    private float bezelWidth;
    private float scrollDegreesPerScreen;
    private OffsettingHelper offsettingHelper;

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public void onLayoutChildren(Recycler recycler, State state) {
                super.onLayoutChildren(recycler, state);
                // Rows are offset only on layout; the library also re-offsets them on every
                // scroll, so here rows keep their shift while scrolling.
                for (int i = 0; offsettingHelper != null && i < getChildCount(); i++) {
                    offsettingHelper.updateChild(getChildAt(i), WearableRecyclerView.this);
                }
            }
        });
    }

    public void setCenterEdgeItems(boolean centerEdgeItems) {
        this.centerEdgeItems = centerEdgeItems;
        setClipToPadding(!centerEdgeItems);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerEdgeItems) {
            // The padding is a fixed quarter of the height; the library pads by half the height
            // minus half the first row's height.
            setPadding(getPaddingLeft(), h / 4, getPaddingRight(), h / 4);
        }
    }

    public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
        this.offsettingHelper = offsettingHelper;
    }

    public void setCircularScrollingGestureEnabled(boolean enabled) {
        circularScrolling = enabled;
    }

    public void setBezelWidth(float fraction) {
        bezelWidth = fraction;
    }

    public void setScrollDegreesPerScreen(float degrees) {
        scrollDegreesPerScreen = degrees;
    }
}
