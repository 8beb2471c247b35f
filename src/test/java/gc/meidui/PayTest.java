/*
 * Tests PayWayActivity. It loads an order by the orderno extra, takes the credits part through a
 * pay-password dialog, then hands the cash part to Alipay or WeChat, ending on
 * OrderDetailInfoActivity. Each test adds its own order to shop.db with the order helper, choosing
 * creditUsed, and may edit that same object afterwards to change its status or totals. awaitFinish
 * handles screens that close from another thread.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Pay: PayWayActivity pays an order's credits with the pay password, then its cash by Alipay or WeChat. */
public class PayTest extends AppTest {

    /** Pay: the credits go by the pay password (empty refused), then Alipay answers unpaid; the order detail opens. */
    @Test
    public void creditsThenAlipayEndOnOrderDetail() throws Exception {
        login();
        JSONObject order = order("o1", 0);
        PayWayActivity pay = open(PayWayActivity.class, payIntent("o1"));
        // mTvPayMoney shows the credits still owed: 300 minus creditUsed. mTvPayScore shows the
        // cash total of 109.
        assertEquals("300", text(pay, R.id.mTvPayMoney));
        assertEquals("109", text(pay, R.id.mTvPayScore));

        click(pay, R.id.mBtnSelectPayWay);
        View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // An empty password is refused with a toast before anything is sent.
        click(password, R.id.payBtn);
        assertEquals("请输入支付密码！", toast());
        ((TextView) password.findViewById(R.id.payPassword)).setText("123456");
        click(password, R.id.payBtn);
        // The right password takes 300 credits from 5000 and records them as creditUsed on the
        // order.
        assertEquals(4700, shop.db.getJSONArray("users").getJSONObject(0).getIntValue("credits"));
        assertEquals(300, order.getIntValue("creditUsed"));
        View status = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("积分支付成功", text(status, R.id.mChinaMsg));
        click(status, R.id.mBtnCancle);

        // The order remains awaiting payment (100), because only its credits part was paid.
        OrderDetailInfoActivity detail = follow(awaitFinish(pay), OrderDetailInfoActivity.class);
        assertEquals("等待付款", text(detail, R.id.mTvOrderStatusTxt));
        assertEquals(100, order.getIntValue("status"));
    }

    /** Pay: with the credits paid, WeChat is asked for the cash total; back from it, the order detail opens. */
    @Test
    public void wechatAsksForTheCashTotalAndEndsOnOrderDetail() throws Exception {
        login();
        JSONObject order = order("o2", 300);
        // The controller is kept so the screen can be paused and resumed, as when the user comes
        // back from WeChat.
        ActivityController<PayWayActivity> c = Robolectric.buildActivity(PayWayActivity.class, payIntent("o2")).setup();
        settle();
        PayWayActivity pay = c.get();
        // With creditUsed 300, no credits are owed, so the pay button goes straight to the cash
        // payment.
        assertEquals("0", text(pay, R.id.mTvPayMoney));
        click(pay, R.id.mRBtnWeChatPay);
        click(pay, R.id.mBtnSelectPayWay);
        // Pausing and resuming replays the return from WeChat. On resume the screen finishes and
        // opens the order detail.
        c.pause().resume();
        assertTrue(pay.isFinishing());
        follow(pay, OrderDetailInfoActivity.class);
        // Status stays 100: coming back from WeChat does not mark the order paid.
        assertEquals(100, order.getIntValue("status"));
    }

