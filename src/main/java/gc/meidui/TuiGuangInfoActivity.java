/*
 * Static page that explains the referral rewards: it fills a text view with fixed copy, sets the
 * title and wires the back button to finish.
 */
package gc.meidui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class TuiGuangInfoActivity extends AppCompatActivity {

    private TextView tvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_guang_info);
        initView();
    }

    private void initView() {
        tvInfo = (TextView) findViewById(R.id.tv_infos);
        // The copy describes two reward levels at 1% each: a referrer earns on the points of the
        // members they refer and on those members' own referrals.
        tvInfo.setText("" +
                "推荐人每人均配置个人专属二维码，通过该二维码推荐下一级会员，"
                + " 收益分二级，每级为1%的美兑积分收益。\n"+
                "即:\n" +
                " 1、A会员推荐B会员，B会员推荐C会员。A会员享受B会员及C会员" +
                " 线下消费获取美兑积分1%的美兑积分奖励.\n" +
                " 2、B级会员推荐C会员，C会员推荐D会员。B会员享受C会员及D会" +
                " 员线下消费获取美兑积分1%的美兑积分奖励，以此类推");
        //设置返回按钮
        findViewById(R.id.mImageBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titlebar = (TextView) findViewById(R.id.mTvTitleBar);
        titlebar.setText("推广说明");
    }
}
