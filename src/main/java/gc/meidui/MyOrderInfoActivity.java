/*
 * Shows the user's orders as four swipeable tabs, each an AllOrderFragment with its own status
 * filter, and opens on the tab index passed in the launching intent. onCreate builds the adapter
 * over fragmentList while that list is still empty. initdata then fills the list and binds the tab
 * strip, and only after that is the starting page selected.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import gc.meidui.adapter.MyOrderFragmentAdapter;
import gc.meidui.fragment.AllOrderFragment;
import gc.meidui.utils.OrderEnums;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderInfoActivity extends BaseActivity{

    private MyOrderFragmentAdapter myOrderFragmentAdapter;
    private AllOrderFragment orderFragment;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private String[] pageTitle = null;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager mViewPager;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_info);

        Intent it = getIntent();
        Bundle bundle = it.getExtras();
        // The start tab comes from the "vpIndex" extra. getExtras() returns null when the intent
        // has no extras, so callers must always pass a bundle. A bundle without the key gives 0,
        // the first tab.
        index = bundle.getInt("vpIndex");
        TextView mTvTitleBar = $(R.id.mTvTitleBar);
        mTvTitleBar.setText("我的订单");
        pageTitle =getResources().getStringArray(R.array.all_order_title);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
        // fragmentList is empty at this point; initdata adds the four fragments and then notifies
        // this adapter.
        myOrderFragmentAdapter = new MyOrderFragmentAdapter(getSupportFragmentManager(), pageTitle ,fragmentList);
        mViewPager.setAdapter(myOrderFragmentAdapter);
        mViewPager.setOffscreenPageLimit(1);
        initdata();
        // The order matters here: ViewPager ignores setCurrentItem while its adapter reports no
        // pages, so this call must come after initdata.
        mViewPager.setCurrentItem(index);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void initdata(){

        // These are the four filters in tab order: 0 first, then the WAITPAY, PAID and SHIPPED
        // values. Their number should match the entries of all_order_title.
        Integer[] statusType = {0,OrderEnums.OrderStatus.WAITPAY.getValue(),OrderEnums.OrderStatus.PAID.getValue(),OrderEnums.OrderStatus.SHIPPED.getValue()};
        for(int i=0;i<statusType.length;i++){
            orderFragment = new AllOrderFragment(statusType[i]);
            fragmentList.add(orderFragment);
        }
        // The tab strip is bound only after the fragments exist, so it builds its tabs from the
        // filled adapter.
        pagerSlidingTabStrip.setViewPager(mViewPager);
        myOrderFragmentAdapter.notifyDataSetChanged();

    }

}