    /** Pay: an order not awaiting payment is refused; a wrong pay password is refused by the server. */
    @Test
    public void paidOrderAndWrongPasswordAreRefused() throws Exception {
        login();
        // Status 200 means already paid. Opening the pay screen toasts and closes it at once.
        order("o3", 0).put("status", 200);
        PayWayActivity paid = open(PayWayActivity.class, payIntent("o3"));
        assertEquals("您的订单不需要付款", toast());
        assertTrue(paid.isFinishing());

        order("o4", 0);
        PayWayActivity pay = open(PayWayActivity.class, payIntent("o4"));
        click(pay, R.id.mBtnSelectPayWay);
        View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) password.findViewById(R.id.payPassword)).setText("654321");
        click(password, R.id.payBtn);
        // A wrong password reaches the server and is refused there. No credits move (the balance
        // stays 5000), and the screen stays open for another try.
        assertEquals("支付密码错误", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mChinaMsg));
        assertEquals(5000, shop.db.getJSONArray("users").getJSONObject(0).getIntValue("credits"));
        assertFalse(pay.isFinishing());
    }

    /** Pay: an order with no cash part is paid in full by its credits and opens the order detail. */
    @Test
    public void creditOnlyOrderIsPaidByCredits() throws Exception {
        login();
        JSONObject order = order("o5", 0);
        // With totalmoney 0 there is no cash part. Paying the credits moves the order straight to
        // 200 and closes the screen.
        order.put("totalmoney", 0);
        PayWayActivity pay = open(PayWayActivity.class, payIntent("o5"));
        click(pay, R.id.mBtnSelectPayWay);
        View password = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) password.findViewById(R.id.payPassword)).setText("123456");
        click(password, R.id.payBtn);
        assertEquals(200, order.getIntValue("status"));
        assertTrue(pay.isFinishing());
        follow(pay, OrderDetailInfoActivity.class);
    }

    /** Pay: started without an order it closes; when the order can't be loaded, paying is refused and back still opens the order's detail. */
    @Test
    public void unloadedOrderRefusesPayAndBackOpensDetail() throws Exception {
        login();
        // Without an orderno extra, the screen finishes immediately.
        assertTrue(open(PayWayActivity.class).isFinishing());
        // o6 is never added to the db, so loading it fails.
        PayWayActivity pay = open(PayWayActivity.class, payIntent("o6"));
        assertEquals("获取订单失败,请稍后再试", toast());
        click(pay, R.id.mBtnSelectPayWay);
        // Paying is refused while the order is not loaded, and the screen stays open.
        assertFalse(pay.isFinishing());
        click(pay, R.id.mImageBtnBack);
        assertTrue(pay.isFinishing());
        // Back still opens the detail, passing the same id as orderId.
        assertEquals("o6", shadowOf(pay).getNextStartedActivity().getStringExtra("orderId"));
    }

    /** Waits for the screen to close, also when the payment SDK's worker thread closes it. */
    private static Activity awaitFinish(Activity activity) throws InterruptedException {
        // Polls for up to 5 seconds. Each round sleeps 5 ms and drains the main looper, so work
        // posted from another thread gets to run. The test fails if the screen is still open at
        // the deadline.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing()) {
            if (System.currentTimeMillis() > deadline) {
                fail("the screen stayed open");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static Intent payIntent(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class).putExtra("orderno", orderId);
    }

    /** An order of u1 awaiting payment: one 蓝牙耳机 (300 credits, ￥99) plus ￥10 freight. */
    private JSONObject order(String id, int creditUsed) {
        // Builds an order awaiting payment (status 100) for one item costing 300 credits and 99
        // cash. The 10 freight makes totalmoney 109. creditUsed sets how much of the credits is
        // already paid.
        JSONObject o = JSON.parseObject("{userId:'u1',status:100,createDate:'2024-03-01 10:00:00',payTime:'',"
                + "deliveryTime:'',receivedTime:'',finishedTime:'',cancelTime:'',custom:'小美',phone:'13800000000',"
                + "province:'广东省',city:'深圳市',area:'南山区',addr:'科技园一路 1 号',receiving:'快递上门',remark:'',"
                + "items:[{pid:'p2',productName:'蓝牙耳机',displayImageUrl:'{host}/img/p2.png',color:'',size:'',number:1,price:99.0,"
                + "priceText:'￥99.0',creditPrice:300}],number:1,productNames:'蓝牙耳机',freight:10,totalmoney:109,"
                + "creditPrices:300,removed:false}");
        o.put("id", id);
        // code is a fixed prefix plus the id, so codes are distinct as long as ids are.
        o.put("code", "20240301" + id);
        o.put("creditUsed", creditUsed);
        // The object added to the db is the one returned. A later put on it therefore changes what
        // the server reads.
        shop.db.getJSONArray("orders").add(o);
        return o;
    }
}
