/*
 * Keeps a static context that setContext must fill before getScreenWdith runs; each call reads the
 * current display metrics.
 */
package gc.meidui.utils;

import android.content.Context;

/**
 * Screen facts, read through the context the application sets at start.
 */
public class DeviceUtils {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Screen width in px.
     */
    public static int getScreenWdith() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
