/*
 * Gives every row the same margin on all four sides, read once from a dimension resource as whole
 * pixels. Neighboring rows both add the offset, so the gap between two rows is twice the value;
 * for example, 8px becomes 16px.
 */
package com.brirotix.volumebutler.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even spacing around every list row, from a dimension resource. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public ItemOffsetDecoration(Context context, int dimenRes) {
        offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
