/*
 * Checks a cold start. The package's launcher intent opens LauncherActivity, which must already be
 * finishing once opened. It records the server address from shop.baseUrl() as the API version in
 * MeiduiAppManage. It then hands off to MeiDuiMainIndexActivity, whose home tab shows a product
 * title that comes from the server data.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import gc.meidui.fragment.MeiDuiMainIndexActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Launch: the launcher intent opens the splash, which asks the server and ends on the main tabs. */
public class LaunchTest extends AppTest {

    @Test
    public void launcherEndsOnMainTabsWithServedHomePage() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("gc.meidui");
        LauncherActivity splash = open(LauncherActivity.class, launch);
        assertTrue(splash.isFinishing());
        assertEquals(shop.baseUrl(), MeiduiAppManage.getInstance().getAPIVersion());

        // The home tab's first product title proves the main screen loaded its home page from the
        // server and not from a local default.
        MeiDuiMainIndexActivity main = follow(splash, MeiDuiMainIndexActivity.class);
        assertEquals("智能手机 X1", text(main, R.id.tv_pro_title_1));
    }
}
