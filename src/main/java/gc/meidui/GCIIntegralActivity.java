/*
 * Shows the signed-in user's points balance, fetched from /credit/querycredit each time the screen
 * resumes. A top-up entry opens the recharge screen, and the layout's saveBtn is relabelled to
 * open the detail list with isPromote set to false.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class GCIIntegralActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvIntegralBalance;
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gciintegral);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("积分");

        mTvIntegralBalance = (TextView) findViewById(R.id.mTvIntegralBalance);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setText("明细");
        // saveBtn from the layout is relabelled and made visible here to serve as the details
        // button.
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.mRGciTopUp).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        String userId = CommonUtil.getUserId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpService.postJson(getSupportFragmentManager(),
                "/credit/querycredit", params,
                new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult result) {
                        if (result.isSuccess()) {
                            // credits is read as an int and shown as text; on a failed result the
                            // previous text stays.
                            mTvIntegralBalance.setText("" + result.getJsonContent().getIntValue("credits"));
                        }
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRGciTopUp:
                readyGo(GCIRechargeMoneyActivity.class);
                break;
            case R.id.saveBtn:
                Intent intent = new Intent(getApplicationContext(), GCITopUpDetailInfoActivity.class);
                // isPromote is false here; the details screen decides what the flag does.
                intent.putExtra("isPromote", false);
                startActivity(intent);
                break;
        }
    }
}
