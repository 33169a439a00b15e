/*
 * Shows the adapter's current item as text; setCurrentItem clamps an out-of-range index, where the
 * library's non-cyclic wheel leaves its item unchanged.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * Stand-in for android-spinnerwheel's AbstractWheel (library not served): shows the current item
 * of its adapter; a tap moves to the next item (wrapping round). Called members only.
 */
public class AbstractWheel extends TextView {

    private NumericWheelAdapter adapter;
    private int currentItem = 0;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (adapter != null) setCurrentItem((currentItem + 1) % adapter.getItemsCount());
        });
    }

    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        setTextColor(adapter.getTextColor());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize());
        setCurrentItem(currentItem);
    }

    /** Clamped to the adapter's items. */
    public void setCurrentItem(int index) {
        if (adapter != null) {
            currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
            setText(adapter.getItemText(currentItem));
        } else {
            currentItem = index;
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }
}
