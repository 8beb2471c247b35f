/*
 * Drives the buy-now path end to end against the local shop server: the product screen, its style
 * popup, the confirm screen and the order it sends. Each step is checked both on screen and in the
 * server's stored orders. The second test builds the confirm screen directly from a
 * ProductOrderBean extra, to check the quantity floor and the refusal when there is no address.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.ProductOrderBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** Buy now: the product popup's 立即购买 opens the confirm screen, which places the order by /order/buy. */
public class BuyNowTest extends AppTest {

    /** Buy now: style and quantity from the popup, + on the confirm screen, remark, then /order/buy opens payment. */
    @Test
    public void buyNowPlacesOneProductOrder() throws Exception {
        login();
        // Sets the price of entry 3 in p3's style matrix to 29.9; the 29.9 shown on the confirm
        // screen ties the style picked in the popup to that entry.
        shop.db.getJSONArray("products").getJSONObject(2).getJSONObject("styles").getJSONArray("matrix").getJSONObject(3).put("price", 29.9);
        ProductDetailInfoActivity product = open(ProductDetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailInfoActivity.class).putExtra("productid", "p3"));
        click(product, R.id.mLNowBuy);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.id_flowlayout_size)).getChildAt(3).performClick();
        // The popup's + raises the quantity from 1 to 2 before buying.
        click(popup, R.id.mBtnAdd);
        click(popup, R.id.mLNowBuy);
        ConfirmOrderActivity confirm = follow(product, ConfirmOrderActivity.class);

        assertEquals("纯棉T恤", text(confirm, R.id.mTvName));
        assertEquals("黑色+M", text(confirm, R.id.mTvIntroduce));
        assertEquals("积分120+￥29.9", text(confirm, R.id.itTvProductPriceScore));
        assertEquals("2", text(confirm, R.id.mTvNumber));
        // 29.9 × 2 = 59.8.
        assertEquals("59.8", text(confirm, R.id.mTvConfirmOrderCountPrice));
        click(confirm, R.id.mBtnAdd);
        // After + on the confirm screen the quantity is 3: 29.9 × 3 = 89.7, and 120 × 3 = 360
        // credits.
        assertEquals("89.7", text(confirm, R.id.mTvConfirmOrderCountPrice));
        assertEquals("360", text(confirm, R.id.mTvConfirmOrderCountScore));
        assertEquals("小美", text(confirm, R.id.mTvShipper));
        type(confirm, R.id.mEtConfirmOrderBuyerMessage, "周末送");
        click(confirm, R.id.mBtnSubmitOrder);

        PayWayActivity pay = follow(confirm, PayWayActivity.class);
        // The confirm screen closes itself once the order is placed and payment opens.
        assertTrue(confirm.isFinishing());
        JSONObject order = shop.db.getJSONArray("orders").getJSONObject(0);
        assertEquals(order.getString("id"), pay.getIntent().getStringExtra("orderno"));
        JSONObject item = order.getJSONArray("items").getJSONObject(0);
        assertEquals(3, item.getIntValue("number"));
        assertEquals("M", item.getString("size"));
        assertEquals("广东省", order.getString("province"));
        assertEquals("周末送", order.getString("remark"));
        assertEquals(360, order.getIntValue("creditPrices"));
    }

    /** Buy now: the quantity stays at 1 or more, and without an address the order is refused. */
    @Test
    public void quantityAndAddressChecks() throws Exception {
        // Emptied before login, so the confirm screen finds no address.
        shop.db.getJSONArray("addresses").clear();
        login();
        ProductOrderBean line = new ProductOrderBean();
        line.setProductid("p2");
        line.setName("蓝牙耳机");
        line.setImage(shop.baseUrl() + "/img/p2.png");
        line.setPrice(99.0);
        line.setScore(300);
        line.setQuantity(1);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                        .putExtra("product", line).putExtra("sellerid", "s1"));
        assertEquals("默认类型", text(confirm, R.id.mTvIntroduce));
        // Pressing − at quantity 1 leaves the quantity at 1.
        click(confirm, R.id.mBtnReduce);
        assertEquals("1", text(confirm, R.id.mTvNumber));
        // 300 credits × 1; on this path the total credits are printed with a decimal.
        assertEquals("300.0", text(confirm, R.id.mTvConfirmOrderCountScore));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.mRNoAddr).getVisibility());
        click(confirm, R.id.mBtnSubmitOrder);
        assertEquals("请先填写收货地址", toast());
        // The refusal comes before any request creates an order, so the stored orders stay empty.
        assertTrue(shop.db.getJSONArray("orders").isEmpty());
    }
}
