/*
 * Drives the five bottom tabs of MeiDuiMainIndexActivity under Robolectric. After each step,
 * assertShown checks that exactly one tab fragment is visible and that only that tab's icon and
 * label are highlighted. Tab identity comes from five parallel arrays indexed 0 to 4. One test
 * opens on My by storing the identify value before launch. Another captures the intent sent by the
 * product screen's cart button, delivers it to a running singleTask main screen, and expects that
 * screen to switch to the cart.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Main tabs: each tap shows its fragment and highlights its tab; "MyFragment" opens on My; "pg" brings the cart. */
public class MainTabsTest extends AppTest {

    /**
     * These five arrays are parallel, indexed by tab position 0 to 4 (home, category, cart,
     * nearby, my). Index i in each array must name the same tab, because assertShown walks them
     * together.
     */
    private static final int[] TABS = {R.id.mRHomePageFragment, R.id.mRCategoryFragment, R.id.mRShopCarFragment,
            R.id.mRNearConsuFragment, R.id.mRMyFragment};
    private static final String[] TAGS = {"HomePageFragment", "CategoryFragment", "ShopCarTwoFragment",
            "NearConsuFragment", "MyFragment"};
    private static final int[] ICONS = {R.id.mHomePageIcon, R.id.mCategoryIcon, R.id.mShopCarIcon,
            R.id.mNearConsuIcon, R.id.mMyIcon};
    private static final int[] TEXTS = {R.id.mHomePageTxt, R.id.mCategoryTxt, R.id.mShopCarTxt,
            R.id.mNearConsuTxt, R.id.mMyTxt};
    /**
     * Each pair is {off, on}. assertShown picks index 1 for the shown tab and index 0 for every
     * other tab.
     */
    private static final int[][] MIPMAPS = {{R.mipmap.homepage_off, R.mipmap.homepage_on},
            {R.mipmap.category_off, R.mipmap.category_on}, {R.mipmap.shopcar_off, R.mipmap.shopcar_on},
            {R.mipmap.nearconsu_off, R.mipmap.nearconsu_on}, {R.mipmap.my_off, R.mipmap.my_on}};

    @Test
    public void eachTabShowsItsFragmentAndHighlightsItself() {
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        assertShown(main, 0);
        // Visits every other tab in turn and ends back on home, so switching back to a fragment
        // that was already added is also checked.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            click(main, TABS[i]);
            assertShown(main, i);
        }
    }

    @Test
    public void storedMyIdentifyOpensOnMy() {
        // The identify value is stored before the activity is created, so the new screen reads it
        // and opens on tab 4.
        CommonUtil.saveIdentify(RuntimeEnvironment.getApplication(), "MyFragment");
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        assertShown(main, 4);
        click(main, R.id.mRHomePageFragment);
        // The stored value does not survive a tab tap: after tapping home it reads back as an
        // empty string.
        assertEquals("", CommonUtil.getIdentify(main));
    }

    @Test
    public void productCartIconBringsRunningMainToCartTab() throws Exception {
        ActivityInfo info = app().getPackageManager().getActivityInfo(
                new ComponentName(app(), MeiDuiMainIndexActivity.class), 0);
        // singleTask launch mode is what makes the system deliver a later intent for this activity
        // to the running instance through onNewIntent, instead of creating a second screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);

        // The controller is kept so that newIntent can later be delivered to this same instance.
        // settle lets its startup requests finish first.
        ActivityController<MeiDuiMainIndexActivity> running = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        Intent detail = new Intent(app(), ProductDetailInfoActivity.class).putExtra("productid", "p1");
        ProductDetailInfoActivity product = open(ProductDetailInfoActivity.class, detail);
        // The cart icon only starts an intent. The test takes that intent from the product
        // screen's started-activity queue.
        click(product, R.id.iBtnShopCarPic);
        Intent toMain = shadowOf(product).getNextStartedActivity();
        assertEquals(MeiDuiMainIndexActivity.class.getName(), toMain.getComponent().getClassName());
        // The captured intent is delivered by hand through the controller, the way the system
        // routes it to the running singleTask instance. After settle, that instance must show tab
        // 2.
        running.newIntent(toMain);
        settle();
        assertShown(running.get(), 2);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Passes only if the tab at this index is visible and every other tab is not. The shown
     * fragment must be added and not hidden, and every other fragment must be absent or hidden.
     * The shown tab uses the on mipmap and the highlight color, the others the off mipmap and
     * grey. The activity must still be open.
     */
    private static void assertShown(MeiDuiMainIndexActivity main, int tab) {
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            boolean on = i == tab;
            if (on) {
                assertTrue(TAGS[i] + " shown", f != null && f.isAdded() && !f.isHidden());
            } else {
                // Null is accepted for other tabs, because a tab that has not been visited yet may
                // have no fragment.
                assertTrue(TAGS[i] + " hidden", f == null || f.isHidden());
            }
            ImageView icon = main.findViewById(ICONS[i]);
            // The drawable cannot be compared with a resource id directly, so its shadow reports
            // the mipmap it was created from.
            assertEquals(TAGS[i] + " icon", MIPMAPS[i][on ? 1 : 0], shadowOf(icon.getDrawable()).getCreatedFromResId());
            TextView text = main.findViewById(TEXTS[i]);
            assertEquals(TAGS[i] + " text", Color.parseColor(on ? "#fdda6a" : "#888888"), text.getCurrentTextColor());
        }
        assertFalse(main.isFinishing());
    }
}
