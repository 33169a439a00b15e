package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for android-spinnerwheel's vertical wheel (library not served); see AbstractWheel. */
public class WheelVerticalView extends AbstractWheel {

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
