/*
 * Tests the order screens against orders created through real HTTP posts to the server behind
 * shop.baseUrl(). post builds a JSON body from key/value pairs, and buy, pay and ship return the
 * order id so one line can put an order in any status. Assertions read the server's records in
 * shop.db through order, byCode and credits, and read the screens through tab, row, buttons and
 * dialog. Lists show the newest order first, which fixes the row indices each test uses.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.astuetz.PagerSlidingTabStrip;

import gc.meidui.entity.NewOrderListBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My orders, order detail and logistics, against orders placed, paid and shipped through the stand-in. */
public class OrdersTest extends AppTest {

    /** My orders: the My tab opens the tabs; pull-up pages (a failed page again); rows cancel (credits back), confirm receipt, delete, pay and call. */
    @Test
    public void myOrdersPageAndActOnRows() throws Exception {
        login();
        // Ten awaiting-payment p12 orders plus the two below make 12. The All tab therefore shows
        // a first page of 10, and a second page of 2 follows.
        for (int i = 0; i < 10; i++) {
            buy("p12");
        }
        // sent ends shipped (300). part has only its credits paid, so it still awaits payment.
        String sent = ship(pay(buy("p7")));
        String part = pay(buy("p2"));
        // Two credit payments, for p7 and p2, took 600 credits between them.
        assertEquals(4400, credits());
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mLAllOrder);
        MyOrderInfoActivity orders = follow(main, MyOrderInfoActivity.class);
        View all = tab(orders, 0);
        assertEquals(10, count(all));
        // A page request made while the server is down fails with a toast. It must leave the count
        // at 10 so the next pull-up still fetches the second page.
        pullUpWhileShopDown(all.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals("订单获取失败,请稍后再试!", toast());
        pullUp(all.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals(12, count(all));
        pullUp(all.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals("已全部加载完啦", toast());
        assertEquals(12, count(all));

        // Row 0 is part, the newest order.
        assertEquals(order(part).getString("code"), text(row(all, 0), R.id.mTvOrderNumber));
        click(row(all, 0), R.id.mBtnOrderCenter);
        View cancel = dialog();
        // Confirming with no reason chosen is refused with a toast. The dialog can then still take
        // a radio choice.
        click(cancel, R.id.mBtnConfirm);
        assertEquals("请选择取消理由", toast());
        click(cancel, R.id.mRadioButton01);
        click(cancel, R.id.mBtnConfirm);
        // Cancel sets status 1000 and stores the chosen reason. It also returns the order's 300
        // credits, so the balance goes from 4400 to 4700.
        assertEquals(1000, order(part).getIntValue("status"));
        assertEquals("我不想买了", order(part).getString("cancelReason"));
        assertEquals(4700, credits());
        assertEquals("已取消", text(row(all, 0), R.id.mTvMyOrderStatus));
        // After the cancel, the list reloads only its first page. It shows 10 rows until a pull-up
        // brings the remaining 2 back.
        assertEquals(10, count(all));
        pullUp(all.findViewById(R.id.mPullToRefreshScrollView));
        assertEquals(12, count(all));

        // Row 1 is sent, the shipped order. Its right button confirms receipt once the dialog is
        // accepted, moving the status from 300 to 400.
        click(row(all, 1), R.id.mBtnOrderRight);
        click(dialog(), R.id.mBtnLogout);
        assertEquals(400, order(sent).getIntValue("status"));
        assertEquals("已完成", text(row(all, 1), R.id.mTvMyOrderStatus));
        // On a finished row, the center button deletes. The order is only flagged removed in the
        // db, and the list drops to 10.
        click(row(all, 1), R.id.mBtnOrderCenter);
        click(dialog(), R.id.yesBtn);
        assertEquals("删除成功", toast());
        assertTrue(order(sent).getBooleanValue("removed"));
        assertEquals(10, count(all));

        // With sent gone, row 1 is now an unpaid p12 order. Its right button starts PayWayActivity
        // with the order id in orderno.
        String unpaid = text(row(all, 1), R.id.mTvOrderNumber);
        click(row(all, 1), R.id.mBtnOrderRight);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, order(pay.getStringExtra("orderno")).getString("code"));
        // The left button asks for confirmation, then calls the service number directly with
        // ACTION_CALL rather than opening a dialer.
        click(row(all, 1), R.id.mBtnOrderLeft);
        click(dialog(), R.id.mBtnLogout);
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // No order is paid but unshipped here. The awaiting-shipping tab (position 2) therefore
        // shows its empty view and hides the list.
        View awaitingShipping = tab(orders, 2);
        assertEquals(View.VISIBLE, awaitingShipping.findViewById(R.id.ll_kong).getVisibility());
        assertEquals(View.GONE, awaitingShipping.findViewById(R.id.mPullToRefreshScrollView).getVisibility());
    }

    /** Rules: the status code (100/200/300/400/1000, 1200 revoked) decides label and buttons in rows and detail and the icon; each tab lists its status only. */
    @Test
    public void statusDecidesLabelsButtonsAndTabs() throws Exception {
        login();
        // Orders are created oldest first, with statuses 1200, 1000, 400, 300, 200, 100. Newest
        // first, rows 0 to 4 match rules by index, and the revoked order sits at row 5. Status
        // 1200 is set by editing the db record in place.
        order(buy("p12")).put("status", 1200);
        String cancelled = buy("p12");
        post("/order/cancel", "userId", "u1", "orderId", cancelled);
        post("/order/received", "userId", "u1", "orderId", ship(pay(buy("p12"))));
        ship(pay(buy("p12")));
        // A p12 order is paid by credits alone, so pay moves it to 200.
        pay(buy("p12"));
        buy("p12");
        // Each rule holds four values: the status code, the row's label plus its visible buttons,
        // the detail's label plus its buttons, and the detail's status icon resource. Row and
        // detail show different buttons for the same status.
        String[][] rules = {
            {"100", "等待付款 联系客服 取消订单 付款", "等待付款 联系客服 取消订单 付款", "" + R.mipmap.order_detail_payment},
            {"200", "已付款 联系卖家 提醒发货", "已付款 提醒发货", "" + R.mipmap.order_detail_payment},
            {"300", "已发货 物流信息 确认收货", "已发货 联系客服 确认收货", "" + R.mipmap.order_detail_sendship},
            {"400", "已完成 删除订单 联系客服", "已完成 删除订单", "" + R.mipmap.order_detail_finish},
            {"1000", "已取消 删除订单 联系客服", "已取消 删除订单", "" + R.mipmap.order_detail_close}};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderInfoActivity.class).putExtra("vpIndex", 0);
        MyOrderInfoActivity orders = open(MyOrderInfoActivity.class, intent);
        View all = tab(orders, 0);
        for (int i = 0; i < rules.length; i++) {
            View row = row(all, i);
            // The row's order number leads back to the db order. If the row order were wrong, the
            // test would fail on this status check before reaching the labels.
            assertEquals(rules[i][0], byCode(text(row, R.id.mTvOrderNumber)).getString("status"));
            assertEquals(rules[i][1], text(row, R.id.mTvMyOrderStatus) + buttons(row));
            // Each detail screen is opened by id and checked for its label, its buttons and its
            // status icon.
            Intent show = new Intent(orders, OrderDetailInfoActivity.class)
                    .putExtra("orderId", byCode(text(row, R.id.mTvOrderNumber)).getString("id"));
            OrderDetailInfoActivity detail = open(OrderDetailInfoActivity.class, show);
            assertEquals(rules[i][2], text(detail, R.id.mTvOrderStatusTxt) + buttons(detail.getWindow().getDecorView()));
            ImageView icon = detail.findViewById(R.id.mIvOrderStatusIcon);
            assertEquals(Integer.parseInt(rules[i][3]), shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A revoked order's row (no buttons) reused for a finished order shows its buttons again.
        ListView list = all.findViewById(R.id.mLvOrderProductInfo);
        // Builds the revoked row (position 5) first and passes it as convertView for position 3.
        // The adapter must then show the buttons it had hidden for the revoked order.
        View reused = list.getAdapter().getView(3, list.getAdapter().getView(5, null, list), list);
        assertEquals(rules[3][1], text(reused, R.id.mTvMyOrderStatus) + buttons(reused));
        // Tabs 1 to 3 each list exactly one order, with statuses 100, 200 and 300 in that order.
        for (int t = 1; t <= 3; t++) {
            View tab = tab(orders, t);
            assertEquals(1, count(tab));
            assertEquals(rules[t - 1][0], byCode(text(row(tab, 0), R.id.mTvOrderNumber)).getString("status"));
        }
    }

    /** Order detail: opened from a row's header, shows /order/get; pays, calls, cancels with a reason (credits back), deletes, confirms receipt after its prompt; each item's style. */
    @Test
    public void orderDetailShowsAndActs() throws Exception {
        login();
        String sent = ship(pay(buy("p7")));
        String part = pay(buy("p2"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderInfoActivity.class).putExtra("vpIndex", 0);
        MyOrderInfoActivity orders = open(MyOrderInfoActivity.class, intent);
        // Rows are newest first, so row 0 is part. Tapping its header opens the detail.
        click(row(tab(orders, 0), 0), R.id.order_title);
        OrderDetailInfoActivity detail = follow(orders, OrderDetailInfoActivity.class);
        assertEquals("等待付款", text(detail, R.id.mTvOrderStatusTxt));
        // The price field shows the 300 credits. The score field shows 109.0, which is 99 plus the
        // 10 freight shown below.
        assertEquals("300", text(detail, R.id.mTvConfirmOrderProductCountPrice));
        assertEquals("109.0", text(detail, R.id.mTvConfirmOrderProductCountScore));
        assertEquals("快递　10元", text(detail, R.id.mTvConfirmOrderCourierFees));
        assertEquals("广东省深圳市南山区科技园一路 1 号", text(detail, R.id.mTvOrderDetailAdr));
        assertEquals("订  单  号: " + order(part).getString("code"), text(detail, R.id.order_odd_numbers));
        // The pay-time line stays hidden while the order awaits payment, even though its credits
        // are paid.
        assertEquals(View.GONE, detail.findViewById(R.id.order_pay_time).getVisibility());

        click(detail, R.id.mBtnOrderRight);
        // The pay button passes the order id as orderno.
        assertEquals(part, shadowOf(detail).getNextStartedActivity().getStringExtra("orderno"));
        click(detail, R.id.mBtnOrderLeft);
        click(dialog(), R.id.mBtnLogout);
        // The detail calls a different number from the one the list rows call.
        assertEquals("tel:4001234567", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.mBtnOrderCenter);
        View cancel = dialog();
        click(cancel, R.id.mBtnConfirm);
        // Cancelling from the detail has its own refusal toast text, which differs from the
        // list's. Choosing the third reason stores that reason.
        assertEquals("请选择取消理由！", toast());
        click(cancel, R.id.mRadioButton03);
        click(cancel, R.id.mBtnConfirm);
        assertEquals("其他原因", order(part).getString("cancelReason"));
        // Cancelling here also refunds the 300 credits, so the balance goes from 4400 to 4700.
        assertEquals(4700, credits());
        assertEquals("已取消", text(detail, R.id.mTvOrderStatusTxt));
        // The close-time line shows the db cancelTime and becomes visible once the order is
        // cancelled.
        assertEquals("关闭时间: " + order(part).getString("cancelTime"), text(detail, R.id.order_cancle_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_cancle_time).getVisibility());
        click(detail, R.id.mBtnOrderCenter);
        click(dialog(), R.id.yesBtn);
        assertEquals("删除成功", toast());
        // Deleting from the detail closes the screen and flags the order removed.
        assertTrue(detail.isFinishing());
        assertTrue(order(part).getBooleanValue("removed"));

        // Row 1 is sent; its detail shows the db deliveryTime.
        click(row(tab(orders, 0), 1), R.id.order_title);
        detail = follow(orders, OrderDetailInfoActivity.class);
        assertEquals("发货时间: " + order(sent).getString("deliveryTime"), text(detail, R.id.order_deliery_time));
        click(detail, R.id.mBtnOrderRight);
        // The right button only asks first. The status stays 300 until the dialog is confirmed,
        // and then it becomes 400 and the received-time line appears.
        assertEquals(300, order(sent).getIntValue("status"));
        assertEquals("确认收货后不可更改，确定收到了？", text(dialog(), R.id.mChinaMsg));
        click(dialog(), R.id.mBtnLogout);
        assertEquals(400, order(sent).getIntValue("status"));
        assertEquals("已完成", text(detail, R.id.mTvOrderStatusTxt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_recieved_time).getVisibility());

        // Adds two cart items, one with color and size and one without, and creates one order from
        // both. This lets the detail list show both item styles.
        String styled = post("/shoppingcart/add", "userId", "u1", "productId", "p10", "color", "藏青", "size", "XL", "qty", 1)
                .getJSONObject("result").getString("id");
        String plain = post("/shoppingcart/add", "userId", "u1", "productId", "p5", "qty", 1).getJSONObject("result").getString("id");
        String mixed = post("/order/create", "userId", "u1", "pid", new String[]{styled, plain}, "quantity", new int[]{1, 1},
                "custom", "小美", "phone", "13800000000", "addr", "科技园一路 1 号").getString("result");
        detail = open(OrderDetailInfoActivity.class, new Intent(orders, OrderDetailInfoActivity.class).putExtra("orderId", mixed));
        View styledRow = ((ListView) detail.findViewById(R.id.mLvOrderDetailList)).getChildAt(0);
        assertEquals("连帽卫衣", text(styledRow, R.id.mTvOrderInfoProductName));
        assertEquals(View.VISIBLE, styledRow.findViewById(R.id.mTvOrderInfoProductArgument).getVisibility());
        // Color and size are joined with a plus sign on the styled item.
        assertEquals("藏青+XL", text(styledRow, R.id.mTvOrderInfoProductArgument));
    }

    /** Logistics: a shipped row's 物流信息 shows /kuaidi/querynum; the phone dials once calls are allowed. */
    @Test
    public void logisticsOfShippedOrder() throws Exception {
        login();
        String sent = ship(pay(buy("p7")));
        // vpIndex 3 opens the order tabs on position 3, where this shipped order is the only row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderInfoActivity.class).putExtra("vpIndex", 3);
        MyOrderInfoActivity orders = open(MyOrderInfoActivity.class, intent);
        click(row(tab(orders, 3), 0), R.id.mBtnOrderCenter);
        LogisticsInfoActivity logistics = follow(orders, LogisticsInfoActivity.class);
        assertEquals("物流公司: 示例快递", text(logistics, R.id.tv_company));
        assertEquals("运输状态: 运输中", text(logistics, R.id.tv_state));
        // The tracking number is the order code prefixed with SN.
        assertEquals("订单编号: SN" + order(sent).getString("code"), text(logistics, R.id.tv_number));
        assertEquals("官方电话: 4000000000", text(logistics, R.id.tv_phone));
        ListView events = logistics.findViewById(R.id.lv_logitices);
        assertEquals(1, events.getAdapter().getCount());
        assertTrue(text(events.getChildAt(0), R.id.mTvLogisticsContext).contains("已揽收"));
        // Clears earlier starts, so a null next start proves that the phone tap launched nothing
        // while CALL_PHONE was not granted.
        shadowOf(logistics).clearNextStartedActivities();
        click(logistics, R.id.tv_phone);
        assertNull(shadowOf(logistics).getNextStartedActivity());
        // Once CALL_PHONE is granted, the same tap places an ACTION_CALL to the carrier's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(logistics, R.id.tv_phone);
        Intent call = shadowOf(logistics).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** Rules: the state code picks the state label (3 = 已收货, with the receipt event); an unshipped order is refused and the screen closes. */
    @Test
    public void logisticsStateAndRefusal() throws Exception {
        login();
        String received = ship(pay(buy("p7")));
        post("/order/received", "userId", "u1", "orderId", received);
        // After receipt, the state reads as received, and a second event (the receipt) joins the
        // pickup event.
        LogisticsInfoActivity logistics = open(LogisticsInfoActivity.class, logisticsOf(received));
        assertEquals("运输状态: 已收货", text(logistics, R.id.tv_state));
        assertEquals(2, ((ListView) logistics.findViewById(R.id.lv_logitices)).getAdapter().getCount());
        // An order that is paid but never shipped has no tracking. The screen toasts and finishes.
        LogisticsInfoActivity refused = open(LogisticsInfoActivity.class, logisticsOf(pay(buy("p12"))));
        assertEquals("获取物流信息失败!", toast());
        assertTrue(refused.isFinishing());
    }

    /**
     * Round-trips the db order through its JSON text into a NewOrderListBean with Gson, then
     * passes the bean as the orderInfo extra.
     */
    private Intent logisticsOf(String orderId) {
        NewOrderListBean bean = new com.google.gson.Gson().fromJson(order(orderId).toJSONString(), NewOrderListBean.class);
        return new Intent(RuntimeEnvironment.getApplication(), LogisticsInfoActivity.class).putExtra("orderInfo", bean);
    }

    /** Posts to the stand-in as a client would (the back office's /admin/ship at its root) and answers its "result". */
    private JSONObject post(String path, Object... keysAndValues) throws Exception {
        // keysAndValues must alternate key and value. An odd length throws
        // ArrayIndexOutOfBoundsException on the missing value.
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Admin paths drop the /appv2/APP_ID segment from the base URL. For example, /admin/ship
        // is posted at the server root, while every other path goes under the app base.
        String url = (path.startsWith("/admin") ? shop.baseUrl().replace("/appv2/APP_ID", "") : shop.baseUrl()) + path;
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject reply = JSON.parseObject(response.body().string());
            // Any non-zero error_code fails the test with the server's error_message. Callers can
            // therefore chain on the result without checking it.
            assertEquals(reply.getString("error_message"), 0, reply.getIntValue("error_code"));
            return reply;
        }
    }

    /** u1 buys one piece of the product (awaiting payment); answers the order id. */
    private String buy(String productId) throws Exception {
        // qty is sent as a string here. The cart calls send it as a number.
        return post("/order/buy", "userId", "u1", "productId", productId, "qty", "1", "buyerName", "小美",
                "phone", "13800000000", "provinceId", "44", "cityId", "4403", "countyId", "440305",
                "address", "科技园一路 1 号", "remark", "").getString("result");
    }

    /** Pays the order's credits (a credits-only order is then paid: 200). */
    private String pay(String orderId) throws Exception {
        // Pays with payment type 1 and the password 123456. The id is returned so calls chain as
        // ship(pay(buy(...))).
        post("/pay/credit", "orderId", orderId, "password", "123456", "payment", 1);
        return orderId;
    }

    private String ship(String orderId) throws Exception {
        // Shipping goes through the admin path and moves a paid order to 300.
        post("/admin/ship", "orderId", orderId);
        return orderId;
    }

    /**
     * Searches the db orders linearly by id. A missing id fails the test instead of returning
     * null. The returned object is the live db entry, so a put on it changes what the server
     * serves.
     */
    private JSONObject order(String id) {
        for (Object o : shop.db.getJSONArray("orders")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Works like order but matches the code that rows display, which differs from the id.
     */
    private JSONObject byCode(String code) {
        for (Object o : shop.db.getJSONArray("orders")) {
            if (((JSONObject) o).getString("code").equals(code)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + code);
    }

    /**
     * Reads the credits of the first user in the db, the one the tests log in as.
     */
    private int credits() {
        return shop.db.getJSONArray("users").getJSONObject(0).getIntValue("credits");
    }

    /** The page of the order tab at this position, shown by tapping its tab. */
    private static View tab(MyOrderInfoActivity orders, int position) {
        // Tapping the strip's tab child selects the page. The page fragment is then found by the
        // tag FragmentPagerAdapter gives it, android:switcher:<pager id>:<position>.
        PagerSlidingTabStrip strip = orders.findViewById(R.id.pager_tabs);
        ((ViewGroup) strip.getChildAt(0)).getChildAt(position).performClick();
        settle();
        Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
        return page.getView();
    }

    private static int count(View tab) {
        return ((ListView) tab.findViewById(R.id.mLvOrderProductInfo)).getAdapter().getCount();
    }

    /**
     * getChildAt only sees laid-out children, so positions refer to rows currently drawn on
     * screen.
     */
    private static View row(View tab, int position) {
        return ((ListView) tab.findViewById(R.id.mLvOrderProductInfo)).getChildAt(position);
    }

    /** The texts of the visible order buttons, each after a space. */
    private static String buttons(View root) {
        // Checks left, center and right in that order, each visible text after a space. A root
        // with no visible buttons gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.mBtnOrderLeft, R.id.mBtnOrderCenter, R.id.mBtnOrderRight}) {
            if (root.findViewById(id).getVisibility() == View.VISIBLE) {
                sb.append(' ').append(text(root, id));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the most recently shown dialog anywhere. Callers must read it right after the click
     * that opened it.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
