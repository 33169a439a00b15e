/*
 * Stand-in for com.android.support:wear's WearableRecyclerView (not served): a RecyclerView that,
 * with edge-items centering on, pads itself so the first and last rows can reach the middle.
 */
package android.support.wear.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class WearableRecyclerView extends RecyclerView {
    private boolean edgeItemsCentering;

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isEdgeItemsCenteringEnabled() {
        return edgeItemsCentering;
    }

    public void setEdgeItemsCenteringEnabled(boolean enabled) {
        edgeItemsCentering = enabled;
        setClipToPadding(!enabled);
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (edgeItemsCentering) {
            // The padding is a fixed quarter of the height; the library pads by half the height
            // minus half the first row's height.
            setPadding(getPaddingLeft(), h / 4, getPaddingRight(), h / 4);
        }
    }
}
