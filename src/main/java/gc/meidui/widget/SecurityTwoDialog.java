/*
 * Shows a password dialog with a text field and a pay button that passes the typed password to an
 * InputCompleteListener. onCreate inflates the layout, then initView finds the views and focuses
 * the field, and initListener wires the back area and the button. The listener must be set with
 * setOnInputCompleteListener before the button is pressed, because the click calls it directly. Of
 * the interface's methods, this class only ever calls inputComplete.
 */
package gc.meidui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import gc.meidui.R;
import gc.meidui.utils.MToast;

import java.util.Timer;
import java.util.TimerTask;

public class SecurityTwoDialog extends Dialog {
	public EditText payPassword;
	public Button payBtn;
	public RelativeLayout mRBackView;
	private Context mContext;
	/**
	 * Stays null until setOnInputCompleteListener is called.
	 */
	private InputCompleteListener mInputCompleteListener;

	public SecurityTwoDialog(Context context) {
		super(context, R.style.SecurityDialogTheme);
		this.mContext = context;
	}

	public void setOnInputCompleteListener(InputCompleteListener inputCompleteListener) {
		this.mInputCompleteListener = inputCompleteListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_dialog_two_lay);
		// initView must run first, because initListener attaches handlers to the views it finds.
		initView();
		initListener();
	}

	private void initListener() {
		mRBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and does not call the listener, so inputComplete
				// never receives an empty string.
				if (payPassword.length() == 0) {
					MToast.makeText(mContext, "请输入支付密码！", Toast.LENGTH_LONG).show();
				} else {
					mInputCompleteListener.inputComplete(payPassword.getText().toString(), mContext);
				}
			}
		});
	}

	private void initView() {
		mRBackView = (RelativeLayout) findViewById(R.id.mRBackView);
		payBtn = (Button) findViewById(R.id.payBtn);
		payPassword = (EditText) findViewById(R.id.payPassword);

		payPassword.setFocusable(true);
		payPassword.setFocusableInTouchMode(true);
		payPassword.requestFocus();
		// The keyboard request is delayed by 500 ms with a java.util.Timer, whose task runs on the
		// timer's own thread rather than the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) payPassword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(payPassword, 0);
			}
		}, 500);
	}

	public interface InputCompleteListener {
		void backView();

		void closeView();

		void forgetPwd(Context context);

		void inputComplete(String passWord, Context context);
	}
}
