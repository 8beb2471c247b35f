/*
 * Shows a cart grouped by shop, filled from generated sample data, where ticking a shop, a product
 * or the select-all box keeps all three levels of ticks in step. The adapter calls back into
 * checkGroup, checkChild, doIncrease and doDecrease. Each callback changes flags or counts in the
 * shared groupList and childrenMap, which are linked by shop id, then refreshes the adapter and
 * calls calculate. calculate rescans every product, and settlement reads the totals it left.
 * initView must run before initEvents, because initEvents wraps the data and views that initView
 * prepared.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gc.meidui.ConfirmOrderActivity;
import gc.meidui.R;
import gc.meidui.adapter.ShopCarMyExpandableListViewAdapter;
import gc.meidui.entity.GroupInfo;
import gc.meidui.entity.ProductInfo;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @deprecated
 */
@Deprecated
/**
 *购物车Fragment
 */
public class ShopCarFragment extends BaseFragment implements ShopCarMyExpandableListViewAdapter.CheckInterface, ShopCarMyExpandableListViewAdapter.ModifyCountInterface, View.OnClickListener {

	public static final String TAG = ShopCarFragment.class.getSimpleName();
	/**
	 * Being static, this one instance keeps groupList, childrenMap and both totals alive from one
	 * view to the next.
	 */
	private static ShopCarFragment mShopCarFragmentInstance;
	/**
	 * 初始化ExpandableListView
	 */
	private ExpandableListView mMyExpandableListView;
	/**
	 * 列表数据源
	 */
	private ShopCarMyExpandableListViewAdapter mShopCarMyExpandableListViewAdapter;
	/**
	 * 复选框(全选)
	 */
	private CheckBox mCbAllChoose;
	/**
	 * 价格合计
	 */
	private TextView mTvCountPrice;
	/**
	 * 积分合计
	 */
	private TextView mTvCountScoreTxt;
	/**
	 * 结算按钮
	 */
	private Button mBtnSettlement;
	/**
	 * 购物车中暂无商品
	 */
	private LinearLayout mLShopCarNoProduct;
	/**
	 * 清空失效链接商品
	 */
	private Button mBtnClearShopCarProduct;
	/**
	 * 商品的总价
	 */
	private double totalPrice = 0.00;
	/**
	 * 商品的总的数量
	 */
	private int totalCount = 0;
	/**
	 * 商家列表
	 */
	private List<GroupInfo> groupList = new ArrayList<>();
	/**
	 * 某一个商铺下的全部商品
	 */
	private Map<String, List<ProductInfo>> childrenMap = new HashMap<>();

	//单例模式
	public static ShopCarFragment getInstance() {
		// The first call creates the fragment and every later call returns that same object, so
		// onCreateView may run again on an instance whose lists already hold data.
		if (mShopCarFragmentInstance == null) {
			mShopCarFragmentInstance = new ShopCarFragment();
		}
		return mShopCarFragmentInstance;
	}

	/**
	 * initView runs first because it builds the data the adapter wraps and finds the list view and
	 * buttons that initEvents wires up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 1.加载UI
		View view = inflater.inflate(R.layout.fragment_shopcar_layout, container, false);
		// 2.初始化View
		initView(view);
		// 3.初始化ExpandableListView数据
		initEvents(view);
		return view;
	}
	
	/**
	 * 加载购物车数据
	 */
	private void loadData() {
		// The user id from CommonUtil is the only parameter posted to the cart search.
		String userId=CommonUtil.getUserId(getContext());
		Map<String, Object> params = new HashMap<>();
		params.put("userId", userId);
		HttpService.postJson(getFragmentManager(), "/shoppingcart/search",
				params, new HttpService.HttpCallBack() {

					@Override
					public void doAfter(RResult result) {
					}
				});
	}

	/**
	 * 初始化View
	 */
	private void initView(View view) {
		// 初始化列表数据
		virtualData();
		mMyExpandableListView = (ExpandableListView) view.findViewById(R.id.mMyExpandableListView);
		mCbAllChoose = (CheckBox) view.findViewById(R.id.mCbAllChoose);
		mTvCountPrice = (TextView) view.findViewById(R.id.mTvCountPrice);
		mTvCountScoreTxt = (TextView) view.findViewById(R.id.mTvCountScoreTxt);
		mBtnSettlement = (Button) view.findViewById(R.id.mBtnSettlement);
		mLShopCarNoProduct = (LinearLayout) view.findViewById(R.id.mLShopCarNoProduct);
		mBtnClearShopCarProduct = (Button) view.findViewById(R.id.mBtnClearShopCarProduct);
	}

