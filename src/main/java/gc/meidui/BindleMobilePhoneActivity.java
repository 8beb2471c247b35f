/*
 * Phone-binding screen with phone, code and password fields. Once a phone number is entered and
 * the network is up, tapping the code button starts a 60-second MyTimer. The timer relabels and
 * disables that button each second and enables it again at the end. The two eye icons swap
 * visibility to switch the password between plain and masked display, and the confirm button
 * checks the three fields for emptiness.
 */
package gc.meidui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.ClearEditText;

/**
 * 绑定手机号
 */
public class BindleMobilePhoneActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private ClearEditText mEtMobilePhone; // 手机号
	private ClearEditText mEtCheckCode; // 验证码
	private ClearEditText mEtPassword; // 密码
	/**
	 * Only one of the off and on icons shows at a time; a click on either hides it, shows the
	 * other and sets the matching transformation.
	 */
	private ImageView mTvPasswordOff; // 密码框限制
	private ImageView mTvPasswordOn; // 未限制密码框
	private TextView mTvCheckCode; // 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindle_mobile_phone);
		((TextView) findViewById(R.id.mTvTitleBar)).setText("绑定手机号");

		mEtMobilePhone = (ClearEditText) findViewById(R.id.mEtMobilePhone);
		mEtCheckCode = (ClearEditText) findViewById(R.id.mEtCheckCode);
		mEtPassword = (ClearEditText) findViewById(R.id.mEtPassword);
		mTvPasswordOff = (ImageView) findViewById(R.id.mTvPasswordOff);
		mTvPasswordOn = (ImageView) findViewById(R.id.mTvPasswordOn);
		mTvCheckCode = (TextView) findViewById(R.id.mTvCheckCode);

		findViewById(R.id.mTvCheckCode).setOnClickListener(this);
		findViewById(R.id.mBtnSure).setOnClickListener(this);
		mTvPasswordOff.setOnClickListener(this);
		mTvPasswordOn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTvCheckCode:
			doCheckCode();
			break;

		case R.id.mTvPasswordOff:
			mTvPasswordOff.setVisibility(View.GONE);
			mTvPasswordOn.setVisibility(View.VISIBLE);
			mEtPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());

			// Moves the cursor back to the end of the text after the display change.
			CharSequence shownPassword = mEtPassword.getText();
			if (shownPassword instanceof Spannable) {
				Spannable spanText = (Spannable) shownPassword;
				Selection.setSelection(spanText, shownPassword.length());
			}
			break;

		case R.id.mTvPasswordOn:
			mTvPasswordOff.setVisibility(View.VISIBLE);
			mTvPasswordOn.setVisibility(View.GONE);
			mEtPassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			CharSequence hiddenPassword = mEtPassword.getText();
			if (hiddenPassword instanceof Spannable) {
				Spannable spanText = (Spannable) hiddenPassword;
				Selection.setSelection(spanText, hiddenPassword.length());
			}
			break;

		case R.id.mBtnSure:
			doConfirmSubmit();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证码
	 */
	private void doCheckCode() {
		String mobilePhone = mEtMobilePhone.getText().toString().trim();
		if (TextUtils.isEmpty(mobilePhone)) {
			showToastTip("请输入手机号码");
		} else if (!CommonUtil.isNetworkAvailable(this)) {
			showToastTip("未连接网络, 请检查");
		} else {
			// 60000 ms in all, with a tick every 1000 ms, so the label counts down from about 60
			// to 1 before onFinish.
			MyTimer count = new MyTimer(60000, 1000);
			count.start();
		}
	}

	/**
	 * 确定提交
	 */
	private void doConfirmSubmit() {
		String mobilePhone = mEtMobilePhone.getText().toString().trim();
		String checkCode = mEtCheckCode.getText().toString().trim();
		String password = mEtPassword.getText().toString().trim();

		// Checks stop at the first empty field and show one tip for it.
		if (TextUtils.isEmpty(mobilePhone)) {
			showToastTip("请输入手机号码");
		} else if (TextUtils.isEmpty(checkCode)) {
			showToastTip("请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			showToastTip("请输入密码");
		}

	}

	private class MyTimer extends CountDownTimer {

		public MyTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds: 45300 ms left shows 45秒后重新获取.
			mTvCheckCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
			// Turning clicks off on each tick keeps a second timer from starting while one is
			// running.
			mTvCheckCode.setClickable(false);
		}

		@Override
		public void onFinish() {
			mTvCheckCode.setText("重新获取");
			mTvCheckCode.setClickable(true);
		}

	}

}
