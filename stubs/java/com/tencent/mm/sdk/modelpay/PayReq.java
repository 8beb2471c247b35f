// Stand-in for the WeChat SDK's PayReq: the pay request's fields as the app fills them; sending it
// through the stand-in IWXAPI pays nothing.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
