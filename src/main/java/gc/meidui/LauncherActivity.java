/*
 * Startup screen that picks the server host, asks the server for the current API version, and then
 * opens the main index screen and closes itself. The version is kept in shared preferences. When
 * it changes, the old version text inside the current base URL is swapped for the new one.
 */
package gc.meidui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import gc.meidui.entity.APIVersionBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.GCSys;

import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends BaseActivity {

    private String host="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        getApiVersion();
    }

    //获取到服务器版本，跳转首页
    private void getApiVersion() {
        //T550 特殊处理一下
        String model = Build.MODEL;
        // One device model gets its host applied at once. For every other model the host is only
        // remembered, and it is applied later if the version request fails or no base URL is
        // stored. With an empty model string, host stays empty.
        if (!TextUtils.isEmpty(model)) {
            if (model.equals("SM-T550")) {
                host = "http://weixin.shop.example/appv2/APP_ID";
                setBaseUrl(host);
            } else {
                host = "https://weixin.shop.example/appv2/APP_ID";
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", "android_api_version");
        HttpService.postJsonNoDialog(getSupportFragmentManager(), "/config/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    Log.i("api_version", result.getJsonContent() + "============api_version=====================");
                    APIVersionBean apiVersionBean = JSON.parseObject(result.getJsonContent().getJSONObject("result").toString(), APIVersionBean.class);
                    if (apiVersionBean != null) {
                        String apiVersion = apiVersionBean.getValue();
                        //获取本地的Version
                        String currentCode = GCSys.getSharedString("API_VERSION_CODE");
                        // On first run the server version is only stored, and the base URL is left
                        // as it is.
                        if (currentCode == null || TextUtils.isEmpty(currentCode)) {
                            GCSys.setSharedString("API_VERSION_CODE", apiVersion);
                        } else {
                            //判断当前的版本号是不是一样
                            if (!currentCode.equals(apiVersion)) {
                                //版本不一致，设置
                                GCSys.setSharedString("API_VERSION_CODE", apiVersion);
                                String currntUrl = getBaseUrl();
                                if (currntUrl == null || TextUtils.isEmpty(currntUrl)) {
                                    setBaseUrl(host);
                                } else {

                                    // Every occurrence of the old version text in the URL is
                                    // replaced. With stored version 3, new version 4 and a URL
                                    // containing /3/, the URL ends up with /4/. If the old text is
                                    // not in the URL, the URL is kept, but the new version is
                                    // still stored.
                                    if (currntUrl.contains(currentCode)) {
                                        //替换
                                        currntUrl = currntUrl.replace(currentCode, apiVersion);
                                        setBaseUrl(currntUrl);
                                    }
                                }
                            }
                        }
                        finishActivity();
                    }
                } else {
                    // When the request fails, the remembered host becomes the base URL before the
                    // app moves on.
                    setBaseUrl(host);
                    finishActivity();
                    Log.i("api_version", "===============api_version_error==================");
                }
            }
        });
    }

    private void finishActivity() {
        readyGo(MeiDuiMainIndexActivity.class);
        finish();
    }
}
