/*
 * Keeps two stores behind static calls. Strings go to the private "gcsys" preferences file,
 * reached through the static context that setContext must fill before any string call. Objects go
 * through the application instance's readObject and saveObject, which do not use that context.
 */
package gc.meidui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import gc.meidui.MeiduiAppManage;

import java.io.IOException;
import java.io.Serializable;

/**
 * App-wide settings, in the SharedPreferences of the context the application sets at start, and
 * cached objects.
 */
public class GCSys {
    private static final String PREFS_NAME = "gcsys";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Runs on every call, so a context set later takes effect at once; with none set, string calls
     * fail.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when absent.
     */
    public static String getSharedString(String key) {
        return prefs().getString(key, null);
    }

    public static void setSharedString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The object cached under key (the application's private-file object cache), or null when
     * absent.
     */
    public static Object getSharedSerializable(String key) throws IOException, ClassNotFoundException {
        // Both checked exceptions from reading the cache pass straight to the caller.
        return MeiduiAppManage.getInstance().readObject(key);
    }

    public static void setSharedSerializable(String key, Serializable value) throws IOException {
        MeiduiAppManage.getInstance().saveObject(value, key);
    }
}
