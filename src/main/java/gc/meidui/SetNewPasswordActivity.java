/*
 * Final step of a password reset: the user types a new password twice and, once the checks pass,
 * it is sent along with the phone and code handed over by the launching screen. The outcome is
 * reported back with RESULT_OK so the caller can tell the reset finished.
 */
package gc.meidui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码
 */
public class SetNewPasswordActivity extends BaseActivity {

    private ClearEditText mEtOldPwd, mEtNewPwd, mEtReNewPwd;
    /**
     * Holds the trimmed new password from the latest confirm attempt.
     */
    private String newPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_password);
        ((TextView) findViewById(R.id.mTvTitleBar)).setText("新密码");

        mEtOldPwd = (ClearEditText) findViewById(R.id.mEtOldPwd);
        mEtNewPwd = (ClearEditText) findViewById(R.id.mEtNewPwd);
        mEtReNewPwd = (ClearEditText) findViewById(R.id.mEtReNewPwd);
    }


    /**
     * Checks run in order and stop at the first failure: empty new password, empty repeat,
     * mismatch, then no network; only after all pass is a request made.
     */
    public void doConfirmPwd(View view) {
        newPwd = mEtNewPwd.getText().toString().trim();
        String reNewPwd = mEtReNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            showToastTip("请输入新密码");
        } else if (TextUtils.isEmpty(reNewPwd)) {
            showToastTip("请再次输入新密码");
        } else if (!newPwd.equals(reNewPwd)) {
            showToastTip("两次输入不一致, 请重新输入");
        } else if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
        } else {
            // The launching intent must carry extras with phone and code; both are forwarded
            // unchanged to the server.
            Bundle bundle = getIntent().getExtras();
            String phone = bundle.getString("phone");
            String code = bundle.getString("code");

            Map<String, Object> mParams = new HashMap<>();
            mParams.put("phone", phone);
            mParams.put("code", code);
            mParams.put("newPassword", newPwd);

            HttpService.postJson(getSupportFragmentManager(), "/user/retrieve",
                    mParams, new HttpService.HttpCallBack() {
                        @Override
                        public void doAfter(RResult result) {
                            // On success the screen closes with RESULT_OK; on failure it stays
                            // open and shows the server's error message so the user can retry.
                            if (result.isSuccess()) {
                                showToastSuccess("密码重置成功，请使用新密码登录");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToastError(result.getErrorMsg());
                            }
                        }
                    });
        }

    }
}
