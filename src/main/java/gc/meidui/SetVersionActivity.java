/*
 * Prompts for an app update and, once accepted, downloads the new apk to a fixed file on external
 * storage and opens the system installer on it. The caller passes the new version code, a sign
 * flag and the download URL as intent extras. The prompt cannot be dismissed by touching outside
 * it or by pressing back. Download progress drives the percentage label and the bar. On success,
 * the downloaded apk's package name and signature set must match this app before the version is
 * stored and installation starts; otherwise the file is deleted.
 */
package gc.meidui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import gc.meidui.utils.CommonUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class SetVersionActivity extends BaseActivity implements View.OnClickListener {
    private TextView mMsg;
    private TextView tvProgress;
    private ProgressBar mProgressBar;
    private LinearLayout mLProgress;
    private Button no;
    private Button yes;
    private String apkUrl;

    /**
     * apkPath is built from the same directory and file name that FileCallBack receives, so
     * installApk opens exactly the file the download wrote.
     */
    private String meiduiApkFile = "meidui.apk";
    private String downloadDir = Environment.getExternalStorageDirectory() + "/meidui";
    private String apkPath = downloadDir + "/" + meiduiApkFile;

    private String version="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_version);
        setFinishOnTouchOutside(false);

        mMsg = $(R.id.mMsg);
        tvProgress = $(R.id.tvProgress);
        mLProgress = $(R.id.mLProgress);
        mProgressBar = $(R.id.mProgressBar);
        no = $(R.id.no);
        yes = $(R.id.yes);


        Intent it = getIntent();
        if (it != null) {

            // A missing appV extra defaults to 1; the number is kept as a string both for the
            // message and for CommonUtil.setVersion.
            int appV = it.getIntExtra("appV", 1);
            version = String.valueOf(appV);

            String sign = it.getStringExtra("sign");

            apkUrl=it.getStringExtra("apk_url");

            // sign "1" forces the update: the cancel button is hidden
            if (sign.equals("1")) {
                no.setVisibility(View.GONE);
                $(R.id.v1).setVisibility(View.GONE);
            }
        }

        mMsg.setText("发现新版本v" + version);

        no.setOnClickListener(this);
        yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no:
                finish();
                break;
            case R.id.yes:
                // Both buttons stay disabled while the download runs, so a second download cannot
                // be started and the prompt cannot be cancelled; a failed download enables them again.
                no.setClickable(false);
                yes.setClickable(false);

                mMsg.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
                mLProgress.setVisibility(View.VISIBLE);


                nowUpdate();


                break;
        }
    }

    private void nowUpdate() {

        OkHttpUtils
                .get()
                .url(apkUrl)
                .build()
                .execute(new FileCallBack(downloadDir, meiduiApkFile) {

                    @Override
                    public void inProgress(float progress, long total) {
                        // progress is a fraction from 0 to 1, so 0.456 becomes 45 after the int
                        // cast, which truncates rather than rounds.
                        int curProgress = (int) (100 * progress);
                        tvProgress.setText(curProgress + "%");
                        mProgressBar.setProgress(curProgress);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        no.setClickable(true);
                        yes.setClickable(true);
                        showToastError("下载失败，稍后再试");
                    }

                    @Override
                    public void onResponse(File response) {
                        // The prompt closes as soon as the file arrives, before the signature
                        // check decides between installing and deleting it.
                        finish();
                        if (isSignedLikeThisApp(response)) {
                            // SettingActivity later reads this stored version with
                            // CommonUtil.getVersion, parses it and compares it with the server's
                            // version number.
                            CommonUtil.setVersion(SetVersionActivity.this,version);
                            installApk();
                        } else {
                            response.delete();
                            showToastError("下载失败，稍后再试");
                        }
                    }
                });
    }

    /**
     * Returns true only when the apk file exists, parses as a package with at least one signature,
     * has this app's package name, and has a signature set equal to this app's. Any exception
     * during the lookup yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so the same signers listed in a
            // different order still match.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    private void installApk() {
        File file = new File(apkPath);
        // When the file is missing, no intent is started and the prompt, already finished, simply
        // goes away.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled and is not passed to the superclass, so the back key does
        // not close the prompt. Together with setFinishOnTouchOutside(false), the only exits are
        // the buttons and the download result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
