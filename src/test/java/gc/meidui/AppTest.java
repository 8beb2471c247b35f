/*
 * Gives every screen test a shared base: before each test a local ShopServer starts on a free
 * port, the app's base URL is pointed at it and any cached user is cleared. After each test the
 * server stops and the tab fragments' static instances are cleared. The helpers drive real screens
 * under Robolectric and end with settle, which idles the main looper and polls both OkHttp clients
 * until no call is running or queued, so the assertions that follow see finished server answers. A
 * step that starts another screen only records an intent; start and follow then build that screen
 * from the recorded intent.
 */
package gc.meidui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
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
        // Port 0 lets the server take any free port; baseUrl then reports the port it chose, and
        // the next line hands that URL to the app.
        shop.start(0);
        // Set before any screen is built in the test, so every request the screens make goes to
        // this server.
        MeiduiAppManage.getInstance().setAPIVersion(shop.baseUrl());
        // Drops a user remembered from an earlier test, so each test starts logged out unless it
        // calls login.
        MeiduiAppManage.clearCachedUser();
    }

    @After
    public void stopShop() throws Exception {
        shop.stop();
        // The tab fragments are process-wide singletons; each test starts a new "process".
        for (String name : new String[]{"HomePageFragment", "CategoryFragment", "ShopCarTwoFragment",
                "NearConsuFragment", "MyFragment", "HomePageTwoFragment"}) {
            // Clears every static field whose type is the fragment class itself, meaning the held
            // instance, so the next test builds fresh fragments instead of reusing the previous
            // test's.
            for (Field f : Class.forName("gc.meidui.fragment." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType().getSimpleName().equals(name)) {
                    // The fields may be private, so access is opened before set(null, null) writes
                    // them.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Waits until every server call and download has answered and its callback has run. */
    protected static void settle() {
        try {
            // The app's own client sits in a static field of HttpService, and OkHttpUtils exposes
            // its client; requests go through either one, so both are watched.
            Field f = HttpService.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient[] clients = {(OkHttpClient) f.get(null), OkHttpUtils.client};
            // Fifteen seconds in all; after that the test fails instead of hanging.
            long deadline = System.currentTimeMillis() + 15000;
            while (true) {
                // Runs queued main-thread work first, so finished responses deliver their
                // callbacks, and any calls those callbacks start are seen by the check below.
                shadowOf(Looper.getMainLooper()).idle();
                boolean busy = false;
                for (OkHttpClient c : clients) {
                    busy |= c.dispatcher().runningCallsCount() + c.dispatcher().queuedCallsCount() > 0;
                }
                // Both conditions must hold in the same pass; otherwise a callback posted after
                // the idle step, or a call it started, would be missed.
                if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    fail("server calls did not finish");
                }
                // A short pause lets the network threads make progress before the next pass.
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a screen as the system would for this intent, then waits for its first calls. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start, resume and becoming visible, so its
        // first requests are already sent when settle waits for them.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        // An intent naming only the component, as for a plain launch.
        return open(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that {@code from} started last, with the intent it was given. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // Returns only the activity; use start when the screen's lifecycle must be driven later.
        return start(from, expected).get();
    }

    /**
     * Starts the screen that {@code from} started last, with the intent it was given, waits for its
     * first calls and answers its controller (for later pause/resume or new intents).
     */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // The shadow hands the intent over and removes it, so each started screen is consumed
        // once; it is null when nothing was started, which the assertion reports.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // Comparing class names makes a wrong target fail with both names in the message.
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + expected.getName());
        }
        ActivityController<T> ctl = Robolectric.buildActivity(expected, next).setup();
        settle();
        return ctl;
    }

    protected static void click(View root, int id) {
        // Click listeners run synchronously; settle then waits for any request they sent and for
        // its callback.
        root.findViewById(id).performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /**
     * Only sets the text and sends nothing, so it does not settle.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Taps the clickable view showing this label (rows and buttons wired by android:onClick, without an id). */
    protected static void tap(Activity activity, String label) {
        View v = byText(activity.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        // A label is often a TextView inside a clickable row; climbing to the first clickable
        // ancestor clicks that row, as a finger on the label would.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    /** The first text view under {@code v} (or {@code v} itself) showing exactly these words, else null. */
    protected static View byText(View v, String words) {
        // Needs an exact whole-text match and checks a view before its children, so the first
        // match in depth-first order wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(words)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view at this adapter position, after laying the list out 480 x 4000 px. */
    protected static View row(ListView list, int position) {
        // A ListView that is not laid out has no row children; measuring and laying it out at 480
        // × 4000 px creates them, and the tall height fits many rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Children are indexed from the first visible position: position 3 with first visible 0 is
        // child 3, and a position that was not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Pulls up a pull-to-refresh container (PullToRefreshScrollView, BGARefreshLayout): its scroll
     * view (child 0) scrolled to its end, one finger drags up from its bottom to its top, then waits
     * for the calls.
     */
    protected static void pullUp(View container) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) container).getChildAt(0);
        // Scrolling by the content's full height puts the scroll view at its end before the drag
        // starts.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f;
        // Both points sit 10 px inside the container's edges, so the touches fall within it.
        float bottom = container.getHeight() - 10;
        float top = 10;
        // Down, move and up share one down time and are 50 ms apart, forming a single drag from
        // near the bottom to near the top.
        for (MotionEvent e : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, top, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, top, 0)}) {
            container.dispatchTouchEvent(e);
            // Each event was obtained from the pool and is recycled once it has been dispatched.
            e.recycle();
        }
        settle();
    }

    /** Pulls up while the stand-in is down, so the page's request fails, then starts it again on its port. */
    protected void pullUpWhileShopDown(View container) throws Exception {
        // The old port is kept because the app's base URL still names it; a fresh start(0) could
        // pick a different port.
        int port = java.net.URI.create(shop.baseUrl()).getPort();
        shop.stop();
        pullUp(container);
        shop.start(port);
    }

    /** The words of the latest toast, also for the app's own toasts that carry a built view. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        // Plain toasts carry text, but toasts built around a view leave it empty, so the view's
        // texts are read instead.
        String plain = ShadowToast.getTextOfLatestToast();
        return plain != null && !plain.isEmpty() ? plain : textIn(t.getView());
    }

    private static String textIn(View v) {
        // A TextView gives its text, a group joins its children's texts in depth-first order, and
        // any other view gives an empty string.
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
        // Goes through the real login screen, so the app stores the logged-in user as in normal
        // use; because click settles, the login answer has been handled when this returns.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
    }
}
