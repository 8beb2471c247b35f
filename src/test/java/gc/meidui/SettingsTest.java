/*
 * Covers the My tab of the main screen, the settings screen and the profile screen, each driven by
 * clicks and checked against what the server's data holds afterwards. The My tab test logs in from
 * an entry and returns to the tab, then walks every entry. The settings test reads the update
 * version from the server config and downloads the update file from the server. The profile test
 * uploads a cropped avatar file and changes sex and nickname. assertStarted consumes one started
 * activity per call, so its checks must come in the order the clicks start screens.
 */
package gc.meidui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.GCSys;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Settings, the profile and the My tab's panels and entries, against the stand-in. */
public class SettingsTest extends AppTest {

    /** My tab: logged out, an entry asks for login ("tp") and gets the user back; logged in, each entry opens its screen. */
    @Test
    public void myTabRoutesEntriesAndLoginReturnsToIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The tag is saved before the main screen is built, and the My fragment is then looked up
        // under the same tag.
        CommonUtil.saveIdentify(app, "MyFragment");
        ActivityController<MeiDuiMainIndexActivity> c = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        MeiDuiMainIndexActivity main = c.get();
        View my = main.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        click(my, R.id.mBtnRegister);
        // Registering needs no login.
        assertStarted(main, RegisterNewUserActivity.class);
        click(my, R.id.mLAllOrder);
        LoginActivity login = follow(main, LoginActivity.class);
        assertEquals(1, login.getIntent().getIntExtra("tp", 0));
        // The main screen is paused while login is in front and resumed after it; the resume is
        // what shows the logged-in panel.
        c.pause();
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        assertTrue(login.isFinishing());
        // Login finishes without starting anything, which returns the user to the tab.
        assertNull(shadowOf(login).getNextStartedActivity());
        c.resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.mFLayoutLogin).getVisibility());

        // Each row holds an entry's view id, the expected "CurrentItem" and the expected
        // "vpIndex"; for example, to-pay sends 100 and 1.
        int[][] orders = {{R.id.mLAllOrder, 0, 0}, {R.id.mLForPayment, 100, 1}, {R.id.mLToSendProduct, 200, 2}, {R.id.mLForProduct, 300, 3}};
        for (int[] o : orders) {
            click(my, o[0]);
            Intent i = assertStarted(main, MyOrderInfoActivity.class);
            assertEquals(o[1], i.getIntExtra("CurrentItem", -1));
            assertEquals(o[2], i.getIntExtra("vpIndex", -1));
        }
        click(my, R.id.mLAfterSalesService);
        assertStarted(main, AfterSalesServiceActivity.class);
        click(my, R.id.mLMyScore);
        assertStarted(main, GCIIntegralActivity.class);
        click(my, R.id.mLCollectionProduct);
        assertStarted(main, PromoteSalesActivity.class);
        click(my, R.id.mLEditUserInfo);
        assertStarted(main, SettingActivity.class);
        click(my, R.id.mLToEvaluate);
        // The to-evaluate entry only toasts.
        assertEquals("敬请期待...", toast());
    }

    /** Settings: version, update explanation page, check for update (latest, then a newer one offered from the https download host, or downloaded from this machine), logout after confirmation. */
    @Test
    public void settingsCheckUpdateAndLogOut() throws Exception {
        login();
        SettingActivity setting = open(SettingActivity.class);
        // Drops the starts made while opening, so assertStarted sees only starts caused by the
        // taps.
        shadowOf(setting).clearNextStartedActivities();
        assertEquals("1.0", text(setting, R.id.version));
        tap(setting, "个人资料");
        assertStarted(setting, PersonInfoActivity.class);
        click(setting, R.id.ly_version);
        UpdateExplainActivity explain = follow(setting, UpdateExplainActivity.class);
        // The explanation page is asked for with the current version, 1.0.
        assertTrue(shadowOf((WebView) explain.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("/version4Android?versionNo=1.0"));

        tap(setting, "检查更新");
        // While the config matches the current version, nothing is started.
        assertEquals("已是最新版本", toast());
        assertNull(shadowOf(setting).getNextStartedActivity());

        String host = shop.baseUrl().replace("/appv2/APP_ID", "");
        // The config value gives version 2 and a path whose {host} placeholder is replaced below.
        shop.db.getJSONObject("config").put("android_update_version", "2/{host}/files/app.apk");
        // A 20000-byte file served from the server's files directory stands as the update package.
        Files.write(new File(shop.filesDir, "app.apk").toPath(), new byte[20000]);
        tap(setting, "检查更新");
        // Without APK_HOST_URL, the update screen gets an https URL on the fixed download host,
        // not one on this machine.
        assertEquals("https://downloads.example/apk/app.apk", shadowOf(setting).getNextStartedActivity().getStringExtra("apk_url"));
        GCSys.setSharedString("APK_HOST_URL", host + "/files");
        tap(setting, "检查更新");
        SetVersionActivity upgrade = follow(setting, SetVersionActivity.class);
        // With APK_HOST_URL set, the apk URL is built from it plus apk/app.apk.
        assertEquals(host + "/files/apk/app.apk", upgrade.getIntent().getStringExtra("apk_url"));
        assertEquals("发现新版本v2", text(upgrade, R.id.mMsg));
        click(upgrade, R.id.yes);
        // Downloading the whole file shows 100%.
        assertEquals("100%", text(upgrade, R.id.tvProgress));

        tap(setting, "退出登录");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, R.id.mBtnLogout);
        assertFalse(MeiduiAppManage.isLogined());
        assertEquals("", CommonUtil.getUserId(setting));
        assertNull(CommonUtil.getUserInfo(setting, "u1"));
        // Confirming logout clears the login flag, the stored user id and the cached user info,
        // then finishes settings and starts the main screen.
        assertTrue(setting.isFinishing());
        MeiDuiMainIndexActivity main = follow(setting, MeiDuiMainIndexActivity.class);
        View my = main.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.mLUnLogin).getVisibility());
        // The My tab then shows the logged-out panel.
        assertEquals(View.GONE, my.findViewById(R.id.mFLayoutLogin).getVisibility());
    }

    /** Profile: avatar from the album cropped and uploaded (the camera only points to the settings), sex, nickname with its checks, address entry. */
    @Test
    public void profileChangesAvatarSexAndNickname() throws Exception {
        login();
        PersonInfoActivity info = open(PersonInfoActivity.class);
        assertEquals("小美", text(info, R.id.mTvUserName));
        assertEquals("女", text(info, R.id.mTvUserSex));
        assertEquals("138*****000", text(info, R.id.tv_aes_num));

        click(info, R.id.mRUserHeadPic);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fromCameraBtn);
        // The camera option only toasts the permission message.
        assertEquals(info.getString(R.string.permit_carmer_on_setting), toast());
        click(info, R.id.mRUserHeadPic);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.fromPhotoBtn);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // A picked album image leads straight to a crop request.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes bytes to the crop request's EXTRA_OUTPUT file, where the screen looks
        // for the cropped result.
        Files.write(new File(out.getPath()).toPath(), png);
        // The crop result carries no data, and settle waits for the upload to finish.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        settle();
        JSONObject u1 = shop.db.getJSONArray("users").getJSONObject(0);
        String url = u1.getString("headUrl").replace("{host}", shop.baseUrl().replace("/appv2/APP_ID", ""));
        assertEquals(url, CommonUtil.getUserInfo(info, "u1").getHeadPic());
        // The cached head picture equals the server's headUrl with {host} filled in, and the
        // uploaded file holds exactly the bytes that were written.
        assertArrayEquals(png, Files.readAllBytes(new File(shop.filesDir, url.substring(url.lastIndexOf('/') + 1)).toPath()));

        click(info, R.id.mRUserSex);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.maleBtn);
        assertEquals("男", text(info, R.id.mTvUserSex));
        // Choosing male stores sex 1 on the server's user record.
        assertEquals(1, u1.getIntValue("sex"));

        click(info, R.id.mRUserName);
        SetUserNameActivity name = follow(info, SetUserNameActivity.class);
        tap(name, "确定");
        // An unchanged nickname is refused.
        assertEquals("昵称相同, 不用修改", toast());
        type(name, R.id.mEtUserName, "小 美");
        tap(name, "确定");
        // A space is refused, since only Chinese, English, digits and underscore are allowed.
        assertEquals("只支持中英文、数字、下划线", toast());
        type(name, R.id.mEtUserName, "美美_2");
        tap(name, "确定");
        assertTrue(name.isFinishing());
        assertEquals("美美_2", u1.getString("nickname"));
        // Hands the name screen's result intent to the profile as its activity result; the profile
        // then shows the new name and caches it.
        shadowOf(info).receiveResult(name.getIntent(), Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("美美_2", text(info, R.id.mTvUserName));
        assertEquals("美美_2", CommonUtil.getUserInfo(info, "u1").getNickname());

        click(info, R.id.mRUserAddress);
        // The address row opens the shipping address screen.
        assertStarted(info, SetUserShipAddressActivity.class);
    }

    /**
     * Takes the next started intent, asserts that it targets cls, and returns it so its extras can
     * be checked.
     */
    private static Intent assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }
}
