package com.pavelsikun.vintagechroma;

/**
 * Stand-in for vintage-chroma's callback (not served): the colour chosen with OK.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
