/*
 * Seeds cart rows into the local shop server's carts array, drives the main screen's cart tab, and
 * after each action checks both the shown rows and totals and the stored rows. Where a test logs
 * in after the main screen already exists, an ActivityController is kept, so the screen can be
 * paused and resumed and the tab then shows the new user's rows. The private row helper finds a
 * stored cart row by id, and cart adds a row without styles for u1.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.ProductOrderBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Cart: the cart tab lists, ticks, counts, edits, deletes and settles the user's cart rows. */
public class CartTest extends AppTest {

    /** Cart: logged out 结算 asks for login; then ticking, ± and delete reach the server and 结算 opens the order. */
    @Test
    public void cartTabTicksCountsDeletesAndSettles() throws Exception {
        cart("c1", "p2", 1);
        cart("c2", "p8", 2);
        // Built through a controller rather than open, because its lifecycle is stepped after
        // login below.
        ActivityController<MeiDuiMainIndexActivity> c = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        MeiDuiMainIndexActivity main = c.get();
        click(main, R.id.mRShopCarFragment);
        // While logged out, settlement sends the user to the login screen.
        click(main, R.id.mBtnSettlement);
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        assertTrue(login.isFinishing());
        // After the main screen goes through pause, stop, restart and resume, as when returning
        // from login, the list holds u1's rows.
        c.pause().stop().restart().resume();
        settle();
        ListView list = main.findViewById(R.id.mLvShopCar);
        assertEquals(2, list.getCount());
        assertEquals("蓝牙耳机", text(list.getChildAt(0), R.id.mTvName));
        assertEquals("积分300+￥99.0", text(list.getChildAt(0), R.id.tvProductPriceScore));

        click(main, R.id.mBtnSettlement);
        // Nothing is ticked yet, so settlement is refused with a toast.
        assertEquals("请先选择要购买的商品！", toast());

        click(list.getChildAt(0), R.id.mCbSelect);
        assertEquals("积分300+￥99.0", text(main, R.id.mTvShowProductPriceScore));
        click(list.getChildAt(0), R.id.mBtnAdd);
        // The + is sent to the server: the stored row goes from 1 to 2, and the ticked total
        // doubles to 600 credits and 198.0.
        assertEquals(2, row("c1").getIntValue("num"));
        assertEquals("2", text(list.getChildAt(0), R.id.mTvNumber));
        assertEquals("积分600+￥198.0", text(main, R.id.mTvShowProductPriceScore));
        click(list.getChildAt(0), R.id.mBtnReduce);
        // Two decrements from 2: the first reaches 1, the second is refused, and the stored num
        // stays 1.
        click(list.getChildAt(0), R.id.mBtnReduce);
        assertEquals("不能再减了哦！", toast());
        assertEquals(1, row("c1").getIntValue("num"));

        click(main, R.id.mCbAllChoose);
        // All rows ticked: 300 + 2 × 150 = 900 credits and 99.0 + 2 × 128.0 = 355.0, so each p8
        // costs 150 credits and 128.0.
        assertEquals("积分900+￥355.0", text(main, R.id.mTvShowProductPriceScore));

        // Edit mode turns the button's label to cancel and shows each row's delete control.
        click(main, R.id.tv_edit);
        assertEquals("取消", text(main, R.id.tv_edit));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.mRDeleteProduct).getVisibility());
        click(list.getChildAt(1), R.id.mRDeleteProduct);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除该商品吗？", text(dialog, R.id.mChinaMsg));
        // Confirming the dialog deletes c2 both on the server and from the list, and the total
        // falls back to c1 alone.
        click(dialog, R.id.yesBtn);
        assertNull(row("c2"));
        assertEquals(1, list.getCount());
        assertEquals("积分300+￥99.0", text(main, R.id.mTvShowProductPriceScore));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mRDeleteProduct).getVisibility());

        click(main, R.id.mBtnSettlement);
        NewConfirmOrderActivity confirm = follow(main, NewConfirmOrderActivity.class);
        // Only the ticked row, c1, is passed on in the products extra.
        List<?> products = (List<?>) confirm.getIntent().getSerializableExtra("products");
        assertEquals(1, products.size());
        assertEquals("c1", ((ProductOrderBean) products.get(0)).getCarid());
    }

    /** Cart: after another user logs in, that user's rows load with nothing ticked, 全选 off and the total at 0; 全选 then ticks them. */
    @Test
    public void anotherUsersCartStartsUnticked() throws Exception {
        cart("c1", "p2", 1);
        cart("c2", "p8", 2);
        cart("c3", "p12", 1);
        // Moves c3 to u3, the user who logs in later; it is the only row that user sees.
        row("c3").put("userId", "u3");
        login();
        ActivityController<MeiDuiMainIndexActivity> c = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        MeiDuiMainIndexActivity main = c.get();
        click(main, R.id.mRShopCarFragment);
        // Ticks u1's two rows, giving the same 900 credits and 355.0 as in the first test.
        click(main, R.id.mCbAllChoose);
        assertEquals("积分900+￥355.0", text(main, R.id.mTvShowProductPriceScore));
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000002");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        c.pause().stop().restart().resume();
        settle();
        ListView list = main.findViewById(R.id.mLvShopCar);
        assertEquals(1, list.getCount());
        assertFalse(((CheckBox) main.findViewById(R.id.mCbAllChoose)).isChecked());
        // Left untouched, the total reads 0 with no decimal, unlike a computed total.
        assertEquals("积分0+￥0", text(main, R.id.mTvShowProductPriceScore));
        click(main, R.id.mCbAllChoose);
        // c3 is one p12 at 80 credits and a price of 0.0.
        assertEquals("积分80+￥0.0", text(main, R.id.mTvShowProductPriceScore));
    }

    /** Cart: + stops at the stock limit of 100 and a refused quantity change shows the server's message. */
    @Test
    public void quantityLimitAndRefusalsAreShown() throws Exception {
        // c1 starts at the limit of 100, so + has no room.
        cart("c1", "p2", 100);
        cart("c2", "p8", 1);
        login();
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRShopCarFragment);
        ListView list = main.findViewById(R.id.mLvShopCar);
        click(list.getChildAt(0), R.id.mBtnAdd);
        assertEquals("亲，库存不足了！", toast());
        assertEquals(100, row("c1").getIntValue("num"));
        // Removes c2 on the server only; the list still shows it, so the next + asks about a row
        // the server no longer holds.
        shop.db.getJSONArray("carts").remove(row("c2"));
        click(list.getChildAt(1), R.id.mBtnAdd);
        assertEquals("购物车中没有该商品", toast());
    }

    private JSONObject row(String id) {
        // Linear search; returns null when no row has this id, as after a delete.
        for (Object o : shop.db.getJSONArray("carts")) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Puts a row of a product without styles into u1's cart. */
    private void cart(String id, String productId, int num) {
        JSONObject row = new JSONObject();
        row.put("id", id);
        row.put("userId", "u1");
        row.put("productId", productId);
        // An empty colour and size describe a product without styles.
        row.put("color", "");
        row.put("size", "");
        row.put("num", num);
        shop.db.getJSONArray("carts").add(row);
    }
}
