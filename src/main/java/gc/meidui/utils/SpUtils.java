/*
 * Reads and writes strings in the private "config" preferences file, which is separate from the
 * files CommonUtil and GCSys use.
 */
package gc.meidui.utils;

import android.content.Context;

/**
 * Plain string settings in the app's SharedPreferences.
 */
public class SpUtils {
    private static final String PREFS_NAME = "config";

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back when the key was never stored or has been removed.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
