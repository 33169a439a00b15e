/*
 * Stand-in for com.google.android.support:wearable's DefaultOffsettingHelper (not served): shifts
 * each row right the further it is from the middle, so the list follows a round screen's edge.
 */
package android.support.wearable.view;

import android.view.View;

public class DefaultOffsettingHelper extends WearableRecyclerView.OffsettingHelper {
    @Override
    public void updateChild(View child, WearableRecyclerView parent) {
        float half = parent.getHeight() / 2f;
        if (half > 0) {
            float distance = Math.abs(child.getTop() + child.getHeight() / 2f - half) / half;
            child.setTranslationX(parent.getWidth() / 4f * Math.min(1f, distance * distance));
        }
    }
}
