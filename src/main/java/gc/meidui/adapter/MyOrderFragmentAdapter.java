/*
 * Pages a ViewPager over a list of fragments, one page per fragment, and takes each page's title
 * from the array at the same index.
 */
package gc.meidui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The order tabs' pages with their titles. It keeps the list it is given, so fragments added to it
 * later show after notifyDataSetChanged.
 */
public class MyOrderFragmentAdapter extends FragmentPagerAdapter {

    private String[] mTitles;
    private List<Fragment> mFragments;

    public MyOrderFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager holds no fragment
        // for it yet, so replacing a list entry does not replace a page that already exists.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the fragment list, so titles needs at least as many entries or
        // getPageTitle throws for the extra positions.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
