/*
 * Stand-in for com.android.support:wear's WearableLinearLayoutManager (not served): a vertical
 * LinearLayoutManager (the real one also curves the rows along a round screen's edge).
 */
package android.support.wear.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WearableLinearLayoutManager extends LinearLayoutManager {
    public WearableLinearLayoutManager(Context context) {
        super(context);
    }
}
