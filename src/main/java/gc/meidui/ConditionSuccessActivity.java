/*
 * Shows the payment-success screen: it sets the title, relabels the title bar's saveBtn to "完成"
 * and makes it visible, and finds the result text views. Done, view-order and back-to-home clicks
 * go to this activity's onClick. There, done and back-to-home both close the screen.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 支付成功
 *
 */
public class ConditionSuccessActivity extends BaseActivity implements View.OnClickListener {


    private Button finishBtn;

    private TextView mTvPayWay;
    private TextView mTvMoney;
    private TextView mTvScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition_success);

        ((TextView) findViewById(R.id.mTvTitleBar)).setText("订单支付成功");

        finishBtn = (Button) findViewById(R.id.saveBtn);
        finishBtn.setText("完成");
        finishBtn.setVisibility(View.VISIBLE);

        mTvPayWay = (TextView) findViewById(R.id.mTvPayWay);
        mTvMoney = (TextView) findViewById(R.id.mTvMoney);
        mTvScore = (TextView) findViewById(R.id.mTvScore);


        // All three buttons share this activity as their click listener, and onClick picks the
        // action by view id.
        finishBtn.setOnClickListener(this);
        findViewById(R.id.mBtnLookOrder).setOnClickListener(this);
        findViewById(R.id.mBtnBackIndex).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back-to-home and done both just finish, returning to whatever activity is beneath
            // this one in the back stack.
            case R.id.mBtnBackIndex:
                finish();
                break;
            case R.id.saveBtn:
                finish();
                break;
        }
    }

}
