/*
 * A payment screen on which the user picks one of two payment methods and confirms through a
 * dialog. onCreate looks up the views and then registers this activity as the one click listener.
 * onClick dispatches on the tapped view's id. The two toggle branches keep isZhiFuBaoPay and
 * isZxingPay from both being true. confirmPay reads those flags to choose which variant of the
 * confirmation dialog to open. The dialog's continue button only dismisses the dialog and shows a
 * toast naming the chosen method.
 */
package gc.meidui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SaoYiSaoPayActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton imageButton;
    private TextView tvFalgsName;
    private TextView tvMoney;
    private ImageView ivIsSeleted;
    private RelativeLayout rlNoPay;
    private EditText etMoney;
    private LinearLayout llZhifuPay;
    private ImageView ivIsPay;
    private LinearLayout llXing;
    private ImageView ivIsZxingPay;
    private Button btnConfirmPay;
    /**
     * All three flags start false, so no method is selected and the toggles show their initial
     * images until the first tap.
     */
    private boolean isSeleted = false;
    private boolean isZhiFuBaoPay = false;
    private boolean isZxingPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sao_yi_sao_pay);
        // initView must run before initEvent, because initEvent calls setOnClickListener on the
        // fields that initView assigns and would otherwise hit null references.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        llZhifuPay.setOnClickListener(this);
        // Both the icon and its row are registered, and onClick routes them to the same case, so
        // tapping either one toggles the same choice.
        ivIsPay.setOnClickListener(this);//支付宝
        llXing.setOnClickListener(this);//微信
        btnConfirmPay.setOnClickListener(this);//确认支付
        imageButton.setOnClickListener(this);
        rlNoPay.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initView() {
        tvFalgsName = (TextView) findViewById(R.id.tv_falgs_name);
        tvMoney = (TextView) findViewById(R.id.tv_money_);
        ivIsSeleted = (ImageView) findViewById(R.id.iv_is_seleted);
        llZhifuPay = (LinearLayout) findViewById(R.id.ll_zhifuPay);
        ivIsPay = (ImageView) findViewById(R.id.iv_is_pay);
        llXing = (LinearLayout) findViewById(R.id.ll_zxing);
        ivIsZxingPay = (ImageView) findViewById(R.id.iv_is_zxing_pay);
        btnConfirmPay = (Button) findViewById(R.id.btn_confirm_pay);
        etMoney = (EditText) findViewById(R.id.et_money);
        rlNoPay = (RelativeLayout) findViewById(R.id.rl_no_pay);
        TextView title = (TextView) findViewById(R.id.mTvTitleBar);
        title.setText("支付");
        imageButton = (ImageButton) findViewById(R.id.mImageBtnBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_no_pay:
                // The flag is tested before it is flipped at the end of this case. Starting from
                // false, the first tap hides etMoney, shows the off image and leaves the flag
                // true.
                if (isSeleted) {
                    etMoney.setVisibility(View.VISIBLE);
                    ivIsSeleted.setImageResource(R.drawable.on);
                } else {
                    etMoney.setVisibility(View.GONE);
                    ivIsSeleted.setImageResource(R.drawable.off);
                }
                isSeleted = !isSeleted;
                break;
            case R.id.iv_is_pay:
            case R.id.ll_zhifuPay://支付宝
                // Turning this method on also turns the other one off, so at most one flag is true
                // at a time. Tapping it again while it is on only turns it off, which leaves no
                // method chosen.
                if (!isZhiFuBaoPay) {
                    ivIsPay.setImageResource(R.drawable.on);
                    if (isZxingPay) {
                        ivIsZxingPay.setImageResource(R.drawable.off);
                        isZxingPay = !isZxingPay;
                    }
                } else {
                    ivIsPay.setImageResource(R.drawable.off);
                }
                isZhiFuBaoPay = !isZhiFuBaoPay;
                break;
            case R.id.ll_zxing://微信
                // Mirrors the other branch: turning this method on clears isZhiFuBaoPay and its
                // image, and a second tap turns it off.
                if (!isZxingPay) {
                    ivIsZxingPay.setImageResource(R.drawable.on);
                    if (isZhiFuBaoPay) {
                        ivIsPay.setImageResource(R.drawable.off);
                        isZhiFuBaoPay = !isZhiFuBaoPay;
                    }
                } else {
                    ivIsZxingPay.setImageResource(R.drawable.off);
                }
                isZxingPay = !isZxingPay;

                break;
            case R.id.btn_confirm_pay://去支付

                confirmPay();

                break;
            case R.id.mImageBtnBack:
                finish();
                break;
            default:
                break;
        }
    }

    private void confirmPay() {
        // The isZxingPay branch is checked first, so it would win if both flags were set. The
        // toggles in onClick never leave both flags true.
        if (!isZxingPay && !isZhiFuBaoPay) {
            Toast.makeText(this, "请至少一种支付方式", Toast.LENGTH_SHORT).show();
        } else if (isZxingPay) {
            Toast.makeText(this, "微信支付", Toast.LENGTH_SHORT).show();
            // The amount is taken from the tvMoney label, trimmed, not from the etMoney input
            // field.
            String money = tvMoney.getText().toString().trim();
            showDialogPay(true, money);
        } else {
            Toast.makeText(this, "支付宝支付", Toast.LENGTH_SHORT).show();
            String money = tvMoney.getText().toString().trim();
            showDialogPay(false, money);
        }
    }

    /**
     * The parameter shadows the field of the same name. It is final so that the anonymous listener
     * below can capture it.
     */
    private void showDialogPay(final boolean isZxingPay, String money) {
        // The dialog uses the MyDialog style, and its whole content comes from the inflated
        // layout. Inflating with a null parent means the layout's root layout attributes are not
        // applied.
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = getLayoutInflater().inflate(
                R.layout.user_logout_dialog_layout, null);
        ((TextView) view.findViewById(R.id.mChinaMsg))
                .setText("请于商家确认后付款\n提示？");

        Button mBtnCancle = (Button) view.findViewById(R.id.mBtnCancle);
        mBtnCancle.setText("取消");
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The layout's mBtnLogout button is reused here as the continue-payment button, with new
        // text.
        Button mBtnContinuePay = (Button) view.findViewById(R.id.mBtnLogout);
        mBtnContinuePay.setText("继续付款");
        mBtnContinuePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (isZxingPay) {
                    Toast.makeText(SaoYiSaoPayActivity.this, "确认微信支付", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SaoYiSaoPayActivity.this, "确认支付宝支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Zero spacing on all four sides lets the inflated view fill the dialog with no extra
        // padding.
        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
}
