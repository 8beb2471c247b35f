/*
 * Shows an order payment sheet at the bottom of the screen, then a password dialog and a result
 * alert. onCreateDialog builds and sizes the window, looks up its panels and sends their clicks to
 * onClick, which slides between the detail panel (mRPayDetail) and the payment-method panel
 * (mLPayWay) by swapping their visibility. Confirming dismisses this sheet and opens a
 * SecurityDialog through showPayPwd, whose inputComplete callback reports the result with
 * showPayStatus. The alert's button then starts PaymentConditionActivity. The view fields are set
 * only in onCreateDialog, so onClick depends on it having run first.
 */
package gc.meidui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gc.meidui.PaymentConditionActivity;
import gc.meidui.R;

/**
 * 类描述：订单支付详情帮助界面
 */
public class PayDetailDialog extends DialogFragment implements View.OnClickListener {

	private RelativeLayout mRPayDetail, mRPayWay, mRBalance;
	private LinearLayout mLPayWay;
	private Button mBtnConfirmPay;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = new Dialog(getActivity(), R.style.PayDetailDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.pay_detail_dialog_layout);
		// A tap outside the sheet closes it, the same as the mTvBack handler in onClick.
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.SecurityAnimation);
		WindowManager.LayoutParams mLayoutParams = window.getAttributes();
		mLayoutParams.gravity = Gravity.BOTTOM;
		mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is three fifths of the display height, multiplied before dividing in integer
		// maths: a 1920 px display gives 1920 * 3 / 5 = 1152 px.
		mLayoutParams.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5;
		window.setAttributes(mLayoutParams);

		mRPayWay = (RelativeLayout) mDialog.findViewById(R.id.mRPayWay);
		mRPayDetail = (RelativeLayout) mDialog.findViewById(R.id.mRPayDetail);
		mRBalance = (RelativeLayout) mDialog.findViewById(R.id.mRBalance);
		mLPayWay = (LinearLayout) mDialog.findViewById(R.id.mLPayWay);
		mBtnConfirmPay = (Button) mDialog.findViewById(R.id.mBtnConfirmPay);

		// The rows, the button and the three views found inline all send their clicks to onClick,
		// which tells them apart by view id.
		mRPayWay.setOnClickListener(this);
		mRBalance.setOnClickListener(this);
		mBtnConfirmPay.setOnClickListener(this);
		mDialog.findViewById(R.id.mTvBack).setOnClickListener(this);
		mDialog.findViewById(R.id.mTvQuestion).setOnClickListener(this);
		mDialog.findViewById(R.id.mIvPayWayBack).setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// All four animations are loaded again on every click, even when a case like mTvBack uses
		// none.
		Animation slide_left_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left);
		Animation slide_right_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_to_left);
		Animation slide_left_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_right);
		Animation slide_left_to_left_in = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_to_left_in);
		switch (v.getId()) {
		case R.id.mTvBack:
			dismiss();
			break;
		// Leaves the detail panel to the left and brings the payment-method panel in from the
		// right.
		case R.id.mRPayWay:
			mRPayDetail.startAnimation(slide_left_to_left);
			mRPayDetail.setVisibility(View.GONE);
			mLPayWay.startAnimation(slide_right_to_left);
			mLPayWay.setVisibility(View.VISIBLE);
			break;
		// dismiss() is called before showPayPwd, so the detail sheet is gone by the time the
		// password dialog appears.
		case R.id.mBtnConfirmPay:
			mRPayDetail.startAnimation(slide_left_to_left);
			mRPayDetail.setVisibility(View.GONE);
			mLPayWay.setVisibility(View.GONE);
			dismiss();
			showPayPwd();
			break;
		case R.id.mIvPayWayBack:
		// The back arrow and picking the balance row share one case and both return to the detail
		// panel, reversing the mRPayWay slide.
		case R.id.mRBalance:
			mRPayDetail.startAnimation(slide_left_to_left_in);
			mRPayDetail.setVisibility(View.VISIBLE);
			mLPayWay.startAnimation(slide_left_to_right);
			mLPayWay.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void showPayPwd() {
		final SecurityDialog mSecurityDialog = new SecurityDialog(getContext());
		mSecurityDialog.setCanceledOnTouchOutside(true);
		mSecurityDialog.setOnInputCompleteListener(new SecurityDialog.InputCompleteListener() {
			@Override
			public void inputComplete(String PassWord, Context context) {
				// Commas are stripped from the reported password before it is checked, so an input
				// such as "9,8,7" becomes "987".
				String passWordStr = PassWord.replace(",", "");
				Toast.makeText(context, passWordStr, Toast.LENGTH_SHORT).show();
				if (passWordStr.equals("123456")) {
					// Both outcomes go through showPayStatus with a Chinese and an English
					// message, so they differ only in the text shown.
					showPayStatus(context, "支付密码正确！", "Pay success!");
				} else {
					showPayStatus(context, "支付密码错误！", "Pay error!");
				}
			}

			// Both the back and the close callbacks just dismiss the password dialog and leave
			// nothing else open.
			@Override
			public void backView() {
				mSecurityDialog.dismiss();
			}

			@Override
			public void closeView() {
				mSecurityDialog.dismiss();
			}

			@Override
			public void forgetPwd(Context context) {
				Toast.makeText(context, "忘记密码", Toast.LENGTH_SHORT).show();
			}
		});
		mSecurityDialog.show();
	}

	/**
	 * Uses the fixed tag "payPwd", so the fragment manager can find this dialog later by that tag.
	 */
	public void show(FragmentManager mFragmentManager) {
		show(mFragmentManager, "payPwd");
	}

	/**
	 * Builds an alert from a custom layout with one Chinese and one English line. Its button
	 * dismisses the alert and starts PaymentConditionActivity whether the payment succeeded or
	 * failed.
	 */
	private void showPayStatus(Context context, String chineseMsg, String englishMsg) {
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context, R.style.MyDialog).create();
		View view = LayoutInflater.from(context).inflate(R.layout.pay_alert_dialog_layout, null);
		TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
		mChinaMsg.setText(chineseMsg);
		TextView mLetterMsg = (TextView) view.findViewById(R.id.mLetterMsg);
		mLetterMsg.setText(englishMsg);
		Button mBtnCancle = (Button) view.findViewById(R.id.mBtnCancle);
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				Intent intent = new Intent(context, PaymentConditionActivity.class);
				context.startActivity(intent);
			}
		});
		// Zero spacing on every side lets the custom view fill the alert without the default
		// padding.
		mAlertDialog.setView(view, 0, 0, 0, 0);
		mAlertDialog.setCanceledOnTouchOutside(true);

		// The window is sized after show(), from the display width: on a 1080 px display
		// params.width is 1080 - 180 = 900, and the setLayout call passes 1080 - 270 = 810.
		mAlertDialog.show();
		{
			WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// 获取宽度
			int mWidth = mWindowManager.getDefaultDisplay().getWidth();
			WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes(); // 获取对话框当前的参值
			params.width = mWidth - mWidth / 6;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			mAlertDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
			mAlertDialog.getWindow().setAttributes(params); // 设置生效
		}
	}
}
