/*
 * Adapts the order tabs' pager adapter for a caller that passes fragments before titles.
 */
package gc.meidui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The after-sales tabs' pages with their titles: the order tabs' adapter, taking its arguments in
 * the order the after-sales screen passes them.
 */
public class AfterSalesServicesAdapter extends MyOrderFragmentAdapter {

    public AfterSalesServicesAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // The parent takes titles before fragments, so the two are swapped here; titles[i] labels
        // fragments.get(i).
        super(fm, titles, fragments);
    }
}
