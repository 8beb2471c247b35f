/*
 * Drives the payment screens by clicking through them and checking what each one shows. The
 * pay-success test goes from the success screen into its pay-detail dialog fragment, then the
 * password dialog and the message dialogs it opens, and then into the condition screen and its
 * success and error screens, finishing each one in turn. The scan-to-pay test checks that a way
 * must be chosen, that choosing one switches the other off, and that a prompt comes before the
 * confirmation. Dialogs are found as the latest shown dialog, so each lookup must come right after
 * the click that opens it.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.widget.SecurityDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The payment screens no menu reaches: pay success with its pay-detail and password dialogs, the payment result screens, scan-to-pay. */
public class PaymentScreensTest extends AppTest {

    /** Back-to-home opens the pay details; confirming asks the password, checked on the phone, then the result screens. */
    @Test
    public void paySuccessChecksPasswordThenShowsPaymentCondition() throws Exception {
        OrderPaySuccessActivity success = open(OrderPaySuccessActivity.class);
        assertEquals("订单支付成功", text(success, R.id.mTvTitleBar));
        click(success, R.id.mBtnBackIndex);
        // The pay details are a DialogFragment looked up by its tag rather than as the latest
        // dialog; its own dialog's decor view holds the pay-way rows.
        Dialog details = ((DialogFragment) success.getSupportFragmentManager().findFragmentByTag("payPwd")).getDialog();
        View detail = details.getWindow().getDecorView();
        click(detail, R.id.mRPayWay);
        // Opening the pay-way list hides the pay detail, and choosing balance below brings the
        // detail back.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mLPayWay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mRPayDetail).getVisibility());
        click(detail, R.id.mRBalance);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mRPayDetail).getVisibility());

        click(detail, R.id.mBtnConfirmPay);
        // The details dialog closes before the password dialog appears, which is why the latest
        // dialog next is the SecurityDialog.
        assertTrue(!details.isShowing());
        SecurityDialog password = (SecurityDialog) ShadowDialog.getLatestDialog();
        View pwd = password.getWindow().getDecorView();
        // An empty password is refused with a toast only.
        click(pwd, R.id.payBtn);
        assertEquals("请输入支付密码！", toast());
        ((TextView) pwd.findViewById(R.id.payPassword)).setText("654321");
        click(pwd, R.id.payBtn);
        // A wrong password opens a message dialog; pwd still refers to the password dialog, so the
        // next attempt is typed into the same field.
        assertEquals("支付密码错误！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mChinaMsg));
        ((TextView) pwd.findViewById(R.id.payPassword)).setText("123456");
        click(pwd, R.id.payBtn);
        // With the right password a status dialog is the latest one, and cancelling it leads on to
        // the condition screen.
        View status = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("支付密码正确！", text(status, R.id.mChinaMsg));
        click(status, R.id.mBtnCancle);

        // The condition screen is started from the success activity, not from either dialog.
        PaymentConditionActivity condition = follow(success, PaymentConditionActivity.class);
        click(condition, R.id.mBtnConditionSuccess);
        ConditionSuccessActivity paid = follow(condition, ConditionSuccessActivity.class);
        assertEquals("订单支付成功", text(paid, R.id.mTvTitleBar));
        click(paid, R.id.mBtnBackIndex);
        // Each result screen's button finishes only that screen, so the condition screen is still
        // open to be clicked again below.
        assertTrue(paid.isFinishing());
        click(condition, R.id.mBtnConditionError);
        ConditionErrorActivity failed = follow(condition, ConditionErrorActivity.class);
        assertEquals("订单支付失败", text(failed, R.id.mTvTitleBar));
        click(failed, R.id.saveBtn);
        assertTrue(failed.isFinishing());
        click(condition, R.id.saveBtn);
        assertTrue(condition.isFinishing());
    }

    /** Paying needs a way; Alipay and WeChat exclude each other; the chosen way is confirmed after the prompt. */
    @Test
    public void scanToPayNeedsOneWayAndConfirmsIt() {
        SaoYiSaoPayActivity pay = open(SaoYiSaoPayActivity.class);
        // With no way chosen, confirming only toasts and opens no prompt.
        click(pay, R.id.btn_confirm_pay);
        assertEquals("请至少一种支付方式", toast());

        click(pay, R.id.ll_zhifuPay);
        click(pay, R.id.ll_zxing);
        // Choosing the second way after the first turns the first one off; each icon is checked by
        // the drawable resource it was created from.
        assertEquals(R.drawable.off, shadowOf(((ImageView) pay.findViewById(R.id.iv_is_pay)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.on, shadowOf(((ImageView) pay.findViewById(R.id.iv_is_zxing_pay)).getDrawable()).getCreatedFromResId());
        click(pay, R.id.btn_confirm_pay);
        // The toast names the chosen way before the prompt dialog opens.
        assertEquals("微信支付", toast());
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("请于商家确认后付款\n提示？", text(prompt, R.id.mChinaMsg));
        // In this prompt, mBtnLogout is the confirming button.
        click(prompt, R.id.mBtnLogout);
        assertEquals("确认微信支付", toast());

        click(pay, R.id.rl_no_pay);
        // Choosing no payment hides the amount field.
        assertEquals(View.GONE, pay.findViewById(R.id.et_money).getVisibility());
    }
}
