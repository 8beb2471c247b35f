/*
 * Exercises the nearby tab against the server data in shop.db. It covers the shop-type grid,
 * paging of the shop list by pull-up, a shop's page with the dial confirmation and the map screen,
 * and the scan and search buttons. Paging is run on two main screens, the second one with a
 * request that fails. The page counter must therefore start over on a new screen and must not
 * advance on a failed request.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Nearby shops: the 附近 tab's shop types and paged shops, a shop's page with dial and map, the scan button. */
public class NearbyTest extends AppTest {

    /** Types and 10 shops, a pull-up adds 10 more, an empty page keeps them and ends paging; a shop's page dials and shows the map screen; a new main screen pages its shops again, a failed page too. */
    @Test
    public void nearbyShopsPageAndOpen() throws Exception {
        // Pads the shop list with eight clones of shop 11, given merchant codes 10013 to 10020. As
        // asserted below, this makes two pages of 10 fill and a third page come back empty. The
        // clones share every other field with shop 11.
        for (int i = 13; i <= 20; i++) {
            JSONObject more = (JSONObject) shop.db.getJSONArray("shops").getJSONObject(11).clone();
            more.put("merchantcode", 10000 + i);
            shop.db.getJSONArray("shops").add(more);
        }
        ActivityController<MeiDuiMainIndexActivity> first = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        MeiDuiMainIndexActivity main = first.get();
        click(main, R.id.mRNearConsuFragment);
        GridView types = main.findViewById(R.id.gv_list);
        // The grid holds four shop types; the first one's name is checked as it is drawn.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("餐饮", text(types.getChildAt(0), R.id.tv_name));
        ListView shops = main.findViewById(R.id.mlv_list);
        assertEquals(10, shops.getAdapter().getCount());
        View pull = main.findViewById(R.id.mPullToRefreshScrollView);
        // A pull-up asks for the next page and appends it to the list, so the count goes from 10
        // to 20. Row 11 is then a seeded shop, not a clone.
        pullUp(pull);
        assertEquals(20, shops.getAdapter().getCount());
        assertEquals("十二号洗衣", text(shops.getChildAt(11), R.id.mTvName));
        // The third page is empty. The list keeps its 20 rows, and the pull view stays visible
        // instead of being hidden.
        pullUp(pull);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(20, shops.getAdapter().getCount());
        // After an empty page, a further pull-up only shows the all-loaded toast.
        pullUp(pull);
        assertEquals("已全部加载完啦", toast());

        // Position 1 is the second shop, and its page is then checked field by field against that
        // shop's data.
        shops.performItemClick(shops.getChildAt(1), 1, 0);
        ShopStoreInfoActivity store = follow(main, ShopStoreInfoActivity.class);
        assertEquals("二号超市", text(store, R.id.tv_shop_store_name));
        assertEquals("日用百货", text(store, R.id.tv_shop_info));
        assertEquals("南山区科技园二路 2 号", text(store, R.id.tv_locale));
        assertEquals("075500000002", text(store, R.id.tv_phoe_info));

        // Registers a resolver for this exact ACTION_DIAL intent, so the shop screen finds an app
        // that can take the dial.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:075500000002"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);
        click(store, R.id.ll_phone);
        // The confirmation dialog is read through its decor view. Its message is the phone number,
        // a newline, then the question.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("075500000002\n确定拨打吗？", text(confirm, R.id.mChinaMsg));
        click(confirm, R.id.mBtnLogout);
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:075500000002", started.getDataString());
        // Confirming both starts the dial with the shop's number and dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(store, R.id.ll_map);
        assertEquals("店铺位置", text(follow(store, MapActivity.class), R.id.mTvTitleBar));
        // On the main screen's nearby page, the title bar's mImageBtnBack button opens
        // CaptureActivity rather than going back.
        click(main, R.id.mImageBtnBack);
        assertEquals("扫一扫", text(follow(main, CaptureActivity.class), R.id.mTvTitleBar));
        click(main, R.id.ibtn_seach);
        // Search started from here carries isCollctor set to true.
        assertTrue(follow(main, SearchActivity.class).getIntent().getBooleanExtra("isCollctor", false));

        // The first main screen is destroyed so that the second one builds its nearby page from
        // scratch, again starting with 10 shops.
        first.pause().stop().destroy();
        main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRNearConsuFragment);
        shops = main.findViewById(R.id.mlv_list);
        assertEquals(10, shops.getAdapter().getCount());
        // A pull-up that fails while the server is down adds nothing. The next pull-up still
        // reaches 20, so the failed request neither skipped nor used up a page.
        pullUpWhileShopDown(main.findViewById(R.id.mPullToRefreshScrollView));
        pullUp(main.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals(20, shops.getAdapter().getCount());
    }
}
