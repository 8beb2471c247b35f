/*
 * Changes the logged-in user's password: the old password and a new one typed twice are checked
 * locally, then sent with the stored user id to the update endpoint. On success the fields are
 * cleared and the screen stays open; on failure the server's message is shown.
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
 * 修改密码
 */
public class SetUpdatePwdActivity extends BaseActivity {

    private ClearEditText mEtOldPwd, mEtNewPwd, mEtReNewPwd;
    /**
     * Both fields keep the trimmed values from the latest confirm attempt.
     */
    private String newPwd = "";
    private String oldPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_update_pwd);
        ((TextView) findViewById(R.id.mTvTitleBar)).setText("修改密码");

        mEtOldPwd = (ClearEditText) findViewById(R.id.mEtOldPwd);
        mEtNewPwd = (ClearEditText) findViewById(R.id.mEtNewPwd);
        mEtReNewPwd = (ClearEditText) findViewById(R.id.mEtReNewPwd);
    }


    /**
     * Checks stop at the first failure in this order: empty old password, empty new password,
     * empty repeat, mismatch, no network.
     */
    public void doConfirmPwd(View view) {
        oldPwd = mEtOldPwd.getText().toString().trim();
        newPwd = mEtNewPwd.getText().toString().trim();
        String reNewPwd = mEtReNewPwd.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            showToastTip("请输入旧密码");
        } else if (TextUtils.isEmpty(newPwd)) {
            showToastTip("请输入新密码");
        } else if (TextUtils.isEmpty(reNewPwd)) {
            showToastTip("请再次输入新密码");
        } else if (!newPwd.equals(reNewPwd)) {
            showToastError("两次密码输入不一致");
        } else if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
        } else {

            Map<String, Object> mParams = new HashMap<>();
            // The user id is read through CommonUtil, not passed in by the caller.
            mParams.put("userId", CommonUtil.getUserId(this));
            mParams.put("newPassword", newPwd);
            mParams.put("oldPassword", oldPwd);

            HttpService.postJson(getSupportFragmentManager(), "/user/password/update",
                    mParams, new HttpService.HttpCallBack() {
                        @Override
                        public void doAfter(RResult result) {
                            if (result.isSuccess()) {
                                showToastSuccess("修改成功");
                                // With all three fields cleared, another tap stops at the empty
                                // old-password check instead of resubmitting the same change.
                                mEtOldPwd.setText("");
                                mEtNewPwd.setText("");
                                mEtReNewPwd.setText("");
                            } else {
                                showToastError(result.getErrorMsg());
                            }
                        }
                    });
        }

    }
}
