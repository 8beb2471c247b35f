package gc.meidui.exception;

import android.content.Context;
import android.text.TextUtils;

import gc.meidui.utils.LogFileUtils;

/**
 * 通过Catch捕获异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;

    /**
     * Default UncaughtException handler of current thread.
     * 1.保存系统默认的uncaughtException处理程序(通常是由ADT/DDMS指定的处理程序)。
     * 2.设定CrashHandler 为应用程序的默认处理程序： Thread.setDefaultUncaughtExceptionHandler(this)
     */
    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    /**
     * Construction method
     */
    private CrashHandler(Context cxt) {
        // The previous default handler is saved first, then this one is installed. This happens in
        // the constructor, so create() is what activates it.
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 实例化 CrashHandler类
     */
    public static synchronized CrashHandler create(Context cxt) {
        // 判断是否重复实例化
        if (instance == null) {
            // Only the first call constructs and installs the handler. Later calls return the same
            // instance and ignore the context.
            instance = new CrashHandler(cxt);
        }
        return instance;
    }

    /**
     *  当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Only a non-empty message is logged. An exception with a null message writes nothing, and
        // any exception thrown while logging is swallowed.
        if (null != ex){
            try{
                String strError = ex.getMessage();
                if (null != strError){
                    if (!TextUtils.isEmpty(strError)){
                        LogFileUtils.logError(strError);
                    }
                }
            } catch (Exception ex1) {

            }
        }
        // Then hands the exception on to the saved default handler, which ends the process as the
        // system does for any crash.
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        }
    }
}
