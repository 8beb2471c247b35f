/*
 * Starts an Alipay payment for an order. startPay builds the order fields and posts them, with
 * partner and service, to the app server's /pay/alipay endpoint. If the server answers with
 * success, its "result" string goes to the Alipay SDK's PayTask on a background thread. The SDK's
 * result string comes back through a Handler, which parses it with PayResult and calls one of the
 * IAfterPay methods. Each instance carries its own FragmentManager, Context and callback, and the
 * Context must be an Activity.
 */
package gc.meidui.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.HashMap;
import java.util.Map;

public class AliPayUtil {
    public static final String ALIPAY_PRIVATE_PCK = "YOUR_ALIPAY_PRIVATE_KEY";//私钥
    public static final String ALIPAY_PARTNERID = "YOUR_ALIPAY_PARTNER_ID";//partnerid
    private static final String notify_url = "http://api.shop.example/appv2/pay/alipay/notify/api";
    private Context mContext;
    private FragmentManager mFragmentManager;
    /**
     * A Handler made without a Looper binds to the thread that constructs this object, so
     * instances must be built on a thread with a Looper, and payment results arrive on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The only message sent here comes from aliPay, with what set to 1 and the SDK's
                // result string as obj.
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // 判断结果
                    String resultStatus = payResult.getResultStatus();
                    // With no callback, the result is parsed and then ignored.
                    if (afterPay != null) {
                        // Status "9000" calls paySuccess, "8000" calls waitConfirm, and any other
                        // status, including null, calls error; TextUtils.equals accepts nulls.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            afterPay.paySuccess();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            afterPay.waitConfirm();
                        } else {
                            afterPay.error();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private IAfterPay afterPay;

    private AliPayUtil(FragmentManager fragmentManager, Context context, IAfterPay afterPay) {
        mContext = context;
        mFragmentManager = fragmentManager;
        this.afterPay = afterPay;
    }

    /**
     * Returns a new object on every call, so no state is shared between payments.
     */
    public static AliPayUtil getInstance(FragmentManager fragmentManager, Context context, IAfterPay afterPay) {
        return new AliPayUtil(fragmentManager, context, afterPay);
    }

    public void startPay(String orderNo, String productName, double price, String body) {
        Map<String, Object> httpParams = new HashMap<>();
        final Map<String, Object> payParams = new HashMap<>();
        // Every value is wrapped in double quotes; for example, order number A1 is stored as "A1"
        // with the quotes included.
        payParams.put("partner", "\"" + ALIPAY_PARTNERID + "\"");
        payParams.put("seller_id", "\"" + ALIPAY_PARTNERID + "\"");
        payParams.put("out_trade_no", "\"" + orderNo + "\"");
        payParams.put("subject", "\"" + productName + "\"");
        // Body is left out entirely when it is null or empty.
        if (!TextUtils.isEmpty(body))
            payParams.put("body", "\"" + body + "\"");
        // The price is written as Java prints a double, so 9.9 gives "9.9" and 10 gives "10.0".
        payParams.put("total_fee", "\"" + price + "\"");
        payParams.put("notify_url", "\"" + notify_url + "\"");
        payParams.put("service", "\"mobile.securitypay.pay\"");
        payParams.put("payment_type", "\"1\"");
        payParams.put("_input_charset", "\"utf-8\"");
        payParams.put("it_b_pay", "\"1d\"");//设置未付款交易的超时时间
        // The top-level partner and service are sent unquoted, while the nested params keep their
        // quoted values.
        httpParams.put("partner", ALIPAY_PARTNERID);
        httpParams.put("service", "mobile.securitypay.pay");
        httpParams.put("params", payParams);
        HttpService.postJson(mFragmentManager, "/pay/alipay", httpParams, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                // Only a successful response goes on to payment; on failure, no IAfterPay method
                // is called from this path.
                if (result.isSuccess()) {
                    aliPay(payParams, result.getJsonContent().getString("result"));
                }
            }
        });
        Log.i("test", httpParams.toString() + "------------------------------------");
    }

    private void aliPay(final Map<String, Object> params, final String content) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The cast requires mContext to be an Activity; any other Context throws
                // ClassCastException on this worker thread.
                PayTask alipay = new PayTask((Activity) mContext);
                String result = alipay.pay(content, true);
                // The SDK's result string is posted to mHandler so that the IAfterPay callbacks
                // run on the handler's thread and not on this worker.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String sign(String content) {
        return SignUtils.sign(content, ALIPAY_PRIVATE_PCK);
    }

    /**
     * Returns the RSA sign type in the same quoted key="value" form used for the payment fields.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * For each result that is handled, exactly one of these methods is called.
     */
    public interface IAfterPay {
        void paySuccess();

        void error();

        void waitConfirm();

    }

}
