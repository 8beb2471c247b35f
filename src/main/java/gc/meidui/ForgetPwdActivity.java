/*
 * Runs the first step of password recovery: it checks the phone number, asks /user/code to send an
 * SMS code, and starts a 60-second countdown on the code button. The next-step button requires a
 * phone and a code, and the phone must equal the one the code was requested for. It then opens
 * SetNewPasswordActivity with request code 100 and closes itself when that screen returns
 * RESULT_OK. The countdown timer is a single instance shared by the request, the tick callbacks
 * and onDestroy.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText mEtInputMobilePhone;
    private ClearEditText mEtInputCheckCode;
    private TextView mTvCheckCode;
    private String mobilePhone = "";
    /**
     * Runs 60000 ms in 1000 ms ticks; each tick shows millisUntilFinished / 1000, so 45000 ms left
     * shows 45.
     */
    private final MyTimer count = new MyTimer(60000, 1000);
    /**
     * Holds the phone number the last code request was sent for; doBtnNextStep compares against
     * it.
     */
    private String flagPhone = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("忘记密码");

        mEtInputMobilePhone = (ClearEditText) findViewById(R.id.mEtInputMobilePhone);
        mEtInputCheckCode = (ClearEditText) findViewById(R.id.mEtInputCheckCode);
        mTvCheckCode = (TextView) findViewById(R.id.mTvCheckCode);

        findViewById(R.id.mTvCheckCode).setOnClickListener(this);
        findViewById(R.id.mBtnNextStep).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvCheckCode://获取验证码
                doCheckCode();
                break;
            case R.id.mBtnNextStep:
                doBtnNextStep();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void doCheckCode() {
        mobilePhone = mEtInputMobilePhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhone)) {
            showToastTip("请输入手机号");
        } else if (!CommonUtil.checkPhone(mobilePhone)) {
            showToastTip("请输入正确的手机号");
        } else if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
        } else {
            // Stored before the request is sent, so the next step accepts this number even if the
            // server reports a failure.
            flagPhone = mobilePhone;
            Map<String, Object> mParams = new HashMap<>();
            mParams.put("phone", mobilePhone);
            HttpService.postJson(getSupportFragmentManager(), "/user/code",
                    mParams, new HttpService.HttpCallBack() {
                        @Override
                        public void doAfter(RResult result) {
                            if (result.isSuccess()) {
                                showToastSuccess("验证码已发送");
                                // 计时器
                                count.cancel();
                                count.start();
                            }
                        }
                    });
        }
    }

    /**
     * 下一步
     */
    private void doBtnNextStep() {
        String mobilePhone = mEtInputMobilePhone.getText().toString().trim();
        String checkCode = mEtInputCheckCode.getText().toString().trim();
        if (TextUtils.isEmpty(mobilePhone)) {
            showToastTip("请输入手机号");
        } else if (!CommonUtil.checkPhone(mobilePhone)) {
            showToastTip("请输入正确手机号");
        } else if (TextUtils.isEmpty(checkCode)) {
            showToastTip("请输入验证码");
        } else if (!flagPhone.equals(mobilePhone)) {
            showToastTip("手机号不正确");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phone", mobilePhone);
            bundle.putString("code", checkCode);
            // Request code 100 must match the check in onActivityResult.
            readyGoForResult(SetNewPasswordActivity.class, 100, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 已经修改密码
        if (resultCode == RESULT_OK && requestCode == 100) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer keeps its callbacks from touching the views after the activity is
        // destroyed.
        count.cancel();
        super.onDestroy();
    }

    /**
     * 短信验证码倒计时
     */
    private class MyTimer extends CountDownTimer {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvCheckCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
            // The code button cannot be clicked during the countdown, which blocks repeat
            // requests; onFinish makes it clickable again.
            mTvCheckCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            mTvCheckCode.setText("重新获取");
            mTvCheckCode.setClickable(true);
        }
    }
}
