/*
 * Each test opens the product detail screen for one product id and reads the views filled from the
 * server's product data: name, price line, banner pages and a detail web page. Pulling up loads
 * the detail images into an image list from local files. The store link, the style popup and the
 * cart and buy-now flows follow from there. A logged-out user is sent to LoginActivity before any
 * popup, and the same button opens the popup once logged in. Popups are found as the application's
 * latest PopupWindow, so each lookup must follow the click that shows it.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.ProductDetail;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.widget.BannerLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Product detail: /product/get, the shop link, detail images on pull-up, the style popup's cart and buy-now, login first. */
public class ProductDetailTest extends AppTest {

    @Test
    public void showsProductAndLoadsDetailImagesOnPullUp() throws Exception {
        ProductDetailInfoActivity detail = openProduct("p3");
        assertEquals("纯棉T恤", text(detail, R.id.mTvShowProductName));
        // The price line joins credits and cash: 100 credits plus 49.9.
        assertEquals("积分100+￥49.9", text(detail, R.id.mTvShowProductPriceScore));
        assertEquals("市场价￥99", text(detail, R.id.tv_markprice));
        assertEquals("10.0", text(detail, R.id.mTvShowProductFreight));
        assertEquals("请选择商品套装", text(detail, R.id.mTvShowProductArgument));
        BannerLayout banner = detail.findViewById(R.id.mProductInfoBannerLayout);
        // The banner's first child is its ViewPager, so two pages mean two banner images.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        String page = shadowOf((WebView) detail.findViewById(R.id.detailWebView)).getLastLoadDataWithBaseURL().data;
        // The detail HTML must hold each image tag with the suffix shown appended to its path, and
        // the product's text paragraph.
        assertTrue(page, page.contains("/img/p3-d2.png@4e_0o_0l_750h_250w_80q.jpg\" >") && page.contains("<p>100% 棉。</p>"));

        // Only the pull-up fills mLargeImageLay; each child's bitmap must be decoded from
        // p3-d1.png or p3-d2.png (i + 1) under meidui/images in external storage.
        pullUp(detail.findViewById(R.id.rl_scrollview_refresh));
        ViewGroup images = detail.findViewById(R.id.mLargeImageLay);
        assertEquals(2, images.getChildCount());
        for (int i = 0; i < 2; i++) {
            BitmapDrawable image = (BitmapDrawable) ((ImageView) images.getChildAt(i)).getDrawable();
            assertNotNull("image " + i, image);
            assertEquals(Environment.getExternalStorageDirectory() + "/meidui/images/p3-d" + (i + 1) + ".png",
                    shadowOf(image.getBitmap()).getCreatedFromPath());
        }

        click(detail, R.id.mLStore);
        assertEquals("s2", follow(detail, SellerStoreActivity.class).getIntent().getStringExtra("shopid"));
        click(detail, R.id.iBtnSharePic);
        // Sharing fails in this environment and only toasts.
        assertEquals("分享失败!", toast());
    }