	/**
	 * 初始化events
	 */
	private void initEvents(View view) {
		// The adapter receives groupList and childrenMap, which the callbacks below keep changing
		// before each notifyDataSetChanged.
		mShopCarMyExpandableListViewAdapter = new ShopCarMyExpandableListViewAdapter(groupList,childrenMap, getContext());
		mShopCarMyExpandableListViewAdapter.setCheckInterface(this);//关键步骤1,设置复选框接口
		mShopCarMyExpandableListViewAdapter.setModifyCountInterface(this);//关键步骤2,设置数量增减接口
		mMyExpandableListView.setAdapter(mShopCarMyExpandableListViewAdapter);

		//默认展开全部分组
		for(int i = 0; i<mShopCarMyExpandableListViewAdapter.getGroupCount(); i++){
		   // Groups are expanded only after setAdapter, because getGroupCount comes from the
		   // adapter; with the sample data this opens all six shops.
		   mMyExpandableListView.expandGroup(i);
		}
		//监听其点击事件
		mCbAllChoose.setOnClickListener(this);
		mBtnSettlement.setOnClickListener(this);
		mBtnClearShopCarProduct.setOnClickListener(this);
	}

	/**
	 * 初始化列表数据
	 */
	private void virtualData() {
		// Builds six shops with ids "0" to "5". Shop i gets i + 1 products, for 21 in all, keyed
		// in childrenMap by the shop id. A new view of the reused instance starts again from no
		// shops and nothing ticked.
		groupList.clear();
		totalCount = 0;
		totalPrice = 0.00;
		for (int i = 0; i < 6; i++) {
			groupList.add(new GroupInfo(i + "", "第八号当铺" + (i + 1) + "号店"));
			List<ProductInfo> productList = new ArrayList<>();
			for (int j = 0; j <= i; j++) {
				productList.add(new ProductInfo(j,j,j,j));
			}
			// childrenMap is never emptied, but put replaces the list under each of the same six
			// keys, so a rebuilt view gets fresh product lists.
			childrenMap.put(groupList.get(i).getsId(), productList);
		}
	}

