package com.pavelsikun.vintagechroma;

/**
 * Stand-in for vintage-chroma's indicator modes (not served); only HEX: the colour shown as #AARRGGBB.
 */
public enum IndicatorMode {
    /**
     * The library also has DECIMAL, which this stub lacks.
     */
    HEX
}
