/*
 * Shows a payment status screen with two buttons that open ConditionErrorActivity or
 * ConditionSuccessActivity, and turns the title-bar save button into a visible "完成" button that
 * closes the screen. All three clicks go to the single onClick handler.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PaymentConditionActivity extends BaseActivity implements
		View.OnClickListener {
	private Button saveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_condition);
		((TextView) findViewById(R.id.mTvTitleBar)).setText("付款情况");

		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setText("完成");
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);

		findViewById(R.id.mBtnConditionError).setOnClickListener(this);
		findViewById(R.id.mBtnConditionSuccess).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id; any other clicked view is ignored.
		switch (v.getId()) {
		case R.id.mBtnConditionError:
			readyGo(ConditionErrorActivity.class);
			break;
		case R.id.mBtnConditionSuccess:
			readyGo(ConditionSuccessActivity.class);
			break;
		case R.id.saveBtn:
			finish();
			break;
		default:
			break;
		}
	}

}
