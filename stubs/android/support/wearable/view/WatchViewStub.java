/*
 * Stand-in for com.google.android.support:wearable's WatchViewStub (not served): inflates its
 * app:rectLayout (or app:roundLayout) into itself once attached, then tells the listener.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {
    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int layout;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // Keeps whichever of the two attributes appears first, where the library chooses by
            // whether the screen is round.
            if (layout == 0 && attrs.getAttributeName(i).matches("rectLayout|roundLayout")) {
                layout = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layout != 0 && getChildCount() == 0) {
            LayoutInflater.from(getContext()).inflate(layout, this);
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }
}
