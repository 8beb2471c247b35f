/*
 * Runs the address screens under Robolectric against the server's addresses array, which starts
 * with a single address, 小美's. The first test walks the profile's list through adding with the
 * region chain, editing, switching the default and deleting. The second builds a checkout with one
 * cart line and picks a second address through ManagementShipAddrActivity. The third checks the
 * form's validation order. address finds a stored address by receiver and position finds the list
 * row that shows the given words; both fail the test when nothing matches.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.Address;
import gc.meidui.entity.ProductOrderBean;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Addresses: list, default, delete, add and edit with the region chain, and checkout's pick. */
public class AddressTest extends AppTest {

    /** From the profile's address row: add one through the region chain, edit, make default, delete. */
    @Test
    public void addEditPreferAndDeleteAddresses() throws Exception {
        login();
        PersonInfoActivity person = open(PersonInfoActivity.class);
        click(person, R.id.mRUserAddress);
        // start is used rather than follow where the test later needs the controller to pause,
        // resume or deliver a new intent.
        ActivityController<SetUserShipAddressActivity> listCtl = start(person, SetUserShipAddressActivity.class);
        SetUserShipAddressActivity list = listCtl.get();
        ListView rows = list.findViewById(R.id.mUserShipAddressListView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("广东省深圳市南山区科技园一路 1 号", text(row(rows, 0), R.id.mTvShipperAddr));

        byText(list.getWindow().getDecorView(), "添加新地址").performClick();
        ActivityController<AddNewAddressActivity> addCtl = start(list, AddNewAddressActivity.class);
        AddNewAddressActivity add = addCtl.get();
        assertEquals("添加新地址", text(add, R.id.mTvTitleBar));
        type(add, R.id.mEtShipper, "老李");
        // 12345678901 has 11 digits but starts with 12, so it is refused and the field is cleared.
        type(add, R.id.mEtShipperPhoneNumber, "12345678901");
        type(add, R.id.mEtUserDetailAdr, "体育西路 9 号");
        click(add, R.id.saveBtn);
        assertEquals("手机号码非法", toast());
        assertEquals("", text(add, R.id.mEtShipperPhoneNumber));
        type(add, R.id.mEtShipperPhoneNumber, "13912345678");
        click(add, R.id.saveBtn);
        assertEquals("请选择所在地区", toast());

        click(add, R.id.mRShipperAdr);
        Activity step = follow(add, SelectProvinceActivity.class);
        // Each pair is a region to tap and the screen that tap should open; the district has none,
        // because tapping it ends the chain.
        for (String[] pick : new String[][]{{"广东省", SelectCityActivity.class.getName()},
                {"广州市", SelectDistrictActivity.class.getName()}, {"天河区", null}}) {
            ListView areas = step.findViewById(R.id.mLvSelectProvince);
            int at = position(areas, pick[0]);
            areas.performItemClick(row(areas, at), at, at);
            settle();
            if (pick[1] != null) {
                // Class.forName turns the stored class name back into the activity class to
                // follow.
                step = follow(step, Class.forName(pick[1]).asSubclass(Activity.class));
            }
        }
        assertTrue(step.isFinishing());
        // The last step returns the region by starting AddNewAddressActivity, and that intent is
        // delivered to the open form through newIntent.
        Intent region = shadowOf(step).getNextStartedActivity();
        assertEquals(AddNewAddressActivity.class.getName(), region.getComponent().getClassName());
        addCtl.newIntent(region);
        assertEquals("广东省 广州市 天河区", text(add, R.id.mTvShipperAdr));
        click(add, R.id.saveBtn);
        assertEquals("添加成功", toast());
        assertTrue(add.isFinishing());
        JSONObject saved = address("老李");
        assertEquals("4401", saved.getString("cityId"));
        assertEquals("天河区", saved.getString("county"));
        // A new address is saved as non-default, with prefered 0.
        assertEquals(0, saved.getIntValue("prefered"));

        // Pausing and resuming the list makes it load the addresses again, so it now shows two
        // rows.
        listCtl.pause().resume();
        settle();
        assertEquals(2, rows.getAdapter().getCount());
        int mine = position(rows, "老李");
        // Row order isn't assumed: position finds 老李's row by its text.
        row(rows, mine).findViewById(R.id.mLEditorAdr).performClick();
        AddNewAddressActivity edit = start(list, AddNewAddressActivity.class).get();
        assertEquals("编辑地址", text(edit, R.id.mTvTitleBar));
        assertEquals("广东省 广州市 天河区", text(edit, R.id.mTvShipperAdr));
        type(edit, R.id.mEtUserDetailAdr, "体育西路 10 号");
        // Turning this address into the default also clears 小美's default, as the asserts below
        // check; saved is the object held in the server data, so it shows the edit in place.
        edit.findViewById(R.id.mSwitchCompat).performClick();
        click(edit, R.id.saveBtn);
        assertEquals("修改成功", toast());
        assertEquals("体育西路 10 号", saved.getString("address"));
        assertEquals(1, saved.getIntValue("prefered"));
        assertEquals(0, address("小美").getIntValue("prefered"));

        listCtl.pause().resume();
        settle();
        click(row(rows, position(rows, "小美")), R.id.mRDefaultAdr);
        assertEquals("修改成功", toast());
        assertEquals(1, address("小美").getIntValue("prefered"));
        assertEquals(0, saved.getIntValue("prefered"));

        click(row(rows, position(rows, "小美")), R.id.mLDeleteAdr);
        // Deletion goes through a confirm dialog, which is read from the latest shown dialog's
        // window.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否删除此地址？", text(dialog, R.id.mChinaMsg));
        click(dialog, R.id.yesBtn);
        assertEquals("删除成功", toast());
        assertEquals(1, shop.db.getJSONArray("addresses").size());
        assertEquals("老李", shop.db.getJSONArray("addresses").getJSONObject(0).getString("receiver"));
        assertEquals(1, rows.getAdapter().getCount());
        // Deleting the default address doesn't promote the other one: 老李's row shows no default
        // mark.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.mTvDefaultAdr).getVisibility());
    }

    /** Checkout's address block picks another address: ManagementShipAddrActivity hands the tapped one back. */
    @Test
    public void checkoutPicksAddress() throws Exception {
        login();
        // The clone of 小美's address becomes a second, non-default address with its own id and
        // receiver.
        JSONObject second = (JSONObject) address("小美").clone();
        second.put("id", "a2");
        second.put("receiver", "小王");
        second.put("prefered", 0);
        shop.db.getJSONArray("addresses").add(second);
        // Cart line c1 for product p2 matches the order line built below by carid and productid.
        shop.db.getJSONArray("carts").add(JSONObject.parseObject(
                "{\"id\":\"c1\",\"userId\":\"u1\",\"productId\":\"p2\",\"color\":\"\",\"size\":\"\",\"num\":1}"));
        ProductOrderBean line = new ProductOrderBean();
        line.setProductid("p2");
        line.setCarid("c1");
        line.setQuantity(1);
        line.setName("蓝牙耳机");
        line.setImage(shop.baseUrl() + "/img/p2.png");
        line.setPrice(99);
        line.setScore(300);
        ArrayList<ProductOrderBean> products = new ArrayList<>(Collections.singletonList(line));
        // The confirm screen gets the lines as a serializable list extra and starts out showing
        // the default address.
        NewConfirmOrderActivity confirm = open(NewConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewConfirmOrderActivity.class).putExtra("products", products));
        assertEquals("小美", text(confirm, R.id.mTvShipper));

        click(confirm, R.id.mRlHaveAdr);
        // The address block starts the picker for a result, and the test opens the picker itself
        // with that request intent.
        ShadowActivity.IntentForResult request = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(ManagementShipAddrActivity.class.getName(), request.intent.getComponent().getClassName());
        ManagementShipAddrActivity pick = open(ManagementShipAddrActivity.class, request.intent);
        ListView rows = pick.findViewById(R.id.mListViewSelectShipAdr);
        assertEquals(2, rows.getAdapter().getCount());
        int at = position(rows, "小王");
        rows.performItemClick(row(rows, at), at, at);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("a2", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("address")).getId());
        // The picker's result is handed back by hand, after which the confirm screen shows the
        // picked receiver.
        shadowOf(confirm).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("小王", text(confirm, R.id.mTvShipper));

