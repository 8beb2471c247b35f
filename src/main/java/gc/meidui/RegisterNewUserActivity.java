/*
 * Runs phone registration in two steps. First the user requests an SMS code for a phone number,
 * which starts a 60-second countdown on the code button. Then phone, code and password go to
 * "/user/register". flagPhone links the two steps: registration is refused unless the entered
 * phone equals the one a code was last requested for. On success the screen saves an identifier,
 * opens the main index screen and closes itself. Both social-login entries lead to the
 * phone-binding screen.
 */
package gc.meidui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class RegisterNewUserActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mEtInputMobilePhone;
    private ClearEditText mEtInputCheckCode;
    private ClearEditText mEtInputPwd;
    private TextView mTvCheckCode;
    private ImageView mTvPasswordOff;
    private ImageView mTvPasswordOn;
    private CheckBox mCheckBox;
    private TextView tvXieyi;
    private String mobilePhone = "";
    private String checkCode = "";
    private String password = "";
    /**
     * One 60-second timer with 1-second ticks is reused for every code request. Calling cancel and
     * then start restarts it from the full minute.
     */
    private final MyTimer count = new MyTimer(60000, 1000);
    /**
     * Empty until a code is requested, so submitting before any request always fails the phone
     * match.
     */
    private String flagPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new_user);
        ((TextView) $(R.id.mTvTitleBar)).setText("注册");

        mEtInputMobilePhone = (ClearEditText) $(R.id.mEtInputMobilePhone);
        mEtInputCheckCode = (ClearEditText) $(R.id.mEtInputCheckCode);
        mEtInputPwd = (ClearEditText) $(R.id.mEtInputPwd);
        mTvCheckCode = (TextView) $(R.id.mTvCheckCode);
        mTvPasswordOff = (ImageView) $(R.id.mTvPasswordOff);
        mTvPasswordOn = (ImageView) $(R.id.mTvPasswordOn);
        mCheckBox = (CheckBox) $(R.id.mCheckBox);
        tvXieyi = (TextView) $(R.id.tvXieyi);
        //协议文字加下划线
        tvXieyi.getPaint().setFlags(tvXieyi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        $(R.id.mScrollView).setVerticalScrollBarEnabled(false);
        addListener();
    }

    private void addListener() {
        mTvCheckCode.setOnClickListener(this);
        $(R.id.mBtnConfirmRegister).setOnClickListener(this);
        $(R.id.mLWeChatLogin).setOnClickListener(this);
        $(R.id.mLQQLogin).setOnClickListener(this);
        mTvPasswordOff.setOnClickListener(this);
        mTvPasswordOn.setOnClickListener(this);
        tvXieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvCheckCode:
                doCheckCode();
                break;
            case R.id.mTvPasswordOff:
                mTvPasswordOff.setVisibility(View.GONE);
                mTvPasswordOn.setVisibility(View.VISIBLE);
                // Switches the field to plain text and swaps the eye icons. The following lines
                // put the cursor after the last character.
                mEtInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                CharSequence text = mEtInputPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable)text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.mTvPasswordOn:
                mTvPasswordOff.setVisibility(View.VISIBLE);
                mTvPasswordOn.setVisibility(View.GONE);
                // Masks the field again and, as in the other branch, moves the cursor to the end
                // of the text.
                mEtInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                CharSequence text1 = mEtInputPwd.getText();
                if (text1 instanceof Spannable) {
                    Spannable spanText = (Spannable)text1;
                    Selection.setSelection(spanText, text1.length());
                }
                break;

            case R.id.mLWeChatLogin:
                //绑定手机页面
                readyGo(BindleMobilePhoneActivity.class);
                break;
            case R.id.mLQQLogin:
                //绑定手机页面
                readyGo(BindleMobilePhoneActivity.class);

                break;

            case R.id.tvXieyi:
                //用户注册协议的页面
                readyGo(XieyiActivity.class);
                break;
            case R.id.mBtnConfirmRegister:
                doBtnConfirmRegister();
                break;
            default:
                break;
        }

    }

    /**
     * Validates in order: empty phone, then format, then network. A code is requested only when
     * all three pass.
     */
    private void doCheckCode() {

        String mobilePhone = mEtInputMobilePhone.getText().toString().trim();

        if (TextUtils.isEmpty(mobilePhone)) {
            showToastTip("请输入手机号");
        } else if (!CommonUtil.checkPhone(mobilePhone)) {
            showToastError("请输入正确的手机号");
        } else if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
        } else {
            // The phone is recorded before the response arrives, so it is stored even when the
            // code request then fails.
            flagPhone = mobilePhone;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("phone", text(mEtInputMobilePhone));
            HttpService.postJson(getSupportFragmentManager(), "/user/code", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        // Cancelling first means a repeated successful request restarts the
                        // countdown instead of overlapping it.
                        count.cancel();
                        count.start();
                    } else {
                        showToastError("获取验证码失败，请稍后再试");
                    }
                }
            });
        }
    }

    private void doBtnConfirmRegister() {
        // Agreement to the terms is checked before any field is read, so nothing is validated
        // until the box is ticked.
        if (!mCheckBox.isChecked()) { //同意协议
            showToastTip("请先同意美兑商城协议");
        } else {
            mobilePhone = mEtInputMobilePhone.getText().toString().trim();
            checkCode = mEtInputCheckCode.getText().toString().trim();
            password = mEtInputPwd.getText().toString().trim();
            if (TextUtils.isEmpty(mobilePhone)) {
                showToastTip("请输入手机号");
            } else if (!CommonUtil.checkPhone(mobilePhone)) {
                showToastTip("请输入正确的手机号");
            } else if (TextUtils.isEmpty(checkCode)) {
                showToastTip("请输入验证码");
            } else if (!flagPhone.equals(mobilePhone)) {
                showToastError("手机号不正确");
            } else if (TextUtils.isEmpty(password)) {
                showToastTip("请输入密码");
            } else if (!CommonUtil.isNetworkAvailable(this)) {
                showToastTip("网络未连接, 请检查");
            } else {
                //网络请求成功,注册成功跳转首页
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("code", checkCode);
                params.put("phone", mobilePhone);
                params.put("password", password);
                HttpService.postJson(getSupportFragmentManager(), "/user/register", params, new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult result) {
                        if (result.isSuccess()) {
                            showToastSuccess("注册成功");
                            CommonUtil.saveIdentify(RegisterNewUserActivity.this, "MyFragment");
                            readyGo(MeiDuiMainIndexActivity.class);
                            // This screen is finished after it opens the main index, so Back does
                            // not return to registration.
                            finish();
                        } else {
                            showToastError(result.getErrorMsg());
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so no further ticks change the button text after the activity
        // is destroyed.
        count.cancel();
        super.onDestroy();
    }

    //计时器
    private class MyTimer extends CountDownTimer {


        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 45999 ms shows 45 seconds.
            mTvCheckCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            // The button stays unclickable on every tick until onFinish turns clicks back on.
            mTvCheckCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            mTvCheckCode.setText("重新获取");
            mTvCheckCode.setClickable(true);
        }
    }
}
