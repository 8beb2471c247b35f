/*
 * Gives every screen a shared base. onCreate records the screen width, and setContentView wires a
 * back button when the layout has one. Helpers start other screens with optional extras, read
 * trimmed text, and show MToast toasts of three types. The API base URL is read and written
 * through MeiduiAppManage. Subclasses call super.onCreate and then setContentView before looking
 * up views with $, as MapActivity and XieyiActivity do.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import gc.meidui.utils.MToast;

/**
 * Base of the app's screens: view lookup, screen starts, toasts and the API base URL. A title bar
 * back button (mImageBtnBack) in the content view closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Screen width in px, set in onCreate.
     */
    protected int windowWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so subclasses can read windowWidth only after super.onCreate has run.
        windowWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Wires the title bar's back button after the layout is set; a screen may replace the
     * listener afterwards.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Only the layout-id overload is overridden, so a screen that passes a View directly gets
        // no back wiring. The super call comes first so that findViewById can see the new views.
        super.setContentView(layoutResID);
        View back = findViewById(R.id.mImageBtnBack);
        // findViewById gives null when the layout has no such view, so layouts without a title bar
        // can use this method too.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // The cast is unchecked: the caller's target type decides T, and a wrong type fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // With a null bundle the intent carries no extras, which is how the one-argument readyGo
        // calls this.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        // finish runs after startActivity, so this screen leaves the back stack and Back in the
        // new screen does not return here.
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        // Delegates with no extras; the result comes back to onActivityResult under the same
        // requestCode.
        readyGoForResult(clazz, requestCode, null);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * The view's text, trimmed.
     */
    protected String text(TextView view) {
        // Leading and trailing whitespace is dropped, so a field holding only spaces reads as "".
        return view.getText().toString().trim();
    }

    protected void showToastTip(String msg) {
        // The three toast helpers differ only in the MToast type (alert, error or success); all
        // use the short duration.
        MToast.makeText(this, msg, Toast.LENGTH_SHORT).setToastType(MToast.TOAST_TYPE_ALERT).show();
    }

    protected void showToastError(String msg) {
        MToast.makeText(this, msg, Toast.LENGTH_SHORT).setToastType(MToast.TOAST_TYPE_ERROR).show();
    }

    protected void showToastSuccess(String msg) {
        MToast.makeText(this, msg, Toast.LENGTH_SHORT).setToastType(MToast.TOAST_TYPE_SUC).show();
    }

    /**
     * The API base URL the requests go to, kept across restarts.
     */
    protected void setBaseUrl(String url) {
        MeiduiAppManage.getInstance().setAPIVersion(url);
    }

    protected String getBaseUrl() {
        return MeiduiAppManage.getInstance().getAPIVersion();
    }
}
