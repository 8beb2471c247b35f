/*
 * Gathers small app-wide helpers around one private preferences file: the current user's id, a
 * per-user JSON record, the start-tab marker and the stored version. It also has stateless checks
 * for phone numbers, connectivity and external storage. Every preference getter supplies a
 * default, so reads never fail on a missing key. Callers normally save the id first and then store
 * or look up the record under that same id.
 */
package gc.meidui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSON;

import gc.meidui.MeiduiAppManage;
import gc.meidui.entity.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The logged-in user (id and stored record), the start-tab marker, the installed version and a
 * few device checks. Values are kept in the app's SharedPreferences.
 */
public class CommonUtil {
    /**
     * All CommonUtil values share this file, separate from the GCSys and SpUtils files, so equal
     * key names there do not collide.
     */
    private static final String PREFS_NAME = "meidui_user";
    private static final String KEY_USER_ID = "userId";
    /**
     * A prefix only: the full key is the prefix plus the user id, so user "42" is stored under
     * "userInfo_42" and records for different ids coexist.
     */
    private static final String KEY_USER_INFO = "userInfo_";
    private static final String KEY_IDENTIFY = "identify";
    private static final String KEY_VERSION = "version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkPhone(String phone) {
        // matches needs the whole string to fit: "13800138000" passes, "12800138000" fails on the
        // second digit, and a 12-digit string fails on length.
        return phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when the device has no active network, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The logged-in user's id, "" when logged out.
     */
    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "");
    }

    public static void saveUserId(Context context, String userId) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following getUserId already sees the new id.
        prefs(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * The user record stored for userId, or null when there is none.
     */
    public static UserBean getUserInfo(Context context, String userId) {
        String json = prefs(context).getString(KEY_USER_INFO + userId, null);
        // saveUserInfo stores the record as fastjson text, and every call parses it back into a
        // new UserBean.
        return json == null ? null : JSON.parseObject(json, UserBean.class);
    }

    public static void saveUserInfo(Context context, String userId, UserBean user) {
        prefs(context).edit().putString(KEY_USER_INFO + userId, JSON.toJSONString(user)).apply();
    }

    public static void clearUserInfo(Context context, String userId) {
        // Only the record is removed; the stored user id stays until saveUserId changes it.
        prefs(context).edit().remove(KEY_USER_INFO + userId).apply();
    }

    /**
     * Marks the fragment the main screen opens on ("MyFragment", or "" for the default).
     */
    public static void saveIdentify(Context context, String identify) {
        prefs(context).edit().putString(KEY_IDENTIFY, identify).apply();
    }

    public static String getIdentify(Context context) {
        return prefs(context).getString(KEY_IDENTIFY, "");
    }

    /**
     * The version number stored by the last upgrade, as an integer string; "1" before any.
     */
    public static String getVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "1");
    }

    public static void setVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }

    /**
     * The current time in milliseconds, for file names such as 1406535242490.png.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static boolean isExistsSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Reads the stream to its end.
     */
    public static byte[] inputStreamToByte(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // read returns at most 4096 bytes per call and -1 at the end, so a 10,000-byte stream
        // takes at least three reads. The stream is left open for the caller to close.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return MeiduiAppManage.getContext();
    }
}
