package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import gc.meidui.exception.CrashHandler;
import gc.meidui.log.ExceptionLogService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The crash handler's log of uncaught exceptions and the exception log's frames. */
public class CrashLogTest extends AppTest {

    /** The app installs the handler at its start; it takes uncaught exceptions and logs each non-empty message to files/log/error.log. */
    @Test
    public void crashHandlerLogsUncaughtMessages() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        for (RuntimeException e : new RuntimeException[]{new IllegalStateException("订单数据异常"), new NullPointerException()}) {
            Thread crashing = new Thread(() -> {
                throw e;
            });
            crashing.start();
            crashing.join();
        }
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "log/error.log").toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).endsWith(" 订单数据异常"));
    }

    /** An exception's frames are written one per line from where it was thrown, the first line with its message. */
    @Test
    public void exceptionLogWritesTheThrownFrames() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exception.log");
        try {
            load();
        } catch (IllegalArgumentException e) {
            new ExceptionLogService().writeException2Log(e, file);
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.get(0), lines.get(0).startsWith("error message:java.lang.IllegalArgumentException: 坏数据 class name:gc.meidui.CrashLogTest"));
        assertTrue(lines.get(0), lines.get(0).contains("method name:load time0:"));
        assertTrue(lines.get(1), lines.get(1).startsWith(" class name:gc.meidui.CrashLogTest Line:"));
    }

    private static void load() {
        throw new IllegalArgumentException("坏数据");
    }
}
