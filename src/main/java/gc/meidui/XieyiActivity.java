/*
 * Puts the activity_xieyi layout on screen under a fixed title and fills its text view from the
 * string resource xieyi.
 */
package gc.meidui;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 美兑商城协议: the user agreement RegisterNewUserActivity opens from its agreement link.
 */
public class XieyiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the $ lookups, which find nothing until the layout is in place.
        setContentView(R.layout.activity_xieyi);
        ((TextView) $(R.id.mTvTitleBar)).setText("美兑商城协议");
        ((TextView) $(R.id.mTvXieyi)).setText(R.string.xieyi);
    }
}
