/*
 * Each call builds one line from the current time in DateUtil's default pattern, a space, the
 * message and a newline, and hands it to FileHelper to append.
 */
package gc.meidui.utils;

import gc.meidui.MeiduiAppManage;
import gc.meidui.log.DateUtil;
import gc.meidui.log.FileHelper;

import java.io.File;

/**
 * Appends error lines to log/error.log in the app's files directory.
 */
public class LogFileUtils {

    public static void logError(String msg) {
        File file = new File(MeiduiAppManage.getContext().getFilesDir(), "log/error.log");
        FileHelper.appendContent2file(file, DateUtil.getFormatTime(DateUtil.DEFAULT_DATETIME_PATTERN) + " " + msg + "\n");
    }
}
