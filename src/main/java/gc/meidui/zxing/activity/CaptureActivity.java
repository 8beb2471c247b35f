/*
 * Sets the capture layout and writes the scan title into its title bar text view; on create it
 * does nothing more.
 */
package gc.meidui.zxing.activity;

import android.os.Bundle;
import android.widget.TextView;

import gc.meidui.BaseActivity;
import gc.meidui.R;

/**
 * 扫一扫, opened from the nearby tab. The camera preview is a device part this build does not drive:
 * the screen shows a plain frame in its place and scans nothing.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar text view is looked up in this layout, so the layout has to be set first.
        setContentView(R.layout.activity_capture);
        ((TextView) $(R.id.mTvTitleBar)).setText("扫一扫");
    }
}
