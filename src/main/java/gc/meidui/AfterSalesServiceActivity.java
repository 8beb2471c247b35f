/*
 * After-sales screen showing two ReturnAndExchangeFragment tabs in a ViewPager, with a
 * PagerSlidingTabStrip as the tab bar. initView must run before initData, because initData sets
 * the adapter on the pager and then binds the strip to that pager.
 */
package gc.meidui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import gc.meidui.adapter.AfterSalesServicesAdapter;
import gc.meidui.fragment.ReturnAndExchangeFragment;

import java.util.ArrayList;
import java.util.List;

public class AfterSalesServiceActivity extends BaseActivity {

	private PagerSlidingTabStrip pagerTabStrip;
	private ViewPager viewPager;
	private AfterSalesServicesAdapter adapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private String[] titles = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sales_service);
		((TextView) $(R.id.mTvTitleBar)).setText("售后服务");
		initView();
		initData();
	}

	private void initData() {
		// Tab titles come from the after_sale_title array and go to the adapter in the same order
		// as the two fragments.
		titles = getResources().getStringArray(R.array.after_sale_title);
		Fragment applyFragment = new ReturnAndExchangeFragment();
		Fragment recordFragment = new ReturnAndExchangeFragment();
		Bundle args = new Bundle();
		// The second fragment gets type 1 in its arguments and the first gets no arguments, which
		// is what sets the two tabs apart.
		args.putInt("type", 1);
		recordFragment.setArguments(args);
		fragmentList.add(applyFragment);
		fragmentList.add(recordFragment);
		adapter = new AfterSalesServicesAdapter(getSupportFragmentManager(),fragmentList,titles);
		viewPager.setAdapter(adapter);
		pagerTabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		pagerTabStrip.setBackgroundColor(getResources().getColor(
				R.color.white));
		pagerTabStrip.setTextColor(getResources().getColor(R.color.blue_bg));

	}
}
