/*
 * Hosts a two-page pager for collected products (page 0) and collected stores (page 1), with
 * swiping turned off so pages change only from the two header clicks. The starting page comes from
 * the "CurrentItem" extra. The header text colors are set by hand for that first page and
 * afterwards by the page-change listener, so the text and the visible page stay in step.
 */
package gc.meidui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import gc.meidui.fragment.BaseFragment;
import gc.meidui.fragment.MyProductFragment;
import gc.meidui.fragment.MyStoreFragment;
import gc.meidui.widget.MyViewPager;

/**
 * 我的收藏 activity
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {


    private MyViewPager mMyViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        mMyViewPager = (MyViewPager) findViewById(R.id.mMyViewPager);

        // 禁止viewpager滑动
        mMyViewPager.setmScrollable(false);
        mMyViewPager.setAdapter(new MyCollectionAdapter(getSupportFragmentManager()));
        // getExtras() is dereferenced directly, so the starting intent must carry an extras
        // bundle; a missing "CurrentItem" key gives 0.
        int item = getIntent().getExtras().getInt("CurrentItem", 0);
        mMyViewPager.setCurrentItem(item);

        // 更新背景颜色
        // The pager keeps item within its two pages, so 1 and 100 both open the store page.
        if (item == 0) {
            setMyProductBg();
        } else if (mMyViewPager.getCurrentItem() == 1) {
            setMyStoreBg();
        }

        // The listener is attached only after the initial page is set, which is why the first
        // coloring above is done by hand rather than through onPageSelected.
        mMyViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        findViewById(R.id.mRMyProduct).setOnClickListener(this);
        findViewById(R.id.mRMyStore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 我的商品
            case R.id.mRMyProduct:
                // Selecting a different page fires onPageSelected, which recolors the headers;
                // choosing the page already shown changes nothing.
                mMyViewPager.setCurrentItem(0);
                break;

            // 我的商铺
            case R.id.mRMyStore:
                mMyViewPager.setCurrentItem(1);
                break;
        }
    }

    // 设置我的商品选中
    private void setMyProductBg() {
        ((TextView) findViewById(R.id.mTvProduct)).setTextColor(Color.parseColor("#FAD150"));
        ((TextView) findViewById(R.id.mRStore)).setTextColor(Color.parseColor("#FFFFFF"));
    }

    // 设置我的商铺选中
    private void setMyStoreBg() {
        ((TextView) findViewById(R.id.mTvProduct)).setTextColor(Color.parseColor("#FFFFFF"));
        ((TextView) findViewById(R.id.mRStore)).setTextColor(Color.parseColor("#FAD150"));
    }

    // viewPager 适配器
    private class MyCollectionAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps created fragments in the given manager, so getItem is called
         * only when a page's fragment does not exist yet.
         */
        public MyCollectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // With getCount at 2 the pager asks only for positions 0 and 1, and each of those
            // assigns a fragment.
            BaseFragment fragment = null;

            switch (position) {
                case 0: // 我的商品
                    fragment = new MyProductFragment();
                    break;

                case 1: // 我的商铺
                    fragment = new MyStoreFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    // ViewPager的滚动监听
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Positions match getItem: 0 colors the product header, 1 the store header.
            switch (position) {
                case 0: // 我的商品
                    setMyProductBg();
                    break;

                case 1: // 我的商铺
                    setMyStoreBg();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
