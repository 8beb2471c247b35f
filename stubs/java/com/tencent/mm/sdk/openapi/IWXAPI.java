// Stand-in for the WeChat SDK's IWXAPI: WeChat is not rebuilt here, so nothing is registered with it
// and no request reaches it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    /** Registers nothing; answers false. */
    boolean registerApp(String appId);

    /** Sends nothing (a pay request pays nothing); answers false. */
    boolean sendReq(BaseReq req);
}
