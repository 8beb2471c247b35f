/*
 * Drives the account screens under Robolectric against a local server whose data, shop.db, the
 * tests read to check what the app sent. Each test types bad input first and checks the toast for
 * each refusal in the order the screen checks them, then gives good input and checks what was
 * stored. The tests rely on a stored user u1 whose phone is 13800000000 and whose password is
 * 123456. userByPhone finds a stored user by phone, and logIn runs a login through a fresh login
 * screen.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.CommonUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Account jobs: login, register, forgotten password and account security, against the stand-in. */
public class AccountTest extends AppTest {

    /** Login from the My tab: input checks, /user/login then /user/get, user stored, main screen opened once, My tab logged in. */
    @Test
    public void loginFromMyTabStoresUserAndShowsLoggedInPanel() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The identify saved here is the same tag the fragment is looked up by below; the test
        // relies on it opening the main screen on the My tab.
        CommonUtil.saveIdentify(app, "MyFragment");
        ActivityController<MeiDuiMainIndexActivity> main = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup();
        settle();
        View my = main.get().getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        assertEquals(View.VISIBLE, my.findViewById(R.id.mLUnLogin).getVisibility());
        click(my, R.id.mBtnLogin);
        LoginActivity login = follow(main.get(), LoginActivity.class);
        // The main screen is paused so that the later newIntent and resume replay how it comes
        // back to the front after login.
        main.pause();

