/*
 * Application subclass holding app-wide state. onCreate registers itself as the shared instance,
 * creates the WeChat API handle, hands the application context to DeviceUtils, GCSys and the
 * static context field, and installs CrashHandler. Static accessors expose that state, the
 * logged-in user cached after the first successful lookup, and the API base URL kept in memory and
 * in shared preferences. saveObject and readObject store and restore serializable objects in
 * private app files named by the caller.
 */
package gc.meidui;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import gc.meidui.entity.UserBean;
import gc.meidui.exception.CrashHandler;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.DeviceUtils;
import gc.meidui.utils.GCSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MeiduiAppManage extends Application {
    private static IWXAPI api;
    private static UserBean user;
    protected static MeiduiAppManage appContext = null;
    public final static String SEARCH_HISTORY = "searchhistory";
    public String baseUrl;

    /**
     * Returns the instance registered in onCreate; if none is registered yet, it constructs one
     * with new and keeps it.
     */
    public static MeiduiAppManage getInstance() {
        if (appContext == null) {
            appContext = new MeiduiAppManage();
        }
        return appContext;
    }

    /**
     * Stores the base URL in shared preferences and in the field, so getAPIVersion returns it at
     * once and after restarts.
     */
    public void setAPIVersion(String ver) {
        GCSys.setSharedString("API_VERSION_URL", ver);
        baseUrl = ver;
    }

    public String getAPIVersion() {
        // Lookup order is memory, then shared preferences, then the built-in default, which is
        // used only when preferences return null.
        if (baseUrl == null || TextUtils.isEmpty(baseUrl))
            baseUrl = GCSys.getSharedString("API_VERSION_URL");
        if (baseUrl == null)
            baseUrl = "https://shop.example/appv2/YOUR_APP_ID";
        return baseUrl;
    }

    /**
     * Created lazily for calls made before onCreate; onCreate replaces it with a handle built on
     * the application context.
     */
    public static IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(MeiduiAppManage.getInstance(), "YOUR_WECHAT_APP_ID", false);
        }
        return api;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getCachedUser see the running application.
        appContext = this;
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        DeviceUtils.setContext(getApplicationContext());
        context = getApplicationContext();
        GCSys.setContext(getApplicationContext());
        CrashHandler.create(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static Context context;

    /**
     * Loads the user once from the stored user id and caches it. Call clearCachedUser() to drop the
     * cache so the next call reloads.
     */
    public static UserBean getCachedUser() {
        // A null lookup result is not cached, so later calls retry until a user is found.
        if (user == null) {
            String userId = CommonUtil.getUserId(appContext);
            user = CommonUtil.getUserInfo(appContext, userId);
        }
        return user;
    }


    public static void clearCachedUser() {
        user = null;
    }

    /**
     * True when the cached user, or a fresh lookup from the stored id, is non-null.
     */
    public static boolean isLogined() {
        return (MeiduiAppManage.getCachedUser() != null);
    }


    /**
     * 保存对象
     */
    public void saveObject(Serializable ser, String file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE overwrites any earlier file of that name; IOExceptions are printed and
            // swallowed, so callers get no failure signal.
            fos = openFileOutput(file, MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) oos.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取和复原对象
     */
    public Serializable readObject(String file) {
        // Returns null for a missing file and for any read or deserialization error.
        if (!isExistDataCache(file))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = openFileInput(file);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // InvalidClassException means the stored class no longer matches the current one, so
            // the file is deleted and later reads return null at once.
            if (e instanceof InvalidClassException) {
                File data = getFileStreamPath(file);
                data.delete();
            }
        } finally {
            try {
                if (ois != null) ois.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断缓存是否存在
     */
    public boolean isExistDataCache(String cachefile) {
        boolean exist = false;
        File data = getFileStreamPath(cachefile);
        if (data.exists())
            exist = true;
        return exist;
    }

    /**
     * 清空缓存
     */
    public boolean deleteCache(String cacheFile) {
        File file = this.getFileStreamPath(cacheFile);
        // A file that does not exist counts as already deleted and yields true.
        boolean result = true;
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * 判断缓存数据是否可读
     */
    public boolean isReadDataCache(String cachefile) {
        // Performs a full deserialization just to test readability, and can delete an incompatible
        // file as a side effect.
        return readObject(cachefile) != null;
    }


}
