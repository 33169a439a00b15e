/*
 * Preference that stores a color as an int, shows it as an outlined circle in its widget, and
 * opens a color-picker dialog when clicked. Construction reads XML attributes once to set the
 * dialog options, labels and starting color. setColor changes the value only after the change
 * listener accepts it, then persists it and requests a rebind. onBindView repaints the indicator
 * from the current color field on each bind, dimming it when the preference is disabled.
 */
package com.valvidex.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.valvidex.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorPickerPreference extends Preference {

    private String pickerTitle;
    private String okButtonLabel;
    private String cancelButtonLabel;

    protected boolean alphaSlider;
    protected boolean lightnessSlider;

    protected int density;
    protected WheelType wheelType;
    protected int color = 0;
    protected ImageView colorIndicator;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Multiplies each RGB channel by factor, truncates the result and keeps alpha unchanged. For
     * example, 0xFFC86432 at 0.5 becomes 0xFF643219 (200 to 100, 100 to 50, 50 to 25).
     */
    public static int adjustBrightness(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled after reading, and the finally block does this even if a
        // read throws.
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleables.ColorPickerPreference);

        try {
            // Color transparency
            alphaSlider = a.getBoolean(Styleables.ColorPickerPreference_alphaSlider, false);

            lightnessSlider = a.getBoolean(Styleables.ColorPickerPreference_lightnessSlider, false);

            // When the XML attribute is absent, density defaults to 10, wheel type to index 0 and
            // the initial color to white.
            density = a.getInt(Styleables.ColorPickerPreference_density, 10);

            wheelType = WheelType.fromIndex(a.getInt(Styleables.ColorPickerPreference_wheelType, 0));

            color = a.getInt(Styleables.ColorPickerPreference_initialColor, Color.WHITE);

            pickerTitle = a.getString(Styleables.ColorPickerPreference_pickerTitle);

            // Missing string attributes fall back to fixed English text, so the dialog builder
            // never receives a null title or button label.
            if (pickerTitle == null) {
                pickerTitle = "Choose color";
            }

            cancelButtonLabel = a.getString(Styleables.ColorPickerPreference_pickerButtonCancel);

            if (cancelButtonLabel == null) {
                cancelButtonLabel = "cancel";
            }

            okButtonLabel = a.getString(Styleables.ColorPickerPreference_pickerButtonOk);

            if (okButtonLabel == null) {
                okButtonLabel = "ok";
            }

        } finally {
            a.recycle();
        }

        // The widget layout must contain the ImageView with id color_indicator, because onBindView
        // casts and uses it without a null check.
        setWidgetLayoutResource(Layouts.color_widget);
    }

    /**
     * Changes the color value and persists it,
     * if the change listener accepts the change.
     *
     * @param color Color to set
     */
    public void setColor(final int color) {
        if (callChangeListener(color)) {
            this.color = color;

            persistInt(color);

            // notifyChanged triggers a rebind, so onBindView redraws the indicator with the new
            // color.
            notifyChanged();
        }
    }

    @Override
    protected void onBindView(View v) {
        super.onBindView(v);

        Resources r = v.getContext().getResources();

        colorIndicator = (ImageView) v.findViewById(Ids.color_indicator);

        // Reuses the layout's GradientDrawable when there is one. Otherwise it creates a new oval,
        // so any other drawable, or none, is replaced.
        Drawable drawable = colorIndicator.getDrawable();

        GradientDrawable circle;

        if (drawable != null && drawable instanceof GradientDrawable) {
            circle = (GradientDrawable) drawable;
        } else {
            circle = null;
        }

        if (circle == null) {
            circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
        }

        int color;

        // A disabled preference shows its color at half brightness; for example, white 0xFFFFFFFF
        // becomes 0xFF7F7F7F.
        if (isEnabled()) {
            color = this.color;
        } else {
            color = adjustBrightness(this.color, 0.5f);
        }

        circle.setColor(color);

        // Converts one density-independent pixel to pixels, and the cast truncates. On a 1.5x
        // screen this gives 1.5, which becomes a 1 px stroke.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());

        // The outline is 80 percent of the displayed, possibly dimmed, color, so it is never
        // brighter than the fill.
        int strokeColor = adjustBrightness(color, 0.80f);

        circle.setStroke(strokeWidth, strokeColor);

        colorIndicator.setImageDrawable(circle);
    }

    @Override
    protected void onClick() {
        // The dialog starts at the current color and uses the wheel type and density read from
        // XML.
        final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext())
                .setTitle(pickerTitle)
                .initialColor(color)
                .wheelType(wheelType)
                .density(density)
                .setPositiveButton(okButtonLabel, new PositiveClickListener(this))
                .setNegativeButton((CharSequence) cancelButtonLabel, (DialogInterface.OnClickListener) null);

        // Both flags true makes no slider call, only lightness calls lightnessSliderOnly, only
        // alpha calls alphaSliderOnly, and neither calls noSliders.
        if (alphaSlider || lightnessSlider) {
            if (!alphaSlider) {
                builder.lightnessSliderOnly();
            } else if (!lightnessSlider) {
                builder.alphaSliderOnly();
            }
        } else {
            builder.noSliders();
        }

        builder.build().show();
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Restores the saved int, using 0 if nothing is saved, or else applies the XML default.
        // Either way the value goes through setColor, so the change listener can reject it.
        setColor(restorePersistedValue ? getPersistedInt(0) : (Integer) defaultValue);
    }
}
