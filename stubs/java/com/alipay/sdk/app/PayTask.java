// Stand-in for the Alipay SDK's PayTask: Alipay is not rebuilt here, so a payment is never made and
// the answer is "unpaid" (resultStatus 6001) unless a test has set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Sets the status every later pay answers with, e.g. "9000" for paid. Only tests call this; it
     * lasts until set again.
     */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /** Pays nothing; answers in the SDK's result format with the current status and an empty result. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Returns at once and ignores both arguments; Alipay's pay blocks until the payment ends.
        return "resultStatus={" + sResultStatus + "};memo={支付宝支付未接入，未付款};result={}";
    }
}
