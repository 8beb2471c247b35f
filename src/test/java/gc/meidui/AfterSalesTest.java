/*
 * Checks the after-sales screens under Robolectric: the tab lists and the return form are driven
 * and read back through their views. The first test goes from the My tab's entry to the lists,
 * rebuilds one tab's view, then opens the form and completes it with a real photo through
 * PhotoPickerActivity. The second sends picker results straight to the form to test the type
 * switch, the quantity floor, photo removal and the four-photo limit.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import gc.meidui.fragment.MeiDuiMainIndexActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** After-sales: the My tab's after-sales tabs over raw/aftersale.json, and the return application. */
public class AfterSalesTest extends AppTest {

    /** After-sales: tabs list the bundled orders (records under review), once again on a new view; apply: type, received, reason (none refused), quantity, note, a picked photo, submit. */
    @Test
    public void applyForReturnWithPickedPhoto() throws Exception {
        login();
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mLAfterSalesService);
        AfterSalesServiceActivity afterSales = follow(main, AfterSalesServiceActivity.class);
        ViewPager pager = afterSales.findViewById(R.id.viewpager);
        assertEquals("申请售后", pager.getAdapter().getPageTitle(0));
        assertEquals("售后记录", pager.getAdapter().getPageTitle(1));
        // FragmentPagerAdapter tags each page's fragment android:switcher:<pager id>:<position>,
        // which is how each tab's list is found.
        ExpandableListView list = afterSales.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView().findViewById(R.id.mExpandableListView);
        // getCount counts every visible row, group and child alike, and getChildAt indexes the
        // laid-out rows.
        assertEquals(5, list.getCount());
        assertEquals("订单编号: 20160801001", text(list.getChildAt(0), R.id.tv_orderid));
        assertEquals("2016-08-01 10:20", text(list.getChildAt(0), R.id.tv_time));
        assertEquals("纯棉短袖T恤", text(list.getChildAt(1), R.id.tv_context));
        assertEquals("¥59.9积分100", text(list.getChildAt(1), R.id.tv_price));
        assertEquals("x2", text(list.getChildAt(2), R.id.tv_count));
        assertEquals("申请退换货", text(list.getChildAt(2), R.id.btn_info));
        Fragment apply0 = afterSales.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Detaching and reattaching destroys and rebuilds the tab's view; the list must still hold
        // 5 rows, so its data isn't added a second time.
        afterSales.getSupportFragmentManager().beginTransaction().detach(apply0).commitNow();
        afterSales.getSupportFragmentManager().beginTransaction().attach(apply0).commitNow();
        assertEquals(5, ((ExpandableListView) apply0.getView().findViewById(R.id.mExpandableListView)).getAdapter().getCount());
        ExpandableListView records = afterSales.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.mExpandableListView);
        assertEquals("审核中", text(records.getChildAt(0), R.id.tv_order_state));
        assertEquals("查看详情", text(records.getChildAt(2), R.id.btn_info));
        click(list.getChildAt(1), R.id.btn_info);
        DrawbackMoneyActivity apply = follow(afterSales, DrawbackMoneyActivity.class);

        click(apply, R.id.iv_yi_shou);
        ImageView received = apply.findViewById(R.id.iv_yi_shou);
        // The received icon is checked by the resource it was created from.
        assertEquals(R.mipmap.off_exit, shadowOf(received.getDrawable()).getCreatedFromResId());
        // The 退货 tab swaps the ll_tui_kuang section out for ll_tui_huo.
        click(apply, R.id.tab_tui_huo_kuang);
        assertEquals(View.GONE, apply.findViewById(R.id.ll_tui_kuang).getVisibility());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_tui_huo).getVisibility());
        click(apply, R.id.ll_tui_kuang_yin);
        // Confirming the reason dialog with nothing chosen is refused, so the dialog is opened
        // again to pick a reason.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mBtnConfirm_1);
        assertEquals("请选择取消理由！", toast());
        click(apply, R.id.ll_tui_kuang_yin);
        View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(reasons, R.id.mRadioButton02_2);
        click(reasons, R.id.mBtnConfirm_1);
        assertEquals("商品与描述不符", text(apply, R.id.selete));
        // Two taps from 0 give 02 and ¥400, so the amount is the count times a unit price of 200.
        click(apply, R.id.iv_add_num);
        click(apply, R.id.iv_add_num);
        assertEquals("02", text(apply, R.id.tv_num));
        assertEquals("¥400", text(apply, R.id.tv_money));
        type(apply, R.id.et_tui_info, "颜色不对");

        click(apply, R.id.iv_picture);
        ShadowActivity.IntentForResult picking = shadowOf(apply).getNextStartedActivityForResult();
        // The picker is built from the form's request intent, and it in turn asks the gallery for
        // content.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, picking.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(apply.getCacheDir(), "photo.png");
        // A real 8×8 PNG is written so that the form has a file it can decode and show.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // Both results are handed on by hand: first from the gallery to the picker, then from the
        // picker to the form.
        shadowOf(apply).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        GridView photos = apply.findViewById(R.id.gv_photo);
        assertEquals(1, photos.getAdapter().getCount());
        ImageView shown = photos.getChildAt(0).findViewById(R.id.iv_item_photo);
        // The grid's first cell must hold a decoded bitmap, not just a path.
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

        // Submitting opens the record detail screen; no server data is checked.
        click(apply, R.id.tv_conmit);
        ReturnRecordActivity record = follow(apply, ReturnRecordActivity.class);
        assertEquals("售后记录详情", text(record, R.id.mTvTitleBar));
    }

    /** Rules: the type decides the form (换货 asks 换货原因, 退款 hides quantity); quantity never goes under 0; a photo's × removes it; more than 4 photos in all are refused. */
    @Test
    public void applicationTypeQuantityAndPhotoRemoval() throws Exception {
        DrawbackMoneyActivity apply = open(DrawbackMoneyActivity.class);
        click(apply, R.id.tab_huan_huo);
        assertEquals("换货原因", text(apply, R.id.tv_hear));
        assertEquals("换货说明", text(apply, R.id.tv_head2));
        // Decrementing at 0 leaves the count at 0.
        click(apply, R.id.iv_delete_num);
        assertEquals("0", text(apply, R.id.tv_num));
        click(apply, R.id.iv_add_num);
        click(apply, R.id.iv_delete_num);
        assertEquals("0", text(apply, R.id.tv_num));
        assertEquals("¥0", text(apply, R.id.tv_money));
        // The 退款 type hides both the goods section and the amount section.
        click(apply, R.id.tab_tui_kuang);
        assertEquals("退款原因", text(apply, R.id.tv_hear));
        assertEquals(View.GONE, apply.findViewById(R.id.ll_tui_huo).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.ll_tui_money).getVisibility());

        click(apply, R.id.iv_picture);
        Intent picking = shadowOf(apply).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/a.png", "/b.png"));
        // These paths don't need to exist: the form takes the string list from the result as it
        // is.
        shadowOf(apply).receiveResult(picking, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        settle();
        GridView photos = apply.findViewById(R.id.gv_photo);
        assertEquals(2, photos.getAdapter().getCount());
        // The × on the first cell removes that photo from the grid's data.
        click(photos.getChildAt(0), R.id.iv_xx);
        assertEquals(1, photos.getAdapter().getCount());

        click(apply, R.id.iv_picture);
        picking = shadowOf(apply).getNextStartedActivityForResult().intent;
        // One kept photo plus four new ones is five, over the limit, so the whole batch is refused
        // and the grid stays at one.
        paths = new ArrayList<>(Arrays.asList("/c.png", "/d.png", "/e.png", "/f.png"));
        shadowOf(apply).receiveResult(picking, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        settle();
        assertEquals("最多只能上传4张凭证", toast());
        assertEquals(1, photos.getAdapter().getCount());
    }
}
