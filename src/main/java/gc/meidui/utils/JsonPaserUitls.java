/*
 * One lazily created shared instance reads a raw resource as UTF-8 text and hands it to a new
 * Gson, which builds the target object. Try-with-resources closes the reader whether parsing
 * succeeds or not.
 */
package gc.meidui.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Parses JSON bundled as raw resources with Gson.
 */
public class JsonPaserUitls {
    private static JsonPaserUitls instance;

    public static JsonPaserUitls getInstance() {
        if (instance == null) {
            instance = new JsonPaserUitls();
        }
        return instance;
    }

    /**
     * Parses the raw resource into type, or into clazz when type is null; null when the resource
     * cannot be read.
     */
    public Object parserLocalJson(Context context, int rawId, Class<?> clazz, Type type) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8")) {
            // Pass a Type, such as a TypeToken's, for generic targets like lists; clazz is used
            // only when type is null.
            return new Gson().fromJson(reader, type != null ? type : clazz);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
