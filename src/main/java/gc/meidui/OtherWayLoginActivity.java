/*
 * Shows the alternative-login screen: it loads its layout and sets the title text, and does
 * nothing else.
 */
package gc.meidui;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 其他方式登录界面
 */
public class OtherWayLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_way_login);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("其他登录方式");
    }
}
