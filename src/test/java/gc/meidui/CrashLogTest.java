/*
 * Checks crash logging from the outside. Uncaught exceptions are raised on new threads, so the
 * process-wide default handler receives them, and the log files are read back with java.nio. The
 * second test swaps the static CrashHandler.instance field and the default handler through
 * reflection, then restores both in finally, because later tests expect the installed handler. The
 * third test throws from load, so the stack frames it checks start at a known method.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import gc.meidui.exception.CrashHandler;
import gc.meidui.log.ExceptionLogService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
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
        // Two crashes are raised, one with a message and one NullPointerException with a null
        // message. Only one line is expected, so the crash without a message must add no line.
        for (RuntimeException e : new RuntimeException[]{new IllegalStateException("订单数据异常"), new NullPointerException()}) {
            Thread crashing = new Thread(() -> {
                throw e;
            });
            crashing.start();
            // join returns after the thread has died, and the handler runs on that thread before
            // that, so the file is complete when it is read.
            crashing.join();
        }
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), "log/error.log").toPath(), StandardCharsets.UTF_8);
        assertEquals(1, lines.size());
        // The line must end with a space followed by the message, so whatever comes before it is
        // not checked.
        assertTrue(lines.get(0), lines.get(0).endsWith(" 订单数据异常"));
    }

    /** After logging, a crash is handed on to the default handler the app's handler replaced (which ends the process). */
    @Test
    public void crashHandlerHandsOnToTheDefaultItReplaced() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Keeps the current instance so finally can put it back.
        Object started = instance.get(null);
        List<Throwable> handed = new ArrayList<>();
        try {
            // The recording lambda becomes the default before create is called, so it is the
            // default in place when the new handler is made.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
            instance.set(null, null);
            CrashHandler.create(RuntimeEnvironment.getApplication());
            RuntimeException crash = new IllegalStateException("库存数据异常");
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            crashing.join();
            // singletonList equality requires exactly one crash to be handed on, and it must be
            // the very object that was thrown.
            assertEquals(Collections.singletonList(crash), handed);
        } finally {
            // The instance is restored before the default handler so both return to the state they
            // had before the test.
            instance.set(null, started);
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    /** An exception's frames are written one per line from where it was thrown, the first line with its message. */
    @Test
    public void exceptionLogWritesTheThrownFrames() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exception.log");
        try {
            load();
        } catch (IllegalArgumentException e) {
            // writeException2Log is given the exception caught from load and a file in the cache
            // directory.
            new ExceptionLogService().writeException2Log(e, file);
        }
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        // The first line carries the exception's toString, then the class of the frame where it
        // was thrown.
        assertTrue(lines.get(0), lines.get(0).startsWith("error message:java.lang.IllegalArgumentException: 坏数据 class name:gc.meidui.CrashLogTest"));
        assertTrue(lines.get(0), lines.get(0).contains("method name:load time0:"));
        // The second line is the next frame, the test method that called load; it is still in this
        // class and starts with a space.
        assertTrue(lines.get(1), lines.get(1).startsWith(" class name:gc.meidui.CrashLogTest Line:"));
    }

    /**
     * load is a method of its own so that the top frame's method name is load.
     */
    private static void load() {
        throw new IllegalArgumentException("坏数据");
    }
}
