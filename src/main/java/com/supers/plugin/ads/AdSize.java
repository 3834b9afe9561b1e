package com.supers.plugin.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸: screen figures from the system resources, since no Context reaches the callers.
 */
public class AdSize {

    /** True when the screen is wider than it is tall, as the device was held when this class loaded. */
    public static boolean isWideScreen = isHeldWide();

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** True when the screen is wider than it is tall now. */
    private static boolean isHeldWide() {
        return metrics().widthPixels > metrics().heightPixels;
    }

    /** The display density, 1.5 on hdpi. */
    public static float density() {
        return metrics().density;
    }

    /** The screen's width in pixels as the device is held upright, that is its shorter side. */
    public static int screenWidth() {
        return Math.min(metrics().widthPixels, metrics().heightPixels);
    }

    /**
     * True when the smallest screen width is at least 600 dp and the screen is wider than it is
     * tall now: the tablet layout's row is about 1.31 x screenWidth() wide and fits no other way.
     */
    public static boolean useTabletLayout() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 && isHeldWide();
    }
}
