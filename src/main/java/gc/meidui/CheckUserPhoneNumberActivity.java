/*
 * Verifies the user's current phone number before it is changed. On start it reads the phone and
 * pwd extras, shows the number masked, and at once asks "/user/code" to send a code. Each
 * successful code request restarts a 60-second countdown that keeps the resend label unclickable.
 * Submitting posts userId, password, phone and the typed code to "/user/phone/update". On success
 * it returns RESULT_OK to the caller and closes, and onDestroy cancels the countdown.
 */
package gc.meidui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;
import gc.meidui.widget.loading.CatLoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户更换手机号时验证手机号的界面
 *
 */
public class CheckUserPhoneNumberActivity extends BaseActivity {

    private TextView mTvUserPhoneNumber;
    private TextView mTvReSendCheckCode;//重新发送验证码
    private ClearEditText mEtCheckCode;

    private CatLoadingView loadingView = null;

    /**
     * Runs 60000 ms in 1000 ms ticks; it only starts once a code request succeeds, not at
     * construction.
     */
    private final MyTimer count = new MyTimer(60000, 1000);
    private boolean stopThread = false;//标志:用来判断线程是否要结束

    String phone;
    String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user_phone_number);
        ((TextView) findViewById(R.id.mTvTitleBar)).setText("验证手机号");

        mTvUserPhoneNumber = (TextView) findViewById(R.id.mTvUserPhoneNumber);
        mTvReSendCheckCode = (TextView) findViewById(R.id.mTvReSendCheckCode);
        mEtCheckCode = (ClearEditText) findViewById(R.id.mEtCheckCode);

        // The launching intent must carry a "phone" extra: without extras this line throws, and a
        // missing phone makes the masking below throw.
        phone = getIntent().getExtras().getString("phone");
        pwd = getIntent().getExtras().getString("pwd");

        // Keeps the first length-8 characters and the last 3, with five asterisks between, so an
        // 11-digit 13812345678 shows as 138*****678; a number shorter than 8 characters throws
        // here.
        mTvUserPhoneNumber.setText(phone.substring(0, phone.length() - 8) + "*****" + phone.substring(phone.length() - 3, phone.length()));

        // A code is requested as soon as the screen opens, so the user need not press resend
        // first.
        getCode();

    }

    private void getCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        HttpService.postJson(CheckUserPhoneNumberActivity.this.getSupportFragmentManager(), "/user/code", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    // Cancelling first stops any running countdown, so a repeated success begins a
                    // fresh 60 seconds.
                    count.cancel();
                    count.start();

                } else {
                    showToastError("获取验证码失败，请重试");
                }
            }
        });
    }

    // 重新发送验证码
    public void doReSendCheckCode(View view) {
        // While a countdown runs, onTick keeps this label unclickable, so a resend can only come
        // after onFinish re-enables it.
        getCode();
    }

    //完成，下一步
    public void doFinishNextStep(View view) {

        String checkCode = mEtCheckCode.getText().toString().trim();
        // The empty-code check comes before the network check, so a blank field never triggers a
        // request.
        if (TextUtils.isEmpty(checkCode)) {
            showToastTip("请输入你获取到的验证码");
        } else if (!CommonUtil.isNetworkAvailable(CheckUserPhoneNumberActivity.this.getApplicationContext())) {
            showToastTip("网络未链接");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", CommonUtil.getUserId(CheckUserPhoneNumberActivity.this.getApplicationContext()));
            params.put("password", pwd);
            params.put("phone", phone);
            // The typed verification code is sent under the "token" key.
            params.put("token", checkCode);
            HttpService.postJson(CheckUserPhoneNumberActivity.this.getSupportFragmentManager(), "/user/phone/update", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        // Lets the activity that started this one for a result know the number was
                        // updated.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToastError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    private class MyTimer extends CountDownTimer {
        public MyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms left shows as 59.
            mTvReSendCheckCode.setText((millisUntilFinished / 1000) + "秒后可重发");
            mTvReSendCheckCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            mTvReSendCheckCode.setText("重新发送");
            mTvReSendCheckCode.setClickable(true);
        }
    }


    @Override
    protected void onDestroy() {
        stopThread = true;
        // Cancelling keeps pending ticks from touching this activity's views after it is
        // destroyed.
        count.cancel();
        super.onDestroy();
    }
}
