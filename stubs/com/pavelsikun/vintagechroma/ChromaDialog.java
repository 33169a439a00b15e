package com.pavelsikun.vintagechroma;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pavelsikun.vintagechroma.colormode.ColorMode;

/**
 * Stand-in for vintage-chroma's ChromaDialog (com.pavelsikun:vintage-chroma is not served): a
 * colour dialog with one slider per channel (alpha, red, green, blue), the colour as #AARRGGBB on a
 * swatch, and OK handing the colour to the listener. Only the members the app calls.
 */
public class ChromaDialog extends DialogFragment {

    private static final String ARG_COLOR = "initialColor";

    private OnColorSelectedListener listener;
    private final SeekBar[] channels = new SeekBar[4];
    private TextView indicator;

    /** The colour the sliders show now. */
    public int getColor() {
        return Color.argb(channels[0].getProgress(), channels[1].getProgress(),
                channels[2].getProgress(), channels[3].getProgress());
    }

    /** Moves the sliders to the colour (as a user would). */
    public void setColor(int color) {
        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < channels.length; i++) {
            channels[i].setProgress(values[i]);
        }
        showColor();
    }

    private void showColor() {
        int color = getColor();
        indicator.setText(String.format("#%08X", color));
        indicator.setBackgroundColor(color);
        indicator.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        indicator = new TextView(getActivity());
        indicator.setPadding(32, 32, 32, 32);
        layout.addView(indicator);
        // These are bare sliders with no channel letter or value beside them, whereas the
        // library's dialog labels each channel and shows its number.
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(getActivity());
            channels[i].setMax(255);
            channels[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(channels[i]);
        }
        setColor(getArguments() == null ? Color.WHITE : getArguments().getInt(ARG_COLOR, Color.WHITE));

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorSelected(getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private int initialColor = Color.WHITE;
        private OnColorSelectedListener listener;

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        /** Only ARGB exists here; the sliders are always alpha, red, green, blue. */
        public Builder colorMode(ColorMode mode) {
            return this;
        }

        /** Only HEX exists here. */
        public Builder indicatorMode(IndicatorMode mode) {
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = new ChromaDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_COLOR, initialColor);
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }
}