        // The empty account, the 23 prefix and then the missing password show the order of checks:
        // account present, then its format (23… fails, 13… passes), then password.
        click(login, R.id.mBtnLogin);
        assertEquals("请输入正确的账号", toast());
        type(login, R.id.mEtAccount, "23800000000");
        click(login, R.id.mBtnLogin);
        assertEquals("账号格式不正确, 重新输入", toast());
        type(login, R.id.mEtAccount, "13800000000");
        click(login, R.id.mBtnLogin);
        assertEquals("请输入正确的密码", toast());
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);

        assertTrue(login.isFinishing());
        assertEquals("u1", CommonUtil.getUserId(app));
        assertEquals("13800000000", CommonUtil.getUserInfo(app, "u1").getPhone());
        assertTrue(MeiduiAppManage.isLogined());
        // Only one start is expected: the second getNextStartedActivity returning null proves the
        // main screen is opened once, not twice.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MeiDuiMainIndexActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The same view, my, is read after resume, so the switch to the logged-in panel has to
        // happen on the existing fragment's view.
        main.newIntent(next).resume();
        assertEquals(View.VISIBLE, my.findViewById(R.id.mFLayoutLogin).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.mLUnLogin).getVisibility());
        assertEquals("小美", text(my, R.id.mTvShowUserName));
    }

    /** A failed login (wrong password, or the server stopped) reaches doAfter unsuccessful, shows its message and stores nobody. */
    @Test
    public void failedLoginShowsMessageAndStoresNobody() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, "13800000000");
        type(login, R.id.mEtAccountPwd, "000000");
        click(login, R.id.mBtnLogin);
        assertEquals("手机号或密码错误", toast());

        // Stopping the server turns the next login into a network failure, which the correct
        // password then shows has its own message, separate from the wrong-password one.
        shop.stop();
        type(login, R.id.mEtAccountPwd, "123456");
        click(login, R.id.mBtnLogin);
        assertEquals("网络连接失败，请稍后重试", toast());
        assertFalse(login.isFinishing());
        // An empty user id is what CommonUtil returns when no login is stored.
        assertEquals("", CommonUtil.getUserId(login));
        assertFalse(MeiduiAppManage.isLogined());
    }

    /** Register: agreement link and tick, code with its 60 s timer, show/hide password, each check, a wrong code refused by the server, then the new user logs in. */
    @Test
    public void registerCreatesUserWhoCanLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.mLRegisterNewUser);
        RegisterNewUserActivity reg = follow(login, RegisterNewUserActivity.class);
        click(reg, R.id.tvXieyi);
        follow(reg, XieyiActivity.class);

        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("请先同意美兑商城协议", toast());
        click(reg, R.id.mCheckBox);
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("请输入手机号", toast());
        type(reg, R.id.mEtInputMobilePhone, "1390000");
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("请输入正确的手机号", toast());

        String phone = "13900000009";
        type(reg, R.id.mEtInputMobilePhone, phone);
        click(reg, R.id.mTvCheckCode);
        // Either 60 or 59 is accepted, because the countdown may already have ticked once when the
        // label is read.
        assertTrue(text(reg, R.id.mTvCheckCode).matches("(60|59)秒后重新获取"));
        assertFalse(reg.findViewById(R.id.mTvCheckCode).isClickable());
        // Idling the main looper for 61 s runs the whole 60 s timer, after which the button reads
        // 重新获取 and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", text(reg, R.id.mTvCheckCode));
        assertTrue(reg.findViewById(R.id.mTvCheckCode).isClickable());
        // The code is read from the server's data, not from the screen.
        String code = shop.db.getJSONObject("codes").getString(phone);

        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("请输入验证码", toast());
        // With a wrong code and a different phone, the phone is refused first because it isn't the
        // one the code was sent to; the code itself is left for the server to refuse later.
        type(reg, R.id.mEtInputCheckCode, code + "1");
        type(reg, R.id.mEtInputMobilePhone, "13900000008");
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("手机号不正确", toast());
        type(reg, R.id.mEtInputMobilePhone, phone);
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("请输入密码", toast());

        EditText pwd = reg.findViewById(R.id.mEtInputPwd);
        // The off button shows the password as plain text and brings up the on button, and tapping
        // on hides it again.
        click(reg, R.id.mTvPasswordOff);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.mTvPasswordOn).getVisibility());
        click(reg, R.id.mTvPasswordOn);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(reg, R.id.mEtInputPwd, "abc123");
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("验证码错误", toast());
        // A registration the server refuses stores no user.
        assertNull(userByPhone(phone));
        type(reg, R.id.mEtInputCheckCode, code);
        click(reg, R.id.mBtnConfirmRegister);
        assertEquals("注册成功", toast());
        assertTrue(reg.isFinishing());
        JSONObject user = userByPhone(phone);
        assertEquals("abc123", user.getString("password"));
        // Registering doesn't log the user in: the stored id stays empty until logIn below.
        assertEquals("", CommonUtil.getUserId(reg));

        logIn(phone, "abc123");
        assertEquals(user.getString("id"), CommonUtil.getUserId(reg));
    }

    /** Forgotten password: code (a wrong one refused by the server), new password twice (a mismatch refused), /user/retrieve, both screens close, the new password logs in. */
    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.mTvForgetPwd);
        ForgetPwdActivity forget = follow(login, ForgetPwdActivity.class);
        type(forget, R.id.mEtInputMobilePhone, "13800000000");
        click(forget, R.id.mTvCheckCode);
        assertEquals("验证码已发送", toast());
        String code = shop.db.getJSONObject("codes").getString("13800000000");
        type(forget, R.id.mEtInputCheckCode, code + "1");
        click(forget, R.id.mBtnNextStep);
        // The code screen doesn't check the code: the password screen opens anyway, and the server
        // refuses the code only when the new password is sent, leaving that screen open.
        SetNewPasswordActivity wrong = follow(forget, SetNewPasswordActivity.class);
        type(wrong, R.id.mEtNewPwd, "111111");
        type(wrong, R.id.mEtReNewPwd, "111111");
        tap(wrong, "确定");
        assertEquals("验证码错误", toast());
        assertFalse(wrong.isFinishing());
        type(forget, R.id.mEtInputCheckCode, code);
        click(forget, R.id.mBtnNextStep);
        SetNewPasswordActivity set = follow(forget, SetNewPasswordActivity.class);

        type(set, R.id.mEtNewPwd, "111111");
        type(set, R.id.mEtReNewPwd, "222222");
        tap(set, "确定");
        assertEquals("两次输入不一致, 请重新输入", toast());
        // The mismatch is caught before any request, so the stored password is still 123456.
        assertEquals("123456", userByPhone("13800000000").getString("password"));
        type(set, R.id.mEtReNewPwd, "111111");
        tap(set, "确定");
        assertEquals("密码重置成功，请使用新密码登录", toast());
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Robolectric doesn't pass results between activities by itself, so the OK result is
        // handed to the code screen by hand, and that screen closes too.
        shadowOf(forget).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());

        assertEquals("111111", userByPhone("13800000000").getString("password"));
        logIn("13800000000", "111111");
        // u1 is the user whose phone is 13800000000.
        assertEquals("u1", CommonUtil.getUserId(set));
    }

    /** Account security: change password (a wrong old one refused by the server), then change phone with the code sent to the new phone (a wrong one refused by the server). */
    @Test
    public void securityChangesPasswordThenPhone() throws Exception {
        // The settings screens need a logged-in user, which login() sets up before they open.
        login();
        SettingActivity setting = open(SettingActivity.class);
        tap(setting, "账号与安全");
        AccountSecurityActivity security = follow(setting, AccountSecurityActivity.class);

        tap(security, "修改密码");
        SetUpdatePwdActivity pwd = follow(security, SetUpdatePwdActivity.class);
        type(pwd, R.id.mEtOldPwd, "000000");
        type(pwd, R.id.mEtNewPwd, "654321");
        type(pwd, R.id.mEtReNewPwd, "654321");
        tap(pwd, "确认修改");
        assertEquals("原密码错误", toast());
        // A refused change keeps what was typed, while a successful one clears the old-password
        // field.
        assertEquals("000000", text(pwd, R.id.mEtOldPwd));
        type(pwd, R.id.mEtOldPwd, "123456");
        tap(pwd, "确认修改");
        assertEquals("修改成功", toast());
        assertEquals("", text(pwd, R.id.mEtOldPwd));
        // The first stored user is the logged-in one whose password was changed.
        assertEquals("654321", shop.db.getJSONArray("users").getJSONObject(0).getString("password"));

        tap(security, "修改手机号");
        SetUpdatePhoneActivity phone = follow(security, SetUpdatePhoneActivity.class);
        type(phone, R.id.mEtUserPhoneNumber, "13900000001");
        type(phone, R.id.mEtInputLoginPwd, "654321");
        tap(phone, "下一步");
        CheckUserPhoneNumberActivity check = follow(phone, CheckUserPhoneNumberActivity.class);
        // The new number is shown as its first three and last three digits around five stars.
        assertEquals("139*****001", text(check, R.id.mTvUserPhoneNumber));
        String code = shop.db.getJSONObject("codes").getString("13900000001");
        type(check, R.id.mEtCheckCode, code + "1");
        tap(check, "完成");
        assertEquals("验证码错误", toast());
        assertFalse(check.isFinishing());
        type(check, R.id.mEtCheckCode, code);
        tap(check, "完成");
        assertTrue(check.isFinishing());
        // The check screen's own result code is passed on unchanged, and the phone screen closes
        // on it.
        shadowOf(phone).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        assertTrue(phone.isFinishing());
        assertEquals("13900000001", shop.db.getJSONArray("users").getJSONObject(0).getString("phone"));
    }

    /** The phone rule the login, register and phone screens rest on, and the profile's phone mask. */
    @Test
    public void phoneRules() {
        // checkPhone accepts the 13 and 19 prefixes here, and refuses a 12 prefix, 10 or 12
        // digits, and a letter.
        assertTrue(CommonUtil.checkPhone("13800000000"));
        assertTrue(CommonUtil.checkPhone("19912345678"));
        assertFalse(CommonUtil.checkPhone("12800000000"));
        assertFalse(CommonUtil.checkPhone("1380000000"));
        assertFalse(CommonUtil.checkPhone("138000000001"));
        assertFalse(CommonUtil.checkPhone("1380000000a"));
        // dealPhoneNo keeps 138 and 678 of 13812345678 and masks the five digits between them.
        assertEquals("138*****678", PersonInfoActivity.dealPhoneNo("13812345678"));
    }

    /**
     * Returns the first stored user with this phone, or null; the register test uses null to show
     * that no user was stored.
     */
    private JSONObject userByPhone(String phone) {
        for (int i = 0; i < shop.db.getJSONArray("users").size(); i++) {
            JSONObject u = shop.db.getJSONArray("users").getJSONObject(i);
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * Callers check the stored user id afterwards, not the screen, to see whether the login
     * worked.
     */
    private static void logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.mEtAccount, phone);
        type(login, R.id.mEtAccountPwd, password);
        click(login, R.id.mBtnLogin);
    }
}
