/*
 * Shows the update notes for the installed build in a WebView: onCreate sets the title bar text,
 * binds the WebView in initView, then loadData appends the app's versionName to the base address
 * and loads that page.
 */
package gc.meidui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class UpdateExplainActivity extends BaseActivity {

    private WebView webView;

    private String updateUrl = "http://www.shop.example/appweb/version4Android?versionNo=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upate_explain);
        TextView tvTitle = (TextView) findViewById(R.id.mTvTitleBar);
        tvTitle.setText(getResources().getString(R.string.update_detail));
        initView();
        loadData();
    }

    private void loadData() {
        try {
            String showVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            webView.getSettings().setJavaScriptEnabled(true);

            // The field itself grows here, so loadData must run only once per activity instance or
            // the version is appended twice.
            updateUrl = updateUrl + showVersion;
            webView.loadUrl(updateUrl);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.wv);
    }
}
