package com.ralberex.mediotiempo.util;

/**
 * App-wide constant values.
 */
public class Properties {

    /**
     * Colours of the pull-to-refresh circle of every list: the app's primary, dark and accent
     * colours (res/values/colors.xml).
     */
    public static final int[] SWIPE_LAYOUT_COLORS = {0xFF1B5E20, 0xFF0D3B12, 0xFFF9A825};
}