        // Only the first row is framed as the checked address, also when its view is reused.
        assertTrue(row(rows, 0).getBackground() instanceof GradientDrawable);
        // Position 1 is given row 0's framed view to reuse, and it must come back with a plain
        // colour background, so the frame can't leak into reused rows.
        View reused = rows.getAdapter().getView(1, row(rows, 0), rows);
        assertTrue(reused.getBackground() instanceof ColorDrawable);
    }

    /** The address form's checks in order: receiver, phone (11 digits starting 13, 15, 17 or 18), region, detail. */
    @Test
    public void addressFormRules() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class)
                .putExtra("title", "添加新地址");
        // The form is built directly with a title extra, skipping the list screen.
        ActivityController<AddNewAddressActivity> ctl = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup();
        AddNewAddressActivity add = ctl.get();
        click(add, R.id.saveBtn);
        assertEquals("请填写收货人", toast());
        type(add, R.id.mEtShipper, "老李");
        click(add, R.id.saveBtn);
        assertEquals("请填写收货人联系电话", toast());
        // Each valid phone passes, which shows as the toast of the next check, the region.
        for (String phone : new String[]{"13812345678", "15012345678", "17012345678", "18012345678"}) {
            type(add, R.id.mEtShipperPhoneNumber, phone);
            click(add, R.id.saveBtn);
            assertEquals(phone, "请选择所在地区", toast());
        }
        // A 14 prefix, 10 digits, a leading 2 and a space inside all fail.
        for (String phone : new String[]{"14012345678", "1381234567", "23812345678", "138 1234567"}) {
            type(add, R.id.mEtShipperPhoneNumber, phone);
            click(add, R.id.saveBtn);
            assertEquals(phone, "手机号码非法", toast());
        }
        type(add, R.id.mEtShipperPhoneNumber, "13912345678");
        // The region extras come in through newIntent, the way the region chain returns them, each
        // name paired with its id.
        ctl.newIntent(new Intent().putExtra("mProvince", "北京市").putExtra("mProvinceId", "11").putExtra("mCity", "北京市")
                .putExtra("mCityId", "1101").putExtra("mArea", "东城区").putExtra("mAreaId", "110101"));
        click(add, R.id.saveBtn);
        assertEquals("请填写详细地址", toast());
        assertFalse(add.isFinishing());
        // Only the first address is still stored, so none of the refused saves reached the server.
        assertEquals(1, shop.db.getJSONArray("addresses").size());
    }

    private JSONObject address(String receiver) {
        for (Object o : shop.db.getJSONArray("addresses")) {
            if (((JSONObject) o).getString("receiver").equals(receiver)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no address for " + receiver);
    }

    private static int position(ListView list, String words) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row matches when byText finds the words anywhere in it.
            if (byText(row(list, i), words) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + words);
    }
}
