/*
 * Lets the current user check the balance of a shopping-points account and top points up from it,
 * each with one POST to the server. Both actions read the same three inputs into the gci fields,
 * check them in order, and stop at the first empty one or at a missing network with a tip toast. A
 * successful query reveals the balance panel. A successful top-up closes the screen, and any
 * failed top-up clears all three inputs. Two eye icons swap places to show or mask the password
 * field.
 */
package gc.meidui;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class GCIRechargeMoneyActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvScore;
    private ClearEditText mEtScore;
    private ClearEditText mEtAccount;
    private ClearEditText mEtPassword;
    /**
     * Trimmed copies of the three inputs, overwritten at the start of each query or top-up; they
     * keep the last entered values even after the inputs are cleared.
     */
    private String gciScore = "";
    private String gciAccount = "";
    private String gciPassword = "";
    /**
     * Exactly one of these two icons is visible at a time; tapping the visible one switches the
     * password field to the other mode and shows the other icon.
     */
    private ImageView mTvPasswordOff;
    private ImageView mTvPasswordOn;
    /**
     * Panel that holds mTvScore; only a successful balance query makes it visible.
     */
    private LinearLayout mLLookScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcirecharge_money);
        // Views must be looked up before addListener, which registers clicks on them.
        initUIView();
        addListener();
    }

    private void initUIView() {
        TextView mTvTitleBar = $(R.id.mTvTitleBar);
        mTvTitleBar.setText("购物积分充值");
        mEtScore = $(R.id.mEtScore);
        mEtAccount = $(R.id.mEtAccount);
        mEtPassword = $(R.id.mEtPassword);
        mTvPasswordOff = $(R.id.mTvPasswordOff);
        mTvPasswordOn = $(R.id.mTvPasswordOn);
        mLLookScore = $(R.id.mLLookScore);
        mTvScore = $(R.id.mTvScore);

    }

    private void addListener() {
        mTvPasswordOff.setOnClickListener(this);
        mTvPasswordOn.setOnClickListener(this);
        $(R.id.mBtnGciIntegralQuery).setOnClickListener(this);
        $(R.id.mBtnGciTopUp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvPasswordOff:
                mTvPasswordOff.setVisibility(View.GONE);
                mTvPasswordOn.setVisibility(View.VISIBLE);
                // Shows the password as plain text, then puts the selection at the end of the text
                // so the cursor stays after the last character once the display changes.
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                CharSequence shownPassword = mEtPassword.getText();
                if (shownPassword instanceof Spannable) {
                    Spannable spanText = (Spannable) shownPassword;
                    Selection.setSelection(spanText, shownPassword.length());
                }
                break;
            case R.id.mTvPasswordOn:
                mTvPasswordOff.setVisibility(View.VISIBLE);
                mTvPasswordOn.setVisibility(View.GONE);
                // Masks the characters again, with the same cursor reset as the show branch.
                mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                CharSequence hiddenPassword = mEtPassword.getText();
                if (hiddenPassword instanceof Spannable) {
                    Spannable spanText = (Spannable) hiddenPassword;
                    Selection.setSelection(spanText, hiddenPassword.length());
                }
                break;
            case R.id.mBtnGciIntegralQuery:
                queryLast();
                break;
            case R.id.mBtnGciTopUp:
                doCharge();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the balance. Unlike doCharge it does not require a points amount, though it still
     * reads and stores one. It sends the account, the password and the current user id to the
     * query endpoint.
     */
    private void queryLast() {
        gciScore = mEtScore.getText().toString().trim();
        gciAccount = mEtAccount.getText().toString().trim();
        gciPassword = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(gciAccount)) {
            showToastTip("请输入购物积分账户");
        } else if (TextUtils.isEmpty(gciPassword)) {
            showToastTip("请输入购物积分账户密码");
        } else if (!CommonUtil.isNetworkAvailable(GCIRechargeMoneyActivity.this)) {
            showToastTip("网络未连接, 请检查");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("username", gciAccount);
            params.put("userpwd", gciPassword);
            params.put("userId", CommonUtil.getUserId(GCIRechargeMoneyActivity.this));
            HttpService.postJson(getSupportFragmentManager(), "/credit/getbank", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    // The request has to succeed and the result object's status flag has to be
                    // true; either failure gives the same error toast and leaves the inputs
                    // untouched.
                    if (result.isSuccess()) {
                        JSONObject bankResult = result.getJsonContent().getJSONObject("result");
                        boolean status = bankResult.getBoolean("status");
                        if (status) {
                            mLLookScore.setVisibility(View.VISIBLE);
                            // The amount is a double turned into text by concatenation, so 100
                            // appears as 100.0 and 12.5 as 12.5.
                            mTvScore.setText("" + bankResult.getDoubleValue("money"));
                        } else {
                            showToastError("充值失败!");
                        }
                    } else {
                        showToastError("充值失败!");
                    }
                }
            });
        }
    }

    private void cleanEditText() {
        mEtScore.setText("");
        mEtAccount.setText("");
        mEtPassword.setText("");
    }

    /**
     * Tops up points. The amount is checked first, then account, password and network, so with
     * every field empty only the amount tip appears. The amount is sent as the trimmed text and is
     * not parsed into a number.
     */
    private void doCharge() {
        gciScore = mEtScore.getText().toString().trim();
        gciAccount = mEtAccount.getText().toString().trim();
        gciPassword = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(gciScore)) {
            showToastTip("请输入充值积分数");
        } else if (TextUtils.isEmpty(gciAccount)) {
            showToastTip("请输入购物积分账户");
        } else if (TextUtils.isEmpty(gciPassword)) {
            showToastTip("请输入购物积分账户密码");
        } else if (!CommonUtil.isNetworkAvailable(GCIRechargeMoneyActivity.this)) {
            showToastTip("网络未连接, 请检查");
        } else {
            Map<String, Object> params = new HashMap<>();
            // The current time in milliseconds serves as the order number. For account abc and
            // time 123, both orderNoid and orderNo become abc+123, and the remarks embed 123 and
            // the account.
            long orderId = System.currentTimeMillis();
            params.put("username", gciAccount);
            params.put("userpwd", gciPassword);
            params.put("num", gciScore);
            params.put("orderNoid", gciAccount + "+" + orderId);
            params.put("orderNo", gciAccount + "+" + orderId);
            params.put("userId", CommonUtil.getUserId(GCIRechargeMoneyActivity.this));
            params.put("remarks", "订单号["+ orderId + "]充值[购物积分" + gciAccount + "]");
            HttpService.postJson(getSupportFragmentManager(), "/credit/addbank", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        JSONObject bankResult = result.getJsonContent().getJSONObject("result");
                        boolean status = bankResult.getBoolean("status");
                        // Success closes the screen. A false status or a failed request clears the
                        // inputs, so the user has to type them again.
                        if (status) {
                            showToastSuccess("充值成功");
                            finish();
                        } else {
                            showToastError("充值失败");
                            cleanEditText();
                        }
                    } else {
                        showToastError("充值失败!");
                        cleanEditText();
                    }
                }
            });
        }
    }
}
