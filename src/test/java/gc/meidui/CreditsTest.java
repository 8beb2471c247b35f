/*
 * Walks the credits and promotion flows from the main screen. Statements are added to shop.db
 * before any screen opens, so the server's answers include them. Screens are chained with start
 * and follow, which take the activity the previous click launched. toast reads the latest toast,
 * so each toast check comes right after its action. scrollToEnd and drag send slow finger drags to
 * a ListView, so paging happens on reaching its last row. decode reads the promotion QR image back
 * into its text with ZXing.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import gc.meidui.fragment.MeiDuiMainIndexActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Credits and promotion: balance, recharge, statement pages; referral QR code, fans, income, share, rules. */
public class CreditsTest extends AppTest {

    /** My tab → 积分: recharge 1200 from account gci001 (a wrong password and an amount over the account's refused), balance and statement show it. */
    @Test
    public void rechargeShowsInBalanceAndStatement() throws Exception {
        login();
        // add(0, …) puts each new row first, so after the loop the rows run old19 down to old1,
        // then the adjustment (i == 0), ahead of any rows already there. Each is a spend of -10.
        for (int i = 0; i < 20; i++) {
            shop.db.getJSONArray("statements").add(0, JSONObject.parseObject("{\"userId\":\"u1\",\"type\":0,\"qty\":-10,"
                    + "\"remarks\":\"" + (i == 0 ? "积分调整" : "订单号[old" + i + "]消费[保温杯]") + "\",\"date\":\"2023-12-01 10:00:00\"}"));
        }
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRMyFragment);
        click(main, R.id.mLMyScore);
        ActivityController<GCIIntegralActivity> gciCtl = start(main, GCIIntegralActivity.class);
        GCIIntegralActivity gci = gciCtl.get();
        // The balance before any recharge is 5000.
        assertEquals("5000", text(gci, R.id.mTvIntegralBalance));

