package antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Stand-in for android-spinnerwheel's NumericWheelAdapter (library not served): the numbers
 * min..max as wheel items, with a text colour and size. Called members only.
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private int textColor = 0xFF000000;
    private int textSize = 24;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * No range check: any index yields a number, where the library returns null outside its items.
     */
    public CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
