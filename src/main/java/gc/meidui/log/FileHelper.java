/*
 * Every overload ends in appendContent2file(File, String), which creates any missing parent
 * directories and appends the text in UTF-8. The dir and postFix overload names the file by the
 * current date, so writes on the same day go to one file.
 */
package gc.meidui.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Appends text to log files, creating their directories. A write that fails is only reported to
 * the console.
 */
public class FileHelper {

    public static void appendContent2file(String path, String content) {
        appendContent2file(new File(path), content);
    }

    /**
     * Appends to the day's file in dir, named like 2016-08-12_wsmsg.txt for postFix "_wsmsg.txt".
     */
    public static void appendContent2file(String dir, String postFix, String content) {
        appendContent2file(new File(dir, DateUtil.getFormatTime(DateUtil.DEFAULT_DATE_PATTERN) + postFix), content);
    }

    public static void appendContent2file(File file, String content) {
        File parent = file.getParentFile();
        // A bare file name has no parent, so no directory is made and the path resolves against
        // the working directory.
        if (parent != null) {
            parent.mkdirs();
        }
        // true opens the file in append mode; try-with-resources closes the writer and its stream
        // even when write throws.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