        click(gci, R.id.mRGciTopUp);
        GCIRechargeMoneyActivity recharge = start(gci, GCIRechargeMoneyActivity.class).get();
        click(recharge, R.id.mBtnGciIntegralQuery);
        // Querying with an empty account is refused with a toast.
        assertEquals("请输入购物积分账户", toast());
        type(recharge, R.id.mEtAccount, "gci001");
        type(recharge, R.id.mEtPassword, "000000");
        click(recharge, R.id.mBtnGciIntegralQuery);
        // A wrong password fails the query, and the lookup area below stays hidden.
        assertEquals("充值失败!", toast());
        assertEquals(View.GONE, recharge.findViewById(R.id.mLLookScore).getVisibility());
        type(recharge, R.id.mEtPassword, "112233");
        click(recharge, R.id.mBtnGciIntegralQuery);
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.mLLookScore).getVisibility());
        // After a good query the account's 3000 is shown with one decimal, as 3000.0.
        assertEquals("3000.0", text(recharge, R.id.mTvScore));
        type(recharge, R.id.mEtScore, "3001");
        click(recharge, R.id.mBtnGciTopUp);
        // 3001 is more than the account's 3000. The refused top-up clears the account field and
        // leaves the money unchanged, so account and password must be typed again.
        assertEquals("充值失败", toast());
        assertEquals("", text(recharge, R.id.mEtAccount));
        assertEquals(3000, shop.db.getJSONArray("bankAccounts").getJSONObject(0).getIntValue("money"));
        type(recharge, R.id.mEtAccount, "gci001");
        type(recharge, R.id.mEtPassword, "112233");
        type(recharge, R.id.mEtScore, "1200");
        click(recharge, R.id.mBtnGciTopUp);
        assertEquals("充值成功", toast());
        assertTrue(recharge.isFinishing());
        // The account drops 3000 - 1200 = 1800 and the user's credits rise 5000 + 1200 = 6200.
        assertEquals(1800, shop.db.getJSONArray("bankAccounts").getJSONObject(0).getIntValue("money"));
        assertEquals(6200, shop.db.getJSONArray("users").getJSONObject(0).getIntValue("credits"));

        // Pausing and resuming the balance screen makes it ask for the balance again; settle lets
        // that request finish.
        gciCtl.pause().resume();
        settle();
        assertEquals("6200", text(gci, R.id.mTvIntegralBalance));
        click(gci, R.id.saveBtn);
        GCITopUpDetailInfoActivity statement = start(gci, GCITopUpDetailInfoActivity.class).get();
        ListView rows = statement.findViewById(R.id.mLvGciTopUpDetailInfo);
        assertEquals(20, rows.getAdapter().getCount());
        View top = rows.getChildAt(0);
        // The new recharge is the top row: amount 1200, content naming the account, and a numeric
        // order number in brackets.
        assertEquals("1200", text(top, R.id.mTvDetailPrice));
        assertEquals("充值[购物积分gci001]", text(top, R.id.tv_content));
        assertTrue(text(top, R.id.mTvDetailTitle).matches("订单号\\[\\d+\\]"));
        MeiduiAppManage.getInstance().setAPIVersion("http://127.0.0.1:9/appv2/APP_ID");
        assertEquals(20, scrollToEnd(rows));
        assertEquals("获取积分明细失败，请稍后再试", toast());
        MeiduiAppManage.getInstance().setAPIVersion(shop.baseUrl());
        // After the base is restored, the same drag retries the page that failed, giving 23 rows
        // in all.
        assertEquals(23, scrollToEnd(rows));
        scrollToEnd(rows);
        // Further drags past the last row bring the all-loaded toast.
        scrollToEnd(rows);
        assertEquals("已全部加载完啦", toast());
        // The adjustment without an order number shows no content, also in a reused row.
        View reused = rows.getAdapter().getView(3, rows.getChildAt(0), rows);
        assertEquals("订单号[]", text(reused, R.id.mTvDetailTitle));
        assertEquals("", text(reused, R.id.tv_content));
    }

    /** My tab's 商品收藏 row opens the promotion screen; its income opens the recharge-only statement, paged without repeats while other rows are left out. */
    @Test
    public void promotionScreenShowsReferralsAndIncome() throws Exception {
        login();
        for (int i = 0; i < 25; i++) {
            // Twenty-five rows of 100: every fifth (i = 4, 9, 14, 19, 24) has type 0 and the other
            // 20 have type 7.
            shop.db.getJSONArray("statements").add(JSONObject.parseObject("{\"userId\":\"u1\",\"type\":" + (i % 5 == 4 ? 0 : 7) + ",\"qty\":100,"
                    + "\"remarks\":\"订单号[r" + i + "]推广收益\",\"date\":\"2024-02-01 10:00:00\"}"));
        }
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRMyFragment);
        click(main, R.id.mLCollectionProduct);
        // follow takes the activity the click on the My tab row started.
        PromoteSalesActivity promote = follow(main, PromoteSalesActivity.class);
        assertEquals("小美", text(promote, R.id.tv_my_name));
        // The QR image must decode to the registration link carrying this user's id as
        // recommenderId.
        assertEquals("http://www.shop.example/appweb/registerByQrCodeWelcome?recommenderId=u1",
                decode(((BitmapDrawable) ((ImageView) promote.findViewById(R.id.iv_icon)).getDrawable()).getBitmap()));
        assertEquals("2", text(promote, R.id.tv_fensi_num_s));
        assertEquals("1", text(promote, R.id.tv_two_num_s));
        // The recommender's phone is masked, with only its first three and last three digits left.
        assertEquals("138*****001", text(promote, R.id.tv_tuiguang_num));
        assertEquals("10000", text(promote, R.id.tv_info));

        click(promote, R.id.iv_share);
        assertEquals("分享功能未接入，未分享", toast());
        click(promote, R.id.tv_tui_guang_info);
        TuiGuangInfoActivity rules = follow(promote, TuiGuangInfoActivity.class);
        assertEquals("推广说明", text(rules, R.id.mTvTitleBar));
        assertTrue(text(rules, R.id.tv_infos).contains("收益分二级，每级为1%的美兑积分收益"));

        click(promote, R.id.ll_shouyi_info);
        // Opening the income statement finishes the promotion screen.
        assertTrue(promote.isFinishing());
        GCITopUpDetailInfoActivity statement = follow(promote, GCITopUpDetailInfoActivity.class);
        ListView rows = statement.findViewById(R.id.mLvGciTopUpDetailInfo);
        // The first page shows 16 rows and the next page brings the count to 21, so no row appears
        // twice and the type-0 rows stay out.
        assertEquals(16, rows.getAdapter().getCount());
        assertEquals(21, scrollToEnd(rows));
        assertEquals("8000", text(rows.getChildAt(rows.getChildCount() - 1), R.id.mTvDetailPrice));
    }

    /** A user without fans or income sees 0 and 暂无收益; without a recommender, 暂无推广者. */
    @Test
    public void promotionWithoutReferrals() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000003");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        PromoteSalesActivity promote = open(PromoteSalesActivity.class);
        assertEquals("0", text(promote, R.id.tv_fensi_num_s));
        assertEquals("0", text(promote, R.id.tv_two_num_s));
        assertEquals("138*****000", text(promote, R.id.tv_tuiguang_num));
        assertEquals("暂无收益", text(promote, R.id.tv_info));
        // Emptying the recommenderId in shop.db and opening the screen again shows the
        // no-recommender text, because a new screen reads the data afresh.
        shop.db.getJSONArray("users").getJSONObject(3).put("recommenderId", "");
        promote = open(PromoteSalesActivity.class);
        assertEquals("暂无推广者", text(promote, R.id.tv_tuiguang_num));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // RGBLuminanceSource ignores alpha, so a fully transparent pixel would read as black.
            // Setting it to opaque white keeps the background light for the binarizer.
            pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i];
        }
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
    /** Drags the list up with slow touch moves (no fling) until its last row shows; answers the row count then. */
    private static int scrollToEnd(ListView list) {
        // At most 30 drags, stopping once the last visible position reaches the final adapter
        // index, which is 19 for 20 rows.
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            drag(list, 0.8f, 0.2f);
        }
        // One drag more is always sent. A list already at its end is still dragged once, and this
        // extra drag is what the repeated calls at the end of the recharge test rely on.
        drag(list, 0.8f, 0.2f);
        settle();
        return list.getAdapter().getCount();
    }

    /** A finger drag over the view from one fraction of its height to another. */
    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * from, 0));
        for (int step = 1; step <= 10; step++) {
            // y moves evenly from from to to in ten steps. For example, from 0.8 to 0.2 on an
            // 800-pixel view, step 5 is at 800 × (0.8 - 0.3) = 400.
            float y = h * (from + (to - from) * step / 10);
            // Moves are 200 ms apart, so the drag is too slow for a fling and the list stops where
            // the finger does.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 200, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes 400 ms after the last move, at t+2400.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, h * to, 0));
        settle();
    }
}
