/*
 * Hosts fragments that no screen holds in a bare FragmentActivity via host, then drives them
 * through their views. Products and orders are added to shop.db before the fragment is hosted, so
 * its first requests see them. Detaching and then attaching a fragment with commitNow builds its
 * view again, which the tests use to check that state starts over on a new view.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import gc.meidui.entity.ProductBasicInfo;
import gc.meidui.factory.FragmentFactory;
import gc.meidui.fragment.ForEvaluateFragment;
import gc.meidui.fragment.HomePageTwoFragment;
import gc.meidui.fragment.ShopCarFragment;
import gc.meidui.widget.BannerLayout;
import gc.meidui.widget.refresh.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The fragments no screen holds (old home page, old cart, the factory's order tabs), each hosted in a plain activity. */
public class HostedFragmentsTest extends AppTest {

    /** Local banner, the "goods" grid from /home/page, a tap opens the product; pulling up pages /product/search to its end, a failed page again; a new view starts again. */
    @Test
    public void homePageTwoShowsBannerGoodsAndPagesOnPullUp() throws Exception {
        // Eighteen products, p13 to p30, are added so the pull-up pages have rows to load beyond
        // the first 12.
        for (int i = 13; i <= 30; i++) {
            shop.db.getJSONArray("products").add(JSON.parseObject("{id:'p" + i + "',displayName:'商品" + i
                    + "',displayImageUrl:'',price:1.0,creditPrice:10,marketPrice:2}"));
        }
        HomePageTwoFragment home = host(HomePageTwoFragment.getInstance());
        View view = home.getView();
        BannerLayout banner = view.findViewById(R.id.mHomeAdInfoBannerLayout);
        assertEquals(5, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        GridView grid = view.findViewById(R.id.mGvProductList);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("智能手机 X1", ((ProductBasicInfo) grid.getAdapter().getItem(0)).getDisplayName());

        // Position 1 in the grid is product p2, which is what the product screen is opened with.
        grid.performItemClick(null, 1, 0);
        assertEquals("p2", shadowOf(home.getActivity()).getNextStartedActivity().getStringExtra("productid"));

        PullToRefreshScrollView pull = view.findViewById(R.id.mPullToRefreshScrollView);
        pullUp(pull);
        // One pull-up brings the grid from 12 to 26 and shows the all-loaded toast.
        assertEquals(26, grid.getAdapter().getCount());
        assertEquals("商品17", ((ProductBasicInfo) grid.getAdapter().getItem(12)).getDisplayName());
        assertEquals("已全部加载完毕", toast());
        // Pulling again after the end loads nothing.
        pullUp(pull);
        assertEquals(26, grid.getAdapter().getCount());

        // Detach and attach rebuild the view, and settle lets its first requests finish; the new
        // grid starts again at 12.
        home.getFragmentManager().beginTransaction().detach(home).commitNow();
        home.getFragmentManager().beginTransaction().attach(home).commitNow();
        settle();
        view = home.getView();
        grid = view.findViewById(R.id.mGvProductList);
        assertEquals(12, grid.getAdapter().getCount());
        // A pull that fails while the shop is down, followed by one with the shop up, must still
        // reach 26, so the failed page is asked for again rather than skipped.
        pullUpWhileShopDown(view.findViewById(R.id.mPullToRefreshScrollView));
        pullUp(view.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals(26, grid.getAdapter().getCount());
    }

    /** The old cart's sample shops: settling needs a ticked row; ticking all, + (the row's count, also on a reused row) and unticking recompute the totals; a new view starts again. */
    @Test
    public void shopCarTotalsTickedRows() throws Exception {
        ShopCarFragment cart = host(new ShopCarFragment());
        View view = cart.getView();
        ExpandableListView list = view.findViewById(R.id.mMyExpandableListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(6, adapter.getGroupCount());
        // The sample data has six groups, and the last group is expanded.
        assertTrue(list.isGroupExpanded(5));
        click(view, R.id.mBtnSettlement);
        assertEquals("请选择要支付的商品", toast());

        click(view, R.id.mCbAllChoose);
        // Ticking all gives a total of 105.0.
        assertEquals("105.0", text(view, R.id.mTvCountPrice));
        View row = adapter.getChildView(2, 2, false, null, list);
        assertEquals("2", text(row, R.id.mTvNumber));
        // + adds one unit priced 2, raising the total from 105 to 107 and the row's count from 2
        // to 3.
        click(row, R.id.mIBtnAddOne);
        assertEquals("107.0", text(view, R.id.mTvCountScoreTxt));
        assertEquals("3", text(row, R.id.mTvNumber));
        // The same view reused for group 3, child 1 shows that child's own count of 1, so counts
        // are not carried over by a reused view.
        assertEquals("1", text(adapter.getChildView(3, 1, false, row, list), R.id.mTvNumber));
        // The view is bound back to group 2, child 2 before that row is unticked.
        row = adapter.getChildView(2, 2, false, row, list);
        click(row, R.id.mCbMultiSelect);
        // Unticking a row of 3 units at 2 each removes 6: 107 - 6 = 101. This also clears the
        // tick-all box.
        assertEquals("101.0", text(view, R.id.mTvCountPrice));
        assertFalse(((CheckBox) view.findViewById(R.id.mCbAllChoose)).isChecked());

        click(view, R.id.mBtnSettlement);
        // With the rows ticked, settling toasts the item count and total, then starts
        // ConfirmOrderActivity.
        assertEquals("总计:\n20种商品\n101.0元", toast());
        assertEquals(ConfirmOrderActivity.class.getName(),
                shadowOf(cart.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // The rebuilt view has all six groups again and nothing ticked, so settling is refused
        // once more.
        cart.getFragmentManager().beginTransaction().detach(cart).commitNow();
        cart.getFragmentManager().beginTransaction().attach(cart).commitNow();
        view = cart.getView();
        assertEquals(6, ((ExpandableListView) view.findViewById(R.id.mMyExpandableListView)).getExpandableListAdapter().getGroupCount());
        click(view, R.id.mBtnSettlement);
        assertEquals("请选择要支付的商品", toast());
    }

    /** Each order tab lists only the logged-in user's orders of its status. */
    @Test
    public void orderFragmentsListTheirStatus() throws Exception {
        login();
        // An order is added for each status. Status 1000 matches none of the four tabs, so it must
        // not appear.
        int[] statuses = {100, 200, 300, 400, 1000};
        for (int status : statuses) {
            shop.db.getJSONArray("orders").add(JSON.parseObject("{id:'o" + status + "',code:'C" + status
                    + "',userId:'u1',status:" + status + ",createDate:'2024-05-01 10:00:00',totalmoney:109.0,"
                    + "creditPrices:300,freight:10,creditUsed:0,removed:false,items:[{pid:'p2',productName:'蓝牙耳机',"
                    + "displayImageUrl:'{host}/img/p2.png',color:'',size:'',number:1,price:99.0,priceText:'￥99.0',creditPrice:300}]}"));
        }
        // Another user's order with status 200 must not appear in the paid tab.
        shop.db.getJSONArray("orders").add(JSON.parseObject("{id:'o9',code:'C9',userId:'u2',status:200,items:[]}"));

        // Three tabs come from the factory and the fourth is built directly with status 400; the
        // order here lines up with statuses and labels by index.
        Fragment[] tabs = {FragmentFactory.createFragment(FragmentFactory.FRAGMENT_FOR_PAYMENT),
                FragmentFactory.createFragment(FragmentFactory.FRAGMENT_FOR_PRODUCT),
                FragmentFactory.createFragment(FragmentFactory.FRAGMENT_FOR_SEND_PRODUCT), new ForEvaluateFragment(400)};
        String[] labels = {"等待付款", "已付款", "已发货", "已完成"};
        for (int i = 0; i < tabs.length; i++) {
            ListView list = host(tabs[i]).getView().findViewById(R.id.mLvOrderProductInfo);
            // Each tab lists exactly one order: this user's order of its status.
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("C" + statuses[i], text(row, R.id.mTvOrderNumber));
            assertEquals(labels[i], text(row, R.id.mTvMyOrderStatus));
        }
    }

    /** Adds the fragment to a plain support activity and waits for its first calls. */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists on return, and settle lets its
        // first requests finish.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return fragment;
    }
}
