/*
 * Settings screen that shows the installed version name and opens the person info, account
 * security and update notes screens. It also signs the user out and checks the server for a newer
 * app build. Sign-out clears the stored name and user id, the cached user info and the in-memory
 * user, then returns to the main index screen. The version check reads a config entry and compares
 * its leading number with the version stored by SetVersionActivity. It then launches
 * SetVersionActivity with that version, a sign of "0" and an apk URL built from apkHost().
 */
package gc.meidui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.UserBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.GCSys;
import gc.meidui.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout lyUpdateExplain;
    private TextView version;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        TextView titlebar = $(R.id.mTvTitleBar);
        titlebar.setText("设置");

        /*
        * 更新说明
        * */
        lyUpdateExplain = $(R.id.ly_version);
        lyUpdateExplain.setOnClickListener(this);


        /*
        * 更新检测
        * */
        version = $(R.id.version);

        // The user id is read once here and used later by doCheckVersion to look up the cached
        // user info.
        userId = CommonUtil.getUserId(SettingActivity.this);

        String showVersion = null;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            showVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // When the package lookup fails, showVersion stays null and the label is shown empty.
        version.setText(showVersion);

    }

    public void doPersonInfo(View view) {
        readyGo(PersonInfoActivity.class);
    }

    public void doAccountSecurity(View view) {
        readyGo(AccountSecurityActivity.class);
    }

    /**
     * Layout-bound click handler that builds a confirm dialog from user_logout_dialog_layout;
     * sign-out runs only when the logout button is pressed.
     */
    public void exitLogin(View v) {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();

        View view = getLayoutInflater().inflate(R.layout.user_logout_dialog_layout, null);


        view.findViewById(R.id.mBtnCancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.mBtnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // 退出时清空当前账号信息
                SpUtils.putString(getApplicationContext(), "name", null);
                SpUtils.putString(getApplicationContext(), "userid", null);

                // The id must be read before saveUserId overwrites it with an empty string, so
                // that clearUserInfo removes the entry of the account that is signing out.
                String userid = CommonUtil.getUserId(SettingActivity.this);
                CommonUtil.saveUserId(SettingActivity.this, "");
                CommonUtil.clearUserInfo(SettingActivity.this, userid);

                CommonUtil.saveIdentify(SettingActivity.this, "MyFragment");

                MeiduiAppManage.clearCachedUser();  // 退出登录

                // The main index is started before this screen finishes, so the user lands there
                // signed out.
                readyGo(MeiDuiMainIndexActivity.class);
                finish();
            }
        });

        // Zero spacing on all four sides lets the custom layout fill the dialog without the
        // default padding.
        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // As on the address screen, the width comes from integer division of the display width;
        // for example, 720 gives 600 and 540.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ly_version:       // 更新说明
                readyGo(UpdateExplainActivity.class);
                break;
            default:
                break;
        }
    }

    public void doCheckVersion(View view) {

        Map<String, Object> params = new HashMap<>();
        params.put("id", "android_update_version");


        HttpService.postJson(getSupportFragmentManager(), "/config/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult mResult) {
                if (mResult.isSuccess()) {

                    /*
                    * value 格式: 版本号/下载地址
                    * */
                    JSONObject result = mResult.getJsonContent().getJSONObject("result");
                    String value = result.getString("value");
                    // Only the text before the first slash is used as the version; for a value of
                    // 12/x, newVersion is "12".
                    String[] split = value.split("/");
                    String newVersion = split[0];
                    String s = split[1];

                    final String userVersion=CommonUtil.getVersion(SettingActivity.this);

                    // Both versions must be plain integers; a non-numeric stored or remote value
                    // makes parseInt throw inside the callback.
                    int cv = Integer.parseInt(userVersion);
                    int nv = Integer.parseInt(newVersion);

                    UserBean userInfo = CommonUtil.getUserInfo(SettingActivity.this, userId);
                    // Users whose cached phone equals the fixed number get the test apk with no
                    // version comparison, so the prompt always appears for them.
                    if (null != userInfo && !TextUtils.isEmpty(userInfo.getPhone()) && userInfo.getPhone().equals("13900000000")) {
                        //测试

                        Intent intent = new Intent(SettingActivity.this, SetVersionActivity.class);
                        intent.putExtra("appV", nv);
                        intent.putExtra("sign", "0");
                        String apk_url = apkHost() + "/apktest/app.apk";
                        intent.putExtra("apk_url", apk_url);
                        startActivity(intent);

                    } else {
                        //正式
                        if (nv > cv) {

                            Intent intent = new Intent(SettingActivity.this, SetVersionActivity.class);
                            intent.putExtra("appV", nv);
                            // A sign of "0" keeps the cancel button visible in SetVersionActivity.
                            intent.putExtra("sign", "0");
                            String apk_url = apkHost() + "/apk/app.apk";
                            intent.putExtra("apk_url", apk_url);
                            startActivity(intent);

                        } else {

                            showToastTip("已是最新版本");
                        }
                    }
                } else {
                    // Any failed config request gets this same generic message rather than the
                    // server's error text.
                    showToastError("更新失败，请稍后再试");
                }
            }
        });

    }

    /**
     * Where the apks are downloaded from: the stored setting "APK_HOST_URL" when a run sets one,
     * else the shop's download host.
     */
    private static String apkHost() {
        String host = GCSys.getSharedString("APK_HOST_URL");
        return host != null ? host : "https://downloads.example";
    }
}
