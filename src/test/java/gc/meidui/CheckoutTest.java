/*
 * Runs the cart-to-order path against the local shop server. Rows seeded into carts are ticked and
 * settled, and NewConfirmOrderActivity shows totals and the address state. Submitting is either
 * refused with a toast or creates an order that PayWayActivity receives. Robolectric does not run
 * the screens started for a result, so the tests hand those results back with receiveResult, and
 * the last two tests build the confirm screen directly from intent extras.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.Address;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Checkout from the cart: the confirm screen's items, totals, credits, address, checks and /order/create. */
public class CheckoutTest extends AppTest {

    /** Checkout: totals, credits, the max_order and address checks, both address screens, then /order/create empties the cart. */
    @Test
    public void cartOrderIsCreatedAndOpensPayment() throws Exception {
        JSONArray addresses = shop.db.getJSONArray("addresses");
        JSONObject a1 = addresses.getJSONObject(0);
        // a1 is kept aside and the list emptied, so the confirm screen starts without an address;
        // a1 is put back later.
        addresses.clear();
        shop.db.getJSONArray("carts").add(JSON.parseObject(
                "{id:'c1',userId:'u1',productId:'p2',color:'',size:'',num:1}"));
        shop.db.getJSONArray("carts").add(JSON.parseObject(
                "{id:'c2',userId:'u1',productId:'p3',color:'黑色',size:'L',num:2}"));
        login();
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRShopCarFragment);
        click(main, R.id.mCbAllChoose);
        click(main, R.id.mBtnSettlement);
        NewConfirmOrderActivity confirm = follow(main, NewConfirmOrderActivity.class);

        ListView items = confirm.findViewById(R.id.mConfirmMyOrderListView);
        assertEquals(2, items.getCount());
        // 99.0 + 2 × 52.5 = 204.0 and 300 + 2 × 120 = 540 credits.
        assertEquals("204.0", text(confirm, R.id.mTvConfirmOrderCountPrice));
        assertEquals("540", text(confirm, R.id.mTvConfirmOrderCountScore));
        assertEquals("10", text(confirm, R.id.mTvTransportFee));
        assertEquals("5000", text(confirm, R.id.mTvCountScore));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mRNoAddr).getVisibility());

        // Changing the limit after the screen has opened still takes effect on submit: with 3
        // pieces and a limit of 1 the order is refused, and with a limit of 5 submit passes this
        // check and reaches the address check.
        shop.db.getJSONObject("config").put("max_order", "1");
        click(confirm, R.id.mBtnSubmitOrder);
        assertEquals("每单最多可购买的数量：1", toast());
        shop.db.getJSONObject("config").put("max_order", "5");
        click(confirm, R.id.mBtnSubmitOrder);
        assertEquals("请选择收货地址", toast());

        click(confirm, R.id.mRNoAddr);
        // AddNewAddressActivity is only recorded, with cd 1003, and not run, so its result is
        // delivered by hand below.
        Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AddNewAddressActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1003, add.getIntExtra("cd", 0));
        // a1 goes back on the server before the result arrives, so later address requests find it.
        addresses.add(a1);
        shadowOf(confirm).receiveResult(add, Activity.RESULT_OK,
                new Intent().putExtra("address", JSON.parseObject(a1.toJSONString(), Address.class)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mRlHaveAdr).getVisibility());
        assertEquals("小美", text(confirm, R.id.mTvShipper));

        addresses.add(JSON.parseObject("{id:'a2',userId:'u1',receiver:'老王',phone:'13900000000',provinceId:'11',"
                + "cityId:'1101',countyId:'110105',province:'北京市',city:'北京市',county:'朝阳区',address:'建国路 1 号',prefered:0}"));
        click(confirm, R.id.mRlHaveAdr);
        // Peeking leaves the intent for follow to consume, and the same intent is needed to hand
        // back the picker's result.
        Intent select = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        ManagementShipAddrActivity picker = follow(confirm, ManagementShipAddrActivity.class);
        ListView rows = picker.findViewById(R.id.mListViewSelectShipAdr);
        // Picks row 1, the newly added a2; the picker then sets its result and finishes.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertTrue(picker.isFinishing());
        // Passes the picker's own result code and intent to the confirm screen, as the system
        // would.
        shadowOf(confirm).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京市北京市朝阳区建国路 1 号", text(confirm, R.id.mTvShipperAdr));

        type(confirm, R.id.mEtConfirmOrderBuyerMessage, "请尽快发货");
        click(confirm, R.id.mBtnSubmitOrder);
        PayWayActivity pay = follow(confirm, PayWayActivity.class);
        JSONObject order = shop.db.getJSONArray("orders").getJSONObject(0);
        assertEquals(order.getString("id"), pay.getIntent().getStringExtra("orderno"));
        assertEquals("老王", order.getString("custom"));
        assertEquals("朝阳区", order.getString("area"));
        assertEquals("请尽快发货", order.getString("remark"));
        // The new order is stored with status 100, and the cart rows it used are removed.
        assertEquals(100, order.getIntValue("status"));
        assertEquals(540, order.getIntValue("creditPrices"));
        assertTrue(shop.db.getJSONArray("carts").isEmpty());
    }

    /** Checkout: a line with a colour and no size shows the colour alone; an order costing more credits than the user holds is refused before /order/create. */
    @Test
    public void lowCreditsAreRefused() throws Exception {
        // 299 credits, one fewer than the 300 that one p2 costs in the cart.
        shop.db.getJSONArray("users").getJSONObject(0).put("credits", 299);
        shop.db.getJSONArray("carts").add(JSON.parseObject("{id:'c1',userId:'u1',productId:'p2',color:'',size:'',num:1}"));
        login();
        ProductOrderBean line = new ProductOrderBean();
        line.setCarid("c1");
        line.setProductid("p2");
        line.setName("蓝牙耳机");
        line.setImage(shop.baseUrl() + "/img/p2.png");
        line.setQuantity(1);
        // A colour is set and the size is left unset, so the item shows the colour alone.
        line.setColor("白色");
        NewConfirmOrderActivity confirm = open(NewConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewConfirmOrderActivity.class)
                        .putExtra("products", new ArrayList<>(Collections.singletonList(line))));
        assertEquals("白色", text(((ListView) confirm.findViewById(R.id.mConfirmMyOrderListView)).getChildAt(0),
                R.id.mTvConfirmOrderProductIntroduce));
        assertEquals("299", text(confirm, R.id.mTvCountScore));
        click(confirm, R.id.mBtnSubmitOrder);
        assertEquals("您的积分余额不足，请先充值", toast());
        // The order is refused before /order/create, so nothing is stored.
        assertTrue(shop.db.getJSONArray("orders").isEmpty());
    }

    /** Checkout: started without products (no extras, or extras without "products") the screen just closes. */
    @Test
    public void withoutProductsTheScreenCloses() throws Exception {
        login();
        // No extras at all.
        assertTrue(open(NewConfirmOrderActivity.class).isFinishing());
        // Extras are present, but none is named products.
        assertTrue(open(NewConfirmOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewConfirmOrderActivity.class).putExtra("sellerid", "s1")).isFinishing());
    }
}
