/*
 * Passes the context and orientation unchanged to DividerItemDecoration, which draws the theme's
 * list divider between rows.
 */
package com.brirotix.volumebutler.decorations;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/** A divider line between list rows (orientation as LinearLayoutManager). */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
