/*
 * Delegates to the observablescrollview library's ScrollUtils, which replaces baseColor's alpha
 * and keeps its RGB.
 */
package gc.meidui.utils;

/**
 * Scroll effect helpers.
 */
public class ScrollUtils {

    /**
     * baseColor with its alpha set from alpha (0 to 1).
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        return com.github.ksoichiro.android.observablescrollview.ScrollUtils.getColorWithAlpha(alpha, baseColor);
    }
}