    @Test
    public void loggedOutUserLogsInThenAddsChosenStyleToCartAndBuysNow() throws Exception {
        ProductDetailInfoActivity detail = openProduct("p3");
        click(detail, R.id.mLJoinShopCar);
        LoginActivity login = follow(detail, LoginActivity.class);
        // A logged-out cart click starts login with "tp" set to 1.
        assertEquals(1, login.getIntent().getIntExtra("tp", 0));
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        // The login screen finishes and the detail screen stays open, so the same button is
        // clicked again below.
        assertTrue(login.isFinishing());

        click(detail, R.id.mLJoinShopCar);
        View popup = latestPopup();
        // Before a style is chosen, the popup shows the product's base price.
        assertEquals("49.9", text(popup, R.id.mTvProductPrice));
        click(popup, R.id.mLJoinShopCar);
        assertEquals("请选择颜色和尺码", toast());
        ViewGroup tags = popup.findViewById(R.id.id_flowlayout_size);
        // The six tags are colour and size pairs, and index 4 is black L.
        assertEquals(6, tags.getChildCount());
        assertEquals("黑色+L", ((TextView) tags.getChildAt(4)).getText().toString());
        tags.getChildAt(4).performClick();
        assertEquals("黑色+L   库存:25", text(popup, R.id.mTvChooseContent));
        // Choosing a style switches price and credits to that style's own values, 52.5 and 120.
        assertEquals("52.5", text(popup, R.id.mTvProductPrice));
        assertEquals("120", text(popup, R.id.tv_score));
        // mBtnAdd raises the quantity from 1 to 2, which is the num stored in the cart row.
        click(popup, R.id.mBtnAdd);
        click(popup, R.id.mLJoinShopCar);
        assertEquals("添加成功!", toast());
        JSONObject row = shop.db.getJSONArray("carts").getJSONObject(0);
        assertEquals("u1/p3/黑色/L/2", row.getString("userId") + "/" + row.getString("productId") + "/"
                + row.getString("color") + "/" + row.getString("size") + "/" + row.getIntValue("num"));

        click(detail, R.id.mLNowBuy);
        popup = latestPopup();
        ((ViewGroup) popup.findViewById(R.id.id_flowlayout_size)).getChildAt(2).performClick();
        // Tag 2, white XL, has stock 0, so buying it is refused with a toast.
        assertEquals("白色+XL   库存:0", text(popup, R.id.mTvChooseContent));
        click(popup, R.id.mLNowBuy);
        assertEquals("该款式库存不足", toast());
        ((ViewGroup) popup.findViewById(R.id.id_flowlayout_size)).getChildAt(0).performClick();
        click(popup, R.id.mLNowBuy);
        // Tag 0, white M, has stock, so buy-now starts ConfirmOrderActivity with the product bean,
        // the chosen matrix bean and the seller id.
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), buy.getComponent().getClassName());
        ProductOrderBean product = (ProductOrderBean) buy.getSerializableExtra("product");
        assertEquals("p3/白色/M/1/100.0", product.getProductid() + "/" + product.getColor() + "/" + product.getSize()
                + "/" + product.getQuantity() + "/" + product.getScore());
        assertEquals("M", ((ProductDetail.StylesBean.MatrixBean) buy.getSerializableExtra("MatrixBean")).getSize());
        // The seller id equals the shop id that the store link sends.
        assertEquals("s2", buy.getStringExtra("sellerid"));
    }

    @Test
    public void productWithoutStylesAddsDefaultTypeAndUnknownProductToasts() throws Exception {
        login();
        ProductDetailInfoActivity detail = openProduct("p2");
        // A product without styles shows the default type instead of asking for a choice.
        assertEquals("默认类型", text(detail, R.id.mTvShowProductArgument));
        assertEquals("积分300+￥99", text(detail, R.id.mTvShowProductPriceScore));
        click(detail, R.id.mRShowArgument);
        // For such a product the argument row opens no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        click(detail, R.id.mLJoinShopCar);
        View popup = latestPopup();
        assertEquals("99", text(popup, R.id.mTvProductPrice));
        click(popup, R.id.mLJoinShopCar);
        assertEquals("添加成功!", toast());
        // The cart row for a styleless product stores an empty colour.
        assertEquals("", shop.db.getJSONArray("carts").getJSONObject(0).getString("color"));

        ProductDetailInfoActivity unknown = openProduct("nope");
        // An unknown id only toasts that loading failed.
        assertEquals("获取商品信息失败", toast());
        // Drains every start so far, so the final check sees only starts caused by the clicks
        // below.
        while (shadowOf(unknown).getNextStartedActivity() != null) {
        }
        // None of these entries may start anything once the product failed to load.
        for (int id : new int[]{R.id.mLStore, R.id.mRShowArgument, R.id.mLJoinShopCar, R.id.mLNowBuy}) {
            click(unknown, id);
        }
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    private static ProductDetailInfoActivity openProduct(String id) {
        // The screen reads the product to show from the "productid" extra.
        return open(ProductDetailInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailInfoActivity.class).putExtra("productid", id));
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails here if no popup is showing; a missing popup fails on the null returned instead.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }
}
