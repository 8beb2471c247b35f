/*
 * First step of changing the account's phone number: it collects the new number and the login
 * password, validates them locally and hands both to CheckUserPhoneNumberActivity. When that
 * screen reports RESULT_OK this one finishes as well, so the flow closes both screens.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

/**
 * 修改手机号（第一步）
 */
public class SetUpdatePhoneActivity extends BaseActivity {


    private ClearEditText mEtInputLoginPwd, mEtUserPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_update_phone);
        ((TextView) findViewById(R.id.mTvTitleBar)).setText("修改手机号");

        mEtInputLoginPwd = (ClearEditText) findViewById(R.id.mEtInputLoginPwd);
        mEtUserPhoneNumber = (ClearEditText) findViewById(R.id.mEtUserPhoneNumber);
    }


    /**
     * Validation order is empty number, format via CommonUtil.checkPhone, network, then empty
     * password; the first failure shows its message and nothing is passed on.
     */
    public void doCheckNextStep(View view) {
        String inputLoginPwd = mEtInputLoginPwd.getText().toString().trim();
        String userPhoneNumber = mEtUserPhoneNumber.getText().toString().trim();

        if (TextUtils.isEmpty(userPhoneNumber)) { //手机号码不能为空
            showToastTip("请输入新号码");
        } else if (!CommonUtil.checkPhone(userPhoneNumber)) { //判断手机号码的格式
            showToastError("新号码格式不正确");
        } else if (!CommonUtil.isNetworkAvailable(this)) {
            showToastTip("网络未连接, 请检查");
        } else if (TextUtils.isEmpty(inputLoginPwd)) {
            showToastTip("请输入登录密码");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("phone", userPhoneNumber);
            bundle.putString("pwd", inputLoginPwd);
            // Request code 1005 is the value onActivityResult matches, so both must change
            // together.
            readyGoForResult(CheckUserPhoneNumberActivity.class, 1005, bundle);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the next step, leaves this screen open with its
        // input intact.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
