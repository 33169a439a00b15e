package com.pavelsikun.vintagechroma.colormode;

/**
 * Stand-in for vintage-chroma's colour modes (com.pavelsikun:vintage-chroma is not served); only
 * the mode the app uses: four channels, alpha, red, green and blue.
 */
public enum ColorMode {
    /**
     * The library also offers other modes, such as RGB and HSV.
     */
    ARGB
}
