/*
 * Account security screen that sets its title and has two View-argument handlers, which open the
 * password-change and phone-change screens through readyGo.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AccountSecurityActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_account_security);
	((TextView) findViewById(R.id.mTvTitleBar)).setText("账户安全");
    }

    public void doUpdatePwd(View v) {
	readyGo(SetUpdatePwdActivity.class);
    }

    public void doUpdatePhone(View v) {
	readyGo(SetUpdatePhoneActivity.class);
    }
}
