package gc.meidui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * App-wide settings and cached objects in the SharedPreferences of the context the application
 * sets at start.
 */
public class GCSys {
    private static final String PREFS_NAME = "gcsys";
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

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
     * The object stored under key, or null when absent.
     */
    public static Object getSharedSerializable(String key) throws IOException, ClassNotFoundException {
        String data = prefs().getString(key, null);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)))) {
            return in.readObject();
        }
    }

    /**
     * Stores the object serialized, as Base64 text.
     */
    public static void setSharedSerializable(String key, Serializable value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        prefs().edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }
}
