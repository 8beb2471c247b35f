/*
 * Shows a list of orders, where each row holds the order code, the totals, a status label, up to
 * three action buttons and a nested list of the order's items. getView gives each row a new
 * OrderListChildAdapter and then sets the nested ListView's height to the sum of its rows, so
 * every item shows inside the outer row. The order status sets the label and which buttons appear.
 * Each button is wired by a setClick helper that opens another screen, a call dialog or a confirm
 * dialog. Cancel, delete and confirm-receipt post to the server through HttpService; on success
 * with no error message they call the OnFinishListener, which must be registered with
 * setOnFinishListener before any such request completes. The Context is cast to Activity and
 * FragmentActivity for dialogs and requests, so it must be a FragmentActivity.
 */
package gc.meidui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import gc.meidui.LogisticsInfoActivity;
import gc.meidui.OrderDetailInfoActivity;
import gc.meidui.PayWayActivity;
import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.entity.NewOrderListBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends BaseAdapter {
	private static final String TAG = "OrderListAdapter";
	/**
	 * A null list is replaced by an empty one, so getCount and getItem never see null. A non-null
	 * list is kept by reference, so rows removed in deleteOrder also leave the caller's list.
	 */
	public OrderListAdapter(List<NewOrderListBean> data, Context context) {
		this.datas = data;
		if (this.datas == null) {
			this.datas = new ArrayList<NewOrderListBean>();
		}
		mContext = context;
	}

	List<NewOrderListBean> datas;
	Context mContext;

	@Override
	public int getCount() {
		// Each order produces one row.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it carries no link to the order's own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: a new row is inflated and its looked-up views are cached in the
		// tag, while a recycled row reuses the cached holder, so every field must be set again
		// below.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.all_order_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The constructor keeps datas non-null, so in practice only an empty list takes this early
		// return.
		if (datas == null || datas.size() == 0) {
			return convertView;
		}
		final NewOrderListBean bean = datas.get(position);
		viewHolder.mTvOrderNumber.setText(bean.getCode());
		// A new child adapter is built on every bind and stored in childAdapter, so that field
		// only ever refers to the row bound last.
		childAdapter = new OrderListChildAdapter(
				bean.getItems(), mContext);
		viewHolder.mListView.setAdapter(childAdapter);

		//子Item单独跳转界面
		viewHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The product id of the tapped item is passed under the key "productid".
				NewOrderListBean.ItemsBean item = (NewOrderListBean.ItemsBean) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, ProductDetailInfoActivity.class);
				intent.putExtra("productid", item.getPid());
				mContext.startActivity(intent);
			}
		});
		// This must run after setAdapter, because it measures the rows through
		// listView.getAdapter(); a nested ListView would otherwise show only part of its items.
		setChildListHeight(viewHolder.mListView);
		// Shows the credit amount as given, with no decimal trimming.
		//积分和现金额

		viewHolder.mTvOrderProductCountPriice.setText(String.valueOf(bean.getCreditPrices()));
		//商品总金额
		double totlePrice = bean.getTotalmoney();
		String strPrice = String.valueOf(totlePrice);
		strPrice = strPrice.substring(strPrice.lastIndexOf("."));
		if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0")){
			strPrice = String.valueOf(totlePrice);
			strPrice = strPrice.substring(0,strPrice.lastIndexOf("."));
			viewHolder.mTvOrderProductCountScore.setText(strPrice);
		}else {
			viewHolder.mTvOrderProductCountScore.setText(""+totlePrice);
		}


		List<NewOrderListBean.ItemsBean> ItemsBeans = bean.getItems();

		// When the item list is null, the count text, status label and buttons are not set here
		// and keep whatever the recycled row last showed.
		if (ItemsBeans != null) {
			viewHolder.mTvOrderProductCountNum.setText("共" + ItemsBeans.size()
					+ "件商品");
			//根据状态显示不同界面
			switch (bean.getStatus()) {
				//等待付款
				case 100:
					viewHolder.mTvMyOrderStatus.setText("等待付款");
					//设置第一项按钮
					viewHolder.mBtnOrderLeft.setText("联系客服");
					setClickContact(viewHolder.mBtnOrderLeft);
					viewHolder.mBtnOrderLeft.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderLeft.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.selector_blue_btn_bg));
					//设置第二项按钮
					viewHolder.mBtnOrderCenter.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderCenter.setText("取消订单");
					setClickCancle(viewHolder.mBtnOrderCenter, bean.getId());
					viewHolder.mBtnOrderCenter.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.selector_blue_btn_bg));

					//设置第三项按钮
					viewHolder.mBtnOrderRight.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderRight.setText("付款");
					setClickPay(viewHolder.mBtnOrderRight, bean.getId());
					viewHolder.mBtnOrderRight.setBackgroundDrawable(mContext
							.getResources().getDrawable(
									R.drawable.selector_yellow_btn_bg));
					break;
				//已付款
				case 200:
					viewHolder.mTvMyOrderStatus.setText("已付款");


					viewHolder.mBtnOrderLeft.setVisibility(View.INVISIBLE);
					viewHolder.mBtnOrderCenter.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderCenter.setText("联系卖家");
					setClickContact(viewHolder.mBtnOrderCenter);

					viewHolder.mBtnOrderRight.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderRight.setText("提醒发货");
					setClickRemind(viewHolder.mBtnOrderRight);
					break;
				//已发货
				case 300:
					viewHolder.mTvMyOrderStatus.setText("已发货");

					viewHolder.mBtnOrderLeft.setVisibility(View.INVISIBLE);

					viewHolder.mBtnOrderCenter.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderCenter.setText("物流信息");
					setClickLogistics(viewHolder.mBtnOrderCenter);

					viewHolder.mBtnOrderRight.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderRight.setText("确认收货");
					setClickConfirm(viewHolder.mBtnOrderRight, bean.getId());

					//获取物流信息
					viewHolder.mBtnOrderCenter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent it = new Intent(mContext, LogisticsInfoActivity.class);
							it.putExtra("orderInfo", bean);
							mContext.startActivity(it);
						}
					});
					break;
				//已完成
				case 400:
					viewHolder.mTvMyOrderStatus.setText("已完成");


					viewHolder.mBtnOrderLeft.setVisibility(View.INVISIBLE);

					viewHolder.mBtnOrderRight.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderRight.setText("联系客服");
					viewHolder.mBtnOrderCenter.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderCenter.setText("删除订单");
					setClickContact(viewHolder.mBtnOrderRight);
					viewHolder.mBtnOrderCenter.setOnClickListener(new Listener(bean.getId(), position));
					break;
				//已取消
				case 1000:
					viewHolder.mTvMyOrderStatus.setText("已取消");


					viewHolder.mBtnOrderLeft.setVisibility(View.INVISIBLE);

					viewHolder.mBtnOrderRight.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderRight.setText("联系客服");
					viewHolder.mBtnOrderCenter.setVisibility(View.VISIBLE);
					viewHolder.mBtnOrderCenter.setText("删除订单");
					viewHolder.mBtnOrderCenter.setOnClickListener(new Listener(bean.getId(), position));
					setClickContact(viewHolder.mBtnOrderRight);
					break;
				//已撤销
				case 1200:
					viewHolder.mTvMyOrderStatus.setText("已撤销");

					viewHolder.mBtnOrderLeft.setVisibility(View.GONE);

					viewHolder.mBtnOrderCenter.setVisibility(View.GONE);

					viewHolder.mBtnOrderRight.setVisibility(View.GONE);
					break;
			}

		}

		// A tap on the order header opens the order detail screen, keyed by the order id under
		// "orderId".
		viewHolder.order_title.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, OrderDetailInfoActivity.class);
				intent.putExtra("orderId", bean.getId());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * 按每一项的高度计算子列表的总高度
	 */
	public void setChildListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		} else {
			int totalHeight = 0;
			// Each row is built fresh through getView with no recycled view. measure(0, 0) passes
			// an UNSPECIFIED spec, so each row reports its natural height.
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			// The number of dividers is one less than the number of rows.
			int dividerHeight = listView.getDividerHeight()
					* (adapter.getCount() - 1);

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = dividerHeight + totalHeight;
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Caches the views of one order row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout order_title;
		TextView mTvOrderNumber;
		TextView mTvMyOrderStatus;
		ListView mListView;
		TextView mTvOrderProductCountNum;
		TextView mTvOrderProductCountPriice;
		TextView mTvOrderProductCountScore;
		Button mBtnOrderLeft;
		Button mBtnOrderCenter;
		Button mBtnOrderRight;
		ImageView mImageView;

		public ViewHolder(View view) {
			order_title = (RelativeLayout) view.findViewById(R.id.order_title);
			mTvOrderNumber = (TextView) view.findViewById(R.id.mTvOrderNumber);
			mTvMyOrderStatus = (TextView) view
					.findViewById(R.id.mTvMyOrderStatus);
			mListView = (ListView) view.findViewById(R.id.order_item_list);
			mTvOrderProductCountNum = (TextView) view
					.findViewById(R.id.mTvOrderProductCountNum);
			mTvOrderProductCountPriice = (TextView) view
					.findViewById(R.id.mTvOrderProductCountPriice);
			mTvOrderProductCountScore = (TextView) view
					.findViewById(R.id.mTvOrderProductCountScore);
			mBtnOrderLeft = (Button) view.findViewById(R.id.mBtnOrderLeft);
			mBtnOrderCenter = (Button) view.findViewById(R.id.mBtnOrderCenter);
			mBtnOrderRight = (Button) view.findViewById(R.id.mBtnOrderRight);
			mImageView = (ImageView) view.findViewById(R.id.img_right);
		}

	}

	/**
	 * Adapter for the items of one order, shown in the nested ListView. Inside this class,
	 * ViewHolder refers to its own nested holder, not to the outer one.
	 */
	class OrderListChildAdapter extends BaseAdapter {
		public OrderListChildAdapter(List<NewOrderListBean.ItemsBean> data,
				Context context) {
			// A null item list becomes empty, so the nested list simply shows no rows.
			this.childs = data;
			if (childs == null) {
				childs = new ArrayList<NewOrderListBean.ItemsBean>();
			}
			mContext = context;
		}

		List<NewOrderListBean.ItemsBean> childs;
		Context mContext;

		@Override
		public int getCount() {
			return childs.size();
		}

		@Override
		public Object getItem(int position) {
			return childs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_child_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (childs.size() == 0) {
				return convertView;
			}
			NewOrderListBean.ItemsBean bean = childs.get(position);

			// Picasso loads the image asynchronously into the row's ImageView.
			Picasso.with(mContext).load(bean.getDisplayImageUrl()).into(viewHolder.mIvOrderInfoProductPic);

			viewHolder.mTvOrderInfoProductName.setText(bean.getProductName());
			viewHolder.mTvOrderInfoProductArgument.setVisibility(View.VISIBLE);
			// Both colour and size present gives "colour+size", neither hides the line, and only
			// one shows that one. length() is called first, so both values must be non-null.
			if (bean.getColor().length()>0 && bean.getSize().length()>0){
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getColor()+"+"+bean.getSize());
			}else if (TextUtils.isEmpty(bean.getColor()) && TextUtils.isEmpty(bean.getSize())){
				viewHolder.mTvOrderInfoProductArgument.setVisibility(View.GONE);
			}else if (!TextUtils.isEmpty(bean.getColor())){
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getColor());
			}else if (!TextUtils.isEmpty(bean.getSize())){
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getSize());
			}

			double price = bean.getPrice();
			int creditPrice = bean.getCreditPrice();

			// Same trimming as the order total. For example, creditPrice 50 and price 9.0 give
			// "积分50+￥9", while price 9.5 gives "积分50+￥9.5".
			String strPrice = String.valueOf(price);
			strPrice = strPrice.substring(strPrice.lastIndexOf("."));
			if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0")){
				strPrice = String.valueOf(price);
				strPrice = strPrice.substring(0,strPrice.lastIndexOf("."));
				String priceScore = "积分"+creditPrice+"+￥"+strPrice;
				viewHolder.mTvPriceScore.setText(priceScore);
			}else {
				String priceScore = "积分"+creditPrice+"+￥"+price;
				viewHolder.mTvPriceScore.setText(priceScore);
			}

            // The quantity is shown as "x" followed by the number, for example "x3".
            viewHolder.mTvOrderInfoProductNumber.setText("x"
                            + bean.getNumber());

			return convertView;
		}

		class ViewHolder {
			ImageView mIvOrderInfoProductPic;
			TextView mTvOrderInfoProductName;
			TextView mTvOrderInfoProductArgument;
			TextView mTvPriceScore;
			TextView mTvOrderInfoProductNumber;

			public ViewHolder(View view) {
				mIvOrderInfoProductPic = (ImageView) view
						.findViewById(R.id.mIvOrderInfoProductPic);
				mTvOrderInfoProductName = (TextView) view
						.findViewById(R.id.mTvOrderInfoProductName);
				mTvOrderInfoProductArgument = (TextView) view
						.findViewById(R.id.mTvOrderInfoProductArgument);
				mTvPriceScore = (TextView) view
						.findViewById(R.id.mTvPriceScore);
				mTvOrderInfoProductNumber = (TextView) view
						.findViewById(R.id.mTvOrderInfoProductNumber);
			}

		}

	}

	/**
	 * 设置付款点击事件
	 */
	public void setClickPay(Button pay, final String orderId) {
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//将订单id传到付款里面
				Intent pay = new Intent(mContext, PayWayActivity.class);
				pay.putExtra("orderno", orderId);
				mContext.startActivity(pay);
			}
		});
	}

	/**
	 * 设置取消订单点击事件
	 */
	public void setClickCancle(Button cancle, final String orderId) {
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleOrder(orderId);
			}
		});
	}


	/**
	 * 显示删除订单对话框
	 * @param orderId
	 * @param position
	 */

	private void setDeleteOrder(final String orderId,final int position){
		final AlertDialog mDialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
		View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_layout,null);
		TextView textMsg = (TextView) view.findViewById(R.id.mChinaMsg);
		textMsg.setText("是否删除该订单");
		Button noBtn = (Button) view.findViewById(R.id.noBtn);
		noBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
		Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
		yesBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteOrder(orderId, position);
				mDialog.dismiss();
			}
		});
		mDialog.setView(view,0,0,0,0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// 定义dialog弹出的宽度
		int mWidth = ((FragmentActivity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow()
				.getAttributes();
		params.width = mWidth - (mWidth / 6);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mDialog.getWindow().setLayout((mWidth - (mWidth / 4)),
				WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);
		mDialog.show();

	}

	/**
	 * 删除订单
	 * @param orderId
	 * @param position
	 */
	private void deleteOrder(String orderId,final int position){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", CommonUtil.getUserId(mContext));
		params.put("orderId", orderId);
		HttpService.postJson(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				"/order/remove",
				params, new HttpService.HttpCallBack() {
					@Override
					public void doAfter(RResult result) {


						if (result.isSuccess()) {
							String error = result.getErrorMsg();
							//存在错误
							if (error != null && error.length() > 0) {
								MToast.makeText(mContext,
										result.getErrorMsg(), Toast.LENGTH_LONG).show();
								return;
							}
							//删除成功后回调
							mOnFinishListener.afterSubmit();

							datas.remove(position);
							notifyDataSetChanged();
							MToast.makeText(mContext,
									"删除成功", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 设置联系客服点击事件
	 */
	public void setClickContact(Button contact) {
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//展示对话框让用户选择
				final AlertDialog mDialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
				View view = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.user_logout_dialog_layout, null);
				TextView mMsg = (TextView) view.findViewById(R.id.mChinaMsg);
				mMsg.setText("点击拨打4000000000客服电话？");

				TextView mBtnCancle = (TextView) view
						.findViewById(R.id.mBtnCancle);
				mBtnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

				TextView mBtnLogout = (TextView) view
						.findViewById(R.id.mBtnLogout);
				mBtnLogout.setText("确定");
				mBtnLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
						mContext.startActivity(call);
						mDialog.dismiss();
					}
				});
				mDialog.setView(view, 0, 0, 0, 0);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();

				// 定义dialog弹出的宽度
				int mWidth = ((Activity) mContext).getWindowManager()
						.getDefaultDisplay().getWidth();
				WindowManager.LayoutParams params = mDialog.getWindow()
						.getAttributes();
				params.width = mWidth - (mWidth / 6);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER;
				mDialog.getWindow().setLayout((mWidth - (mWidth / 4)),
						WindowManager.LayoutParams.WRAP_CONTENT);
				mDialog.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * 设置看物流点击事件
	 */
	public void setClickLogistics(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 设置提醒点击事件
	 */
	public void setClickRemind(Button btn) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 设置确认收货事件
	 */
	public void setClickConfirm(Button btn,String orderId) {
		final String id = orderId;
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//弹出是否确定收货
				final AlertDialog mDialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
				View view = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.user_logout_dialog_layout, null);
				TextView mMsg = (TextView) view.findViewById(R.id.mChinaMsg);
				mMsg.setText("确认收货后不可更改，确定收到了？");

				TextView mBtnCancle = (TextView) view
						.findViewById(R.id.mBtnCancle);
				mBtnCancle.setText("退出");
				mBtnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

				TextView mBtnLogout = (TextView) view
						.findViewById(R.id.mBtnLogout);
				mBtnLogout.setText("确定");
				mBtnLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmGet(id);
						mDialog.dismiss();
					}
				});
				mDialog.setView(view, 0, 0, 0, 0);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();

				// 定义dialog弹出的宽度
				int mWidth = ((Activity) mContext).getWindowManager()
						.getDefaultDisplay().getWidth();
				WindowManager.LayoutParams params = mDialog.getWindow()
						.getAttributes();
				params.width = mWidth - (mWidth / 6);
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER;
				mDialog.getWindow().setLayout((mWidth - (mWidth / 4)),
						WindowManager.LayoutParams.WRAP_CONTENT);
				mDialog.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Posts to /order/received and, on success with no error message, calls only the finish
	 * listener; the row itself is not updated here.
	 */
	private void confirmGet(String orderid){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", CommonUtil.getUserId(mContext));
		params.put("orderId", orderid);
		HttpService.postJson(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				"/order/received",
				params, new HttpService.HttpCallBack() {
					@Override
					public void doAfter(RResult result) {
						if (result.isSuccess()) {
							String error = result.getErrorMsg();
							//存在错误
							if (error != null && error.length() > 0) {
								MToast.makeText(mContext,
										result.getErrorMsg(), Toast.LENGTH_LONG).show();
								return;
							}
							//确认收货成功后回调
							mOnFinishListener.afterSubmit();
						}
					}
				});
	}

	/**
	 * 显示取消订单界面
	 */
	private void cancleOrder(final String orderId) {
		final AlertDialog mDialog = new AlertDialog.Builder(mContext,R.style.MyDialog).create();
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.cancle_order_dialog_layout, null);
		ImageView mIvClose = (ImageView) view.findViewById(R.id.mIvClose);
		RadioButton notWantedButton = (RadioButton)view.findViewById(R.id.mRadioButton01);
		RadioButton wrongInfoButton = (RadioButton)view.findViewById(R.id.mRadioButton02);
		RadioButton otherReasonButton = (RadioButton)view.findViewById(R.id.mRadioButton03);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.mRadioGroup);
		Button confim = (Button) view.findViewById(R.id.mBtnConfirm);
		confim.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//根据不同的id来传递不同的字符串
				int checkId = radioGroup.getCheckedRadioButtonId();
				// RadioGroup returns -1 when nothing is checked, so the user must pick a reason
				// before any request is sent.
				if (checkId == -1){
					MToast.makeText(mContext,"请选择取消理由", Toast.LENGTH_LONG).show();
					return;
				}else {
					// A checked id that matches none of the three buttons stays unchanged, and the
					// overload then sends no cancelReason.
					switch (checkId){
						case R.id.mRadioButton01:
							checkId = 0;
							break;
						case R.id.mRadioButton02:
							checkId = 1;
							break;
						case R.id.mRadioButton03:
							checkId = 2;
							break;
					}
				}
				cancleOrder(checkId,mDialog,orderId);
			}
		});
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();

		// 定义dialog弹出的宽度
		int mWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mDialog.getWindow()
				.getAttributes();
		params.width = mWidth - (mWidth / 6);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mDialog.getWindow().setLayout((mWidth - (mWidth / 4)),
				WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);

	}

	/**
	 * 提交取消订单查询条件
	 */
	private boolean cancleOrder(int checkId,final AlertDialog dialog,String orderId){
		Map<String, Object> params = new HashMap<String, Object>();
		//根据id来传递不同的值
		switch (checkId){
			case 0:
				params.put("cancelReason", "我不想买了");
				break;
			case 1:
				params.put("cancelReason", "信息填写错误，重新拍");
				break;
			case 2:
				params.put("cancelReason", "其他原因");
				break;
			default:
				break;
		}
		params.put("userId", CommonUtil.getUserId(mContext));
		params.put("orderId", orderId);
		HttpService.postJson(
				((FragmentActivity) mContext).getSupportFragmentManager(),
				"/order/cancel",
				params, new HttpService.HttpCallBack() {
			@Override
			public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    // The error is read from the "error_message" field of the JSON content. On
                    // error the dialog stays open so another reason can be chosen.
                    if (result.getJsonContent().getString("error_message").length() > 0) {
                        MToast.makeText(mContext,result.getJsonContent().getString("error_message"), Toast.LENGTH_LONG).show();
                    } else {
                        // Only a clean success closes the dialog and calls the finish listener,
                        // which must already be set.
                        dialog.dismiss();
						mOnFinishListener.afterSubmit();
                    }
                }
			}
		});
		return true;
	}

	 /**
     * 设置删除事件
     */
    class Listener implements View.OnClickListener {
        private String orderId;
        private int position;
 
        public Listener(String orderId, int position) {
            this.orderId = orderId;
            this.position = position;
        }
 
        @Override
        public void onClick(View v) {
            //弹出确认删除对话框
        	setDeleteOrder(orderId, position);
        }
 
    }

    	/**
	 * 删除成功或取消成功，查询成功后回调接口
	 */
	public interface OnFinishListener
	{
		public void afterSubmit();
	}

	public void setOnFinishListener(OnFinishListener onFinishListener)
	{
		mOnFinishListener = onFinishListener;
	}

	/**
	 * Set through setOnFinishListener; each request callback calls it without a null check.
	 */
	OnFinishListener mOnFinishListener;
    OrderListChildAdapter childAdapter;

}
