/*
 * Phone-number login screen that also leads to password recovery, another login screen,
 * registration, and phone binding for the two third-party entries. A login runs as two chained
 * requests. The login call returns the user id, which is saved; only then does a second call fetch
 * the profile, save it as a UserBean and leave the screen. If either request fails, the server's
 * error message is shown and the user stays here.
 */
package gc.meidui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.UserBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.SpUtils;
import gc.meidui.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText mEtAccount;
    private ClearEditText mEtAccountPwd;
    /**
     * Trimmed inputs from the latest login attempt.
     */
    private String account = "";
    private String password = "";
    private Button mBtnLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUIView();
        addListener();
    }


    private void initUIView() {
        TextView mTvTitleBar = findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("我的");
        mEtAccount = findViewById(R.id.mEtAccount);
        mEtAccountPwd = findViewById(R.id.mEtAccountPwd);
        mBtnLogin = findViewById(R.id.mBtnLogin);
    }

    private void addListener() {
        findViewById(R.id.mTvForgetPwd).setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        findViewById(R.id.mTvOtherLogin).setOnClickListener(this);
        findViewById(R.id.mLWeChatLogin).setOnClickListener(this);
        findViewById(R.id.mLQQLogin).setOnClickListener(this);
        findViewById(R.id.mLRegisterNewUser).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvForgetPwd:
                readyGo(ForgetPwdActivity.class);
                break;
            case R.id.mBtnLogin:
                doUserLogin();
                break;
            case R.id.mTvOtherLogin:
                readyGo(OtherWayLoginActivity.class);
                break;
            case R.id.mLWeChatLogin:
                // Both third-party login entries lead to the same phone-binding screen.
                readyGo(BindleMobilePhoneActivity.class);
                break;
            case R.id.mLQQLogin:
                readyGo(BindleMobilePhoneActivity.class);
                break;
            case R.id.mLRegisterNewUser:
                readyGo(RegisterNewUserActivity.class);
                break;

            default:
                break;

        }
    }

    private void doUserLogin() {
        // 获取用户的账号跟密码
        account = mEtAccount.getText().toString().trim();
        password = mEtAccountPwd.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty account, then phone format
        // through CommonUtil.checkPhone, then empty password. The password's format is never
        // checked.
        if (TextUtils.isEmpty(account)) {
            showToastTip("请输入正确的账号");
        } else if (!CommonUtil.checkPhone(account)) {
            showToastTip("账号格式不正确, 重新输入");
        } else if (TextUtils.isEmpty(password)) {
            showToastTip("请输入正确的密码");
        } else {
            Map<String, Object> mParams = new HashMap<>();
            mParams.put("phone", account);
            mParams.put("password", password);
            HttpService.postJson(getSupportFragmentManager(), "/user/login", mParams, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        // The login response carries the id inside its result object. The id is
                        // written both to SpUtils and through CommonUtil, and the identify value
                        // MyFragment is saved, all before the profile request that uses this id.
                        String userId = result.getJsonContent().getJSONObject("result").getString("id");
                        SpUtils.putString(getApplicationContext(), "userid", userId);
                        // 将userId进行存储
                        CommonUtil.saveUserId(LoginActivity.this, userId);
                        //标记我的页面
                        CommonUtil.saveIdentify(LoginActivity.this, "MyFragment");
                        // 根据userId查询用户对应的信息
                        requestUserInfo(userId);
                    } else {
                        // The server's own message is shown, and the inputs are kept for another
                        // try.
                        showToastError(result.getErrorMsg());
                    }
                }
            });
        }
    }


    // 根据userId请求Userinfo 信息
    private void requestUserInfo(String userId) {
        // Fetches the profile for the id just saved. Unlike the login response, this one is read
        // from the top level of the response content, and the id found there overwrites the userid
        // preference.
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("userId", userId);
        HttpService.postJson(getSupportFragmentManager(), "/user/get", mParams, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    JSONObject object = result.getJsonContent();
                    String userId = object.getString("id");
                    //设置默认头像
                    String headUrl = "";
                    // Without a headUrl key the head picture stays an empty string. sex, credits
                    // and totalCredits come from fastjson getIntValue, which yields 0 for a
                    // missing key.
                    if (object.containsKey("headUrl")) {
                        headUrl = object.getString("headUrl");
                    }
                    Log.d("vivi", "doAfter: " + headUrl);
                    int sex = object.getIntValue("sex");
                    String nickname = object.getString("nickname");
                    SpUtils.putString(getApplicationContext(), "name", nickname);
                    SpUtils.putString(getApplicationContext(), "userid", userId);
                    String phone = object.getString("phone");
                    int credits = object.getIntValue("credits");
                    int totalCredits = object.getIntValue("totalCredits");
                    UserBean userBean = new UserBean();
                    userBean.setUserId(userId);
                    userBean.setHeadPic(headUrl);
                    userBean.setSex(sex);
                    userBean.setNickname(nickname);
                    userBean.setPhone(phone);
                    userBean.setCredits(credits);
                    userBean.setTotalCredits(totalCredits);
                    // 保存用户信息
                    CommonUtil.saveUserInfo(LoginActivity.this, userId, userBean);

                    // When the launching intent carries a tp extra, the screen only closes and
                    // returns to whatever started it; otherwise it opens the main index screen
                    // before closing.
                    if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("tp")) {
                        finish();
                    } else {
                        readyGo(MeiDuiMainIndexActivity.class);
                        finish();
                    }
                } else {
                    showToastError(result.getErrorMsg());
                }
            }
        });
    }
}
