package gc.meidui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import gc.meidui.network.HttpService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/**
 * Shared set-up of the app's tests: the shop server stand-in on a free port of this machine, the
 * app's base-URL setting pointed at it before any screen starts, and small steps that drive the
 * real screens and wait for their server calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer shop;

    @Before
    public void startShop() throws Exception {
        shop = new ShopServer();
        shop.start(0);
        MeiduiAppManage.getInstance().setAPIVersion(shop.baseUrl());
        MeiduiAppManage.setUser();
    }

    @After
    public void stopShop() throws Exception {
        shop.stop();
        // The tab fragments are process-wide singletons; each test starts a new "process".
        for (String name : new String[]{"HomePageFragment", "CategoryFragment", "ShopCarTwoFragment",
                "NearConsuFragment", "MyFragment", "HomePageTwoFragment"}) {
            for (Field f : Class.forName("gc.meidui.fragment." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getSimpleName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Waits until every server call and download has answered and its callback has run. */
    protected static void settle() {
        try {
            Field f = HttpService.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient[] clients = {(OkHttpClient) f.get(null), OkHttpUtils.client};
            long deadline = System.currentTimeMillis() + 15000;
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean busy = false;
                for (OkHttpClient c : clients) {
                    busy |= c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() > 0;
                }
                if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("server calls did not finish");
                }
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen as the system would for this intent, then waits for its first calls. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that {@code from} started last, with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return open(expected, next);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The words of the latest toast, also for the app's own toasts that carry a built view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String plain = ShadowToast.getTextOfLatestToast();
        return plain != null && !plain.isEmpty() ? plain : textIn(t.getView());
    }

    private static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textIn(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Logs u1 (13800000000 / 123456) in through the login screen. */
    protected static void login() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
    }
}
