/*
 * Sets the activity_map layout, whose back button BaseActivity wires, and gives it a fixed title.
 * It reads no extras.
 */
package gc.meidui;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 店铺位置, opened from a shop's address in ShopStoreInfoActivity. No map is built into the app, so
 * the screen says so instead of showing one.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the $ lookup below, since its views exist only after this
        // call.
        setContentView(R.layout.activity_map);
        ((TextView) $(R.id.mTvTitleBar)).setText("店铺位置");
    }
}