	/**
	 * 复选框接口
	 */
	@Override
	public void checkGroup(int groupPosition, boolean isChecked) {
		//获取商铺条目信息
		GroupInfo group = groupList.get(groupPosition);

		//获取该商铺下的商品列表
		List<ProductInfo> childList = childrenMap.get(group.getsId());
		// The shop's new state is copied to every product under it.
		for (int i = 0; i < childList.size(); i++) {
			childList.get(i).setChoosed(isChecked);
		}
		// isAllCheck reads only shop flags, so the select-all box follows the shops, not the
		// products.
		if (isAllCheck())
			mCbAllChoose.setChecked(true);
        else
			mCbAllChoose.setChecked(false);



		//在数据改变之后，调用notifyDataSetChanged()
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
		// Every product of the shop, the clicked one included, is compared with isChecked; for
		// example, unticking one of three ticked products finds a mismatch, so the shop is set
		// unticked.
		boolean allChildSameState = true;
		//获取商铺条目信息
		GroupInfo group = groupList.get(groupPosition);

		//获取该商铺下的商品列表
		List<ProductInfo> childList = childrenMap.get(group.getsId());
		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i).isChoosed() != isChecked) {
				allChildSameState = false;
				break;
			}
		}
		//判断此时商铺下的商品全部选中，则商铺设为选中
		if (allChildSameState) {
			group.setChoosed(isChecked);//设置商铺全部选中
		} else {
			group.setChoosed(false);//否则商铺设为非全选中
		}
		if (isAllCheck())
			mCbAllChoose.setChecked(true);
        else
			mCbAllChoose.setChecked(false);
		//在数据改变之后，调用notifyDataSetChanged()
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 增加
	 */
	@Override
	public void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		// The product is fetched from the adapter by group and child position. Its count rises
		// with no upper bound and is written straight into the row's count view before the totals
		// are recomputed.
		ProductInfo product = (ProductInfo) mShopCarMyExpandableListViewAdapter.getChild(groupPosition, childPosition);
		int currentCount = product.getCount();
		currentCount++;
		product.setCount(currentCount);
		((TextView) showCountView).setText(currentCount + "");
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 删减
	 */
	@Override
	public void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
		ProductInfo product = (ProductInfo) mShopCarMyExpandableListViewAdapter.getChild(groupPosition, childPosition);
		int currentCount = product.getCount();
		// A count of 1 is the floor, and the method returns before touching the view, the adapter
		// or the totals; from 3, one tap gives 2 and the next gives 1.
		if (currentCount == 1)
			return;
		currentCount--;
		product.setCount(currentCount);
		((TextView) showCountView).setText(currentCount + "");
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 判断是否全选
	 * @return
	 */
	private boolean isAllCheck() {
		// With no shops the loop never runs, so the result is true.
		for (GroupInfo group : groupList) {
			if (!group.isChoosed())
				return false;
		}
		return true;
	}

	/**
	 * 全选与反选
	 */
	private void doCheckAll() {
		// onClick runs after the CheckBox has toggled itself, so every shop and every product
		// takes the box's new state.
		for (int i = 0; i < groupList.size(); i++) {
				groupList.get(i).setChoosed(mCbAllChoose.isChecked());
				GroupInfo group = groupList.get(i);
				List<ProductInfo> childList = childrenMap.get(group.getsId());
				for (int j = 0; j < childList.size(); j++) {
					childList.get(j).setChoosed(mCbAllChoose.isChecked());
				}
		}
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

	/**
	 * 计算总价
	 */
	private void calculate() {
		// Totals are rebuilt from zero on each call by scanning all shops, so they always match
		// the flags; totalCount counts ticked product rows, not quantities.
		totalCount = 0;
		totalPrice = 0.00;
		for (int i = 0; i < groupList.size(); i++) {
				GroupInfo group = groupList.get(i);
				List<ProductInfo> childList = childrenMap.get(group.getsId());
				for (int j = 0; j < childList.size(); j++) {
					ProductInfo product = childList.get(j);
					// Example: ticked products priced 2 with count 3 and priced 1 with count 1
					// give totalCount 2 and totalPrice 7.0, shown as the text 7.0.
					if (product.isChoosed()) {
						//统计总数量
						totalCount++;
						//统计总价格
						totalPrice += product.getPrice() * product.getCount();
					}
				}
			}
		mTvCountPrice.setText(""+totalPrice);
		mTvCountScoreTxt.setText(""+totalPrice);
	}

	/**
	 * 按钮点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mBtnClearShopCarProduct:
				clearShopCarProduct();
				break;
			case R.id.mCbAllChoose:
				doCheckAll();
				break;
			case R.id.mBtnSettlement:
				// totalCount comes from the last calculate, so settlement is refused until at
				// least one product row is ticked.
				if(totalCount == 0) {
					showToastTip("请选择要支付的商品");
					return;
				}
				showToastTip("总计:\n"+totalCount+"种商品\n"+totalPrice+"元");
				readyGo(ConfirmOrderActivity.class);
				break;
		}
	}

	/**
	 * 清空失效链接商品
	 */
	private void clearShopCarProduct() {
		// Both dialog buttons only dismiss the dialog, and nothing in groupList or childrenMap
		// changes here.
		final AlertDialog mDialog = new AlertDialog.Builder(getContext(),R.style.MyDialog).create();
		View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);

		//中文提示消息
		TextView chinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
		chinaMsg.setText("清空失效链接商品");

		//英文提示消息
		TextView letterMsg = (TextView) view.findViewById(R.id.mLetterMsg);
		letterMsg.setText("Remove invalid goods?");

		//取消按钮
		Button noBtn = (Button) view.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		//确定按钮
		Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setView(view,0,0,0,0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		//设置弹出框大小
		int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// The window is sized after show(). On a display 1080 pixels wide, params.width becomes
		// 900 while setLayout asks for 810, and setAttributes then applies params.
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		//设置dialog的宽度为屏幕宽度的5/6
		params.width = mWidth - mWidth / 6;
		//高度自适应内容
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		//设置居中显示
		params.gravity= Gravity.CENTER;
		mDialog.getWindow().setLayout(mWidth-mWidth/4, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * 删除操作
	 */
	protected void doDelete() {
		// Ticked shops and products are gathered first and removed only after their scan, so no
		// list shrinks while its index loop is running.
		List<GroupInfo> toBeDeleteGroups = new ArrayList<>();//待删除的组元素
		for (int i = 0; i < groupList.size(); i++) {
			GroupInfo group = groupList.get(i);
			if (group.isChoosed()) {
				toBeDeleteGroups.add(group);
			}
			// Ticked products are removed from every shop, ticked or not, so an unticked shop can
			// be left with a shorter list.
			List<ProductInfo> toBeDeleteProducts = new ArrayList<>();//待删除的子元素
			List<ProductInfo> childList = childrenMap.get(group.getsId());
			for (int j = 0; j < childList.size(); j++) {
				if (childList.get(j).isChoosed()) {
					toBeDeleteProducts.add(childList.get(j));
				}
			}
			childList.removeAll(toBeDeleteProducts);

		}
		groupList.removeAll(toBeDeleteGroups);

		// After the refresh, calculate rescans whatever is left, so the totals no longer include
		// the removed rows.
		mShopCarMyExpandableListViewAdapter.notifyDataSetChanged();
		calculate();
	}

}
