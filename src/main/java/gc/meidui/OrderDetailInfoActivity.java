/*
 * Shows one order's detail page and its actions. Each onResume calls initData, which posts userId
 * and the Intent's "orderId" to /order/get, parses the "result" object into mNewOrderInfoBean and
 * passes it to initTime to fill the status times, consignee, item list, totals and remark.
 * initTime then switches on the status string to label the bottom buttons and wire them to the
 * contact, cancel, pay, confirm-receipt or delete flows. Cancel and confirm call initData again on
 * success so the page redraws in its new state, while delete closes the page. The click handlers
 * read the shared mNewOrderInfoBean, so they only work once a load has filled it.
 */
package gc.meidui;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import gc.meidui.entity.NewOrderInfoBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view field is looked up once in initViewUI; initTime only writes to them after a
 * successful load.
 */
public class OrderDetailInfoActivity extends BaseActivity
{
	private ImageView mIvOrderStatusIcon;// 订单状态图标
	private TextView mTvOrderStatusTxt;// 订单状态文本
	/**
	 * Each of these rows is made visible by initTime only when its time string is non-null and
	 * non-empty; otherwise it keeps the visibility from the layout.
	 */
	private TextView tvPayTime, tvDelieryTime, tvFinishedTime, tvRecievedTime, tvCancelTime;// 订单状态时间
	private TextView mTvOrderShipper;// 收货人
	private TextView mTvOderShipTelNumber;// 收货人电话
	private TextView mTvOrderDetailAdr;// 收货地址
	private MyListView mLvOrderDetailInfoList;// 商品列表
	private TextView mTvConfirmOrderCourierFees;// 邮费
	private TextView mTvConfirmOrderProductCountPrice;// 合计金额
	private TextView mTvConfirmOrderProductCountScore;// 合计积分
	private TextView mTvConfirmOrderProductCountNumber; // 商品数量
	private TextView mTvOrderRemark; // 订单备注
	private TextView mTvOrderoOddNumbers;// 订单编号
	private TextView mTvOrderCreateTime;// 创建时间

	private Button mBtnOrderLeft;// 左边按钮
	private Button mBtnOrderCenter;// 中间按钮
	private Button mBtnOrderRight;// 右边按钮
	private LinearLayout mLBottom;// 底部
	private View firstLine, secondLine;
	/**
	 * Stays null until the first /order/get response parses, and is replaced on each reload; the
	 * list click, pay, cancel and confirm handlers all read from it.
	 */
	private NewOrderInfoBean mNewOrderInfoBean;

	/**
	 * Only binds views; the data request is left to onResume so that it runs on the first display
	 * and again on every return to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_info);
		initViewUI();
	}

	/**
	 * Looks up the views and sets the list's click handler; no data is loaded here.
	 */
	private void initViewUI()
	{
		((TextView) findViewById(R.id.mTvTitleBar)).setText("订单详情");// 标题
		mTvOrderShipper = (TextView) findViewById(R.id.mTvOrderShipper);
		mTvOderShipTelNumber = (TextView) findViewById(R.id.mTvOderShipTelNumber);
		mTvOrderDetailAdr = (TextView) findViewById(R.id.mTvOrderDetailAdr);
		mTvOrderStatusTxt = (TextView) findViewById(R.id.mTvOrderStatusTxt);
		tvPayTime = (TextView) findViewById(R.id.order_pay_time);
		tvDelieryTime = (TextView) findViewById(R.id.order_deliery_time);
		tvFinishedTime = (TextView) findViewById(R.id.order_finished_time);
		tvRecievedTime = (TextView) findViewById(R.id.order_recieved_time);
		tvCancelTime = (TextView) findViewById(R.id.order_cancle_time);
		mIvOrderStatusIcon = (ImageView) findViewById(R.id.mIvOrderStatusIcon);
		mLvOrderDetailInfoList = (MyListView) findViewById(R.id.mLvOrderDetailList);
		mTvConfirmOrderCourierFees = (TextView) findViewById(R.id.mTvConfirmOrderCourierFees);
		mTvConfirmOrderProductCountPrice = (TextView) findViewById(R.id.mTvConfirmOrderProductCountPrice);
		mTvConfirmOrderProductCountScore = (TextView) findViewById(R.id.mTvConfirmOrderProductCountScore);
		mTvConfirmOrderProductCountNumber = (TextView) findViewById(R.id.mTvConfirmOrderProductCountNumber);
		mTvOrderRemark = (TextView) findViewById(R.id.order_remark);
		mTvOrderoOddNumbers = (TextView) findViewById(R.id.order_odd_numbers);
		mTvOrderCreateTime = (TextView) findViewById(R.id.order_create_time);
		mBtnOrderLeft = (Button) findViewById(R.id.mBtnOrderLeft);
		mBtnOrderCenter = (Button) findViewById(R.id.mBtnOrderCenter);
		mBtnOrderRight = (Button) findViewById(R.id.mBtnOrderRight);
		firstLine = findViewById(R.id.first_line);
		secondLine = findViewById(R.id.seccond_line);
		mLBottom = (LinearLayout) findViewById(R.id.mLBottom);
		((ScrollView) findViewById(R.id.mScrollView)).smoothScrollTo(0, 20);

		mLvOrderDetailInfoList.setFocusable(false);
		// Opens the product page for the clicked row.
		mLvOrderDetailInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(OrderDetailInfoActivity.this, ProductDetailInfoActivity.class);
				// position indexes the same items list the adapter was built from in initTime, so
				// a row and its product id match; rows exist only after a load, so the bean is set
				// by then.
				intent.putExtra("productid", mNewOrderInfoBean.getItems().get(position).getPid());// 商品ID
				OrderDetailInfoActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * With no network it shows a tip and closes the page; with no "orderId" extra nothing is
	 * requested and the page keeps its layout defaults. It is called from onResume and after a
	 * successful cancel or receipt confirmation, and each call replaces the bean and redraws.
	 */
	private void initData()
	{
		if (!CommonUtil.isNetworkAvailable(this))
		{
			showToastTip("网络未连接，请检查");
			finish();
		}
		else
		{
			Map<String, Object> params = new HashMap<>();
			params.put("userId", CommonUtil.getUserId(this));

			Intent intent = getIntent();
			if (intent.hasExtra("orderId"))
			{
				params.put("orderId", intent.getStringExtra("orderId"));// 订单ID
				// 请求网络
				HttpService.postJson(getSupportFragmentManager(), "/order/get", params, new HttpService.HttpCallBack()
				{
					@Override
					public void doAfter(RResult result)
					{
						if (result.isSuccess())
						{
							// Only the "result" object of the response JSON is parsed; all view
							// updates then run inside this callback.
							mNewOrderInfoBean = JSON.parseObject(result.getJsonContent().getJSONObject("result").toJSONString(), NewOrderInfoBean.class);
							if (mNewOrderInfoBean != null)
							{
								// If parsing yields null the page keeps whatever it last showed.
								initTime(mNewOrderInfoBean);
							}
						}
						else
						{
							showToastError(result.getErrorMsg());
						}
					}
				});

			}
		}
	}

	/**
	 * The parameter shadows the field of the same name; initData passes the field itself, so both
	 * refer to the same order.
	 */
	private void initTime(NewOrderInfoBean mNewOrderInfoBean)
	{
		if (mNewOrderInfoBean.getPayTime() != null && !mNewOrderInfoBean.getPayTime().isEmpty())
		{
			tvPayTime.setVisibility(View.VISIBLE);
			tvPayTime.setText("付款时间: " + mNewOrderInfoBean.getPayTime());
		}
		if (mNewOrderInfoBean.getReceivedTime() != null && !mNewOrderInfoBean.getReceivedTime().isEmpty())
		{
			tvRecievedTime.setVisibility(View.VISIBLE);
			tvRecievedTime.setText("收货时间: " + mNewOrderInfoBean.getReceivedTime());
		}
		if (mNewOrderInfoBean.getDeliveryTime() != null && !mNewOrderInfoBean.getDeliveryTime().isEmpty())
		{
			tvDelieryTime.setVisibility(View.VISIBLE);
			tvDelieryTime.setText("发货时间: " + mNewOrderInfoBean.getDeliveryTime());
		}
		if (mNewOrderInfoBean.getFinishedTime() != null && !mNewOrderInfoBean.getFinishedTime().isEmpty())
		{
			tvFinishedTime.setVisibility(View.VISIBLE);
			tvFinishedTime.setText("完成时间: " + mNewOrderInfoBean.getFinishedTime());
		}
		if (mNewOrderInfoBean.getCancelTime() != null && !mNewOrderInfoBean.getCancelTime().isEmpty())
		{
			tvCancelTime.setVisibility(View.VISIBLE);
			tvCancelTime.setText("关闭时间: " + mNewOrderInfoBean.getCancelTime());
		}
		// 收货信息
		mTvOrderShipper.setText(mNewOrderInfoBean.getCustom());// 收货人
		mTvOderShipTelNumber.setText(mNewOrderInfoBean.getPhone());// 收货人电话
		// The four address parts are joined with no separator, e.g. province, city, area and
		// street run together as one string.
		mTvOrderDetailAdr.setText(mNewOrderInfoBean.getProvince() + mNewOrderInfoBean.getCity() + mNewOrderInfoBean.getArea() + mNewOrderInfoBean.getAddr());// 收货地址

		// 商品信息
		OrderInfroAdapter orderInfroAdapter = new OrderInfroAdapter(mNewOrderInfoBean.getItems(), this);
		mLvOrderDetailInfoList.setAdapter(orderInfroAdapter);

		mTvConfirmOrderCourierFees.setText("快递　" + mNewOrderInfoBean.getFreight() + "元");// 运费
		mTvConfirmOrderProductCountPrice.setText(mNewOrderInfoBean.getCreditPrices());
		// Concatenating an empty string turns the value into a String whatever its type, so
		// setText receives text.
		mTvConfirmOrderProductCountScore.setText(mNewOrderInfoBean.getTotalmoney() + "");
		// Counts item lines, not quantities: two lines bought as x3 each still show "共2件商品".
		mTvConfirmOrderProductCountNumber.setText("共" + mNewOrderInfoBean.getItems().size() + "件商品");// 商品数量
		// 订单信息
		mTvOrderoOddNumbers.setText("订  单  号: " + mNewOrderInfoBean.getCode());// 订单编号
		mTvOrderCreateTime.setText("创建时间: " + mNewOrderInfoBean.getCreateDate());// 创建时间
		// The remark row is hidden when the remark is null or empty, and shown with its prefix
		// otherwise.
		if (mNewOrderInfoBean.getRemark() != null && mNewOrderInfoBean.getRemark().length() > 0)
		{
			// 订单备注
			mTvOrderRemark.setText("买家留言：" + mNewOrderInfoBean.getRemark());// 订单备注
		}
		else
		{
			mTvOrderRemark.setVisibility(View.GONE);
		}

		// 界面
		Log.d("orderdebug", "init 订单详情: " + mNewOrderInfoBean.getStatus());
		// A String switch throws NullPointerException on a null status. Each case changes only
		// some buttons and separators, and a status not listed here leaves the bottom bar exactly
		// as the layout declares it.
		switch (mNewOrderInfoBean.getStatus())
		{
		// Waiting for payment: all three buttons stay as laid out and are relabelled contact,
		// cancel and pay.
		case "100":// 等待付款
			mTvOrderStatusTxt.setText("等待付款");
			mBtnOrderLeft.setText("联系客服");
			mBtnOrderLeft.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					contact();
				}
			});
			mBtnOrderCenter.setText("取消订单");
			mBtnOrderCenter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					cancleOrder();
				}
			});
			mBtnOrderRight.setText("付款");
			mBtnOrderRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pay();
				}
			});
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_payment));
			break;

		// Paid: only the right button remains, and its "提醒发货" action opens the same contact
		// dialog; both separators are hidden.
		case "200":// 已付款
			mTvOrderStatusTxt.setText("已付款");
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_payment));

			mBtnOrderLeft.setVisibility(View.GONE);
			mBtnOrderCenter.setVisibility(View.GONE);
			mBtnOrderRight.setVisibility(View.VISIBLE);
			mBtnOrderRight.setText("提醒发货");
			firstLine.setVisibility(View.GONE);
			secondLine.setVisibility(View.GONE);
			mBtnOrderRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					contact();
				}
			});
			break;

		// Shipped: the left button and first separator go, the centre button opens contact and the
		// right one opens the receipt confirmation dialog.
		case "300":// 已发货
			mTvOrderStatusTxt.setText("已发货");
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_sendship));
			mBtnOrderLeft.setVisibility(View.GONE);
			firstLine.setVisibility(View.GONE);
			mBtnOrderCenter.setText("联系客服");
			mBtnOrderCenter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					contact();
				}
			});
			mBtnOrderRight.setText("确认收货");
			mBtnOrderRight.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Confirming receipt leads to confirmGet and then a reload, after which the
					// page shows whatever status the server returns.
					setClickConfirm(mBtnOrderRight, mNewOrderInfoBean.getId());
				}
			});
			break;

		// Completed and cancelled both reduce the bar to a single centre delete button, bound to
		// this order's id through setDeleteOrder.
		case "400":// 已完成
			mLBottom.setVisibility(View.VISIBLE);
			mBtnOrderLeft.setVisibility(View.GONE);
			mBtnOrderRight.setVisibility(View.GONE);
			mTvOrderStatusTxt.setText("已完成");
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_finish));
			mBtnOrderCenter.setVisibility(View.VISIBLE);
			mBtnOrderCenter.setText("删除订单");
			setDeleteOrder(mBtnOrderCenter, mNewOrderInfoBean.getId());
			break;
		case "1000":// 已取消
			mBtnOrderLeft.setVisibility(View.GONE);
			mBtnOrderRight.setVisibility(View.GONE);
			mLBottom.setVisibility(View.VISIBLE);
			mTvOrderStatusTxt.setText("已取消");
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_close));
			mBtnOrderCenter.setVisibility(View.VISIBLE);
			mBtnOrderCenter.setText("删除订单");
			setDeleteOrder(mBtnOrderCenter, mNewOrderInfoBean.getId());
			break;
		// Revoked: the whole bottom bar is hidden, so no action is offered.
		case "1200":// 已撤销
			mLBottom.setVisibility(View.GONE);
			mIvOrderStatusIcon.setImageDrawable(getResources().getDrawable(R.mipmap.order_detail_close));
			mTvOrderStatusTxt.setText("已撤销");
			break;
		default:
			break;
		}
	}

	// 订单商品列表适配器
	class OrderInfroAdapter extends BaseAdapter
	{
		/**
		 * Used both for inflating rows and as the Picasso context.
		 */
		Context mContext;
		/**
		 * The order bean's own item list is stored by reference; getCount reads its size on each
		 * call.
		 */
		List<NewOrderInfoBean.ItemsBean> childs;

		public OrderInfroAdapter(List<NewOrderInfoBean.ItemsBean> data, Context context)
		{
			childs = data;
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return childs.size();
		}

		@Override
		public Object getItem(int position)
		{
			return childs.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// The first inflation stores a ViewHolder in the row's tag; recycled rows reuse it
			// instead of looking the views up again.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_child_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			NewOrderInfoBean.ItemsBean bean = childs.get(position);
			// 图片
			Picasso.with(mContext).load(bean.getDisplayImageUrl()).into(viewHolder.mIvOrderInfoProductPic);
			// 商品名称
			viewHolder.mTvOrderInfoProductName.setText(bean.getProductName());

			// With both parts present the text is "color+size", e.g. "红+XL". Otherwise whichever
			// part is non-empty is shown alone, and with neither the row is hidden. Visibility is
			// reset first because a recycled row may have been hidden by an earlier item.
			viewHolder.mTvOrderInfoProductArgument.setVisibility(View.VISIBLE);
			if (bean.getColor() != null && bean.getSize() != null && bean.getColor().length() > 0 && bean.getSize().length() > 0)
			{
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getColor() + "+" + bean.getSize());
			}
			else if (!TextUtils.isEmpty(bean.getColor()))
			{
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getColor());
			}
			else if (!TextUtils.isEmpty(bean.getSize()))
			{
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getSize());
			}
			else if (TextUtils.isEmpty(bean.getColor()) && TextUtils.isEmpty(bean.getSize()))
			{
				viewHolder.mTvOrderInfoProductArgument.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.mTvOrderInfoProductArgument.setVisibility(View.GONE);
				viewHolder.mTvOrderInfoProductArgument.setText(bean.getColor() + bean.getSize());
			}

			// String.valueOf(double) always yields a fraction part, e.g. 25.0 gives "25.0". The
			// suffix after the last dot decides the format: ".0" is stripped, so 25.0 with credit
			// 100 shows "积分100+￥25", while 25.5 keeps ".5" and shows "积分100+￥25.5".
			double price = bean.getPrice();
			// The cast truncates toward zero, e.g. a credit price of 99.9 becomes 99.
			int creditPrice = (int) bean.getCreditPrice();
			String strPrice = String.valueOf(price);
			strPrice = strPrice.substring(strPrice.lastIndexOf("."));

			// 价格为整数时去掉小数部分
			if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0"))
			{
				strPrice = String.valueOf(price);
				strPrice = strPrice.substring(0, strPrice.lastIndexOf("."));
				String priceScore = "积分" + creditPrice + "+￥" + strPrice;
				viewHolder.mTvPriceScore.setText(priceScore);
			}
			else
			{
				String priceScore = "积分" + creditPrice + "+￥" + price;
				viewHolder.mTvPriceScore.setText(priceScore);
			}

			// A quantity of 2 shows "x2".
			viewHolder.mTvOrderInfoProductNumber.setText("x" + bean.getNumber());
			return convertView;
		}

		/**
		 * 列表缓存对象
		 */
		class ViewHolder
		{
			ImageView mIvOrderInfoProductPic;// 商品图片
			TextView mTvOrderInfoProductName;// 商品名称
			TextView mTvOrderInfoProductArgument;// 商品规格参数
			TextView mTvPriceScore;// 积分+￥
			TextView mTvOrderInfoProductNumber;// 商品数量

			/**
			 * Looks up the five child views of one inflated row, once per new row.
			 */
			public ViewHolder(View view)
			{
				mIvOrderInfoProductPic = (ImageView) view.findViewById(R.id.mIvOrderInfoProductPic);
				mTvOrderInfoProductName = (TextView) view.findViewById(R.id.mTvOrderInfoProductName);
				mTvOrderInfoProductArgument = (TextView) view.findViewById(R.id.mTvOrderInfoProductArgument);
				mTvPriceScore = (TextView) view.findViewById(R.id.mTvPriceScore);
				mTvOrderInfoProductNumber = (TextView) view.findViewById(R.id.mTvOrderInfoProductNumber);
			}
		}
	}

	/**
	 * 复制订单编号
	 */
	public void doCopyOrderNumber(String orderNumber)
	{
		// Drops the first four characters, e.g. "ABCD123" copies "123"; a string shorter than four
		// characters makes substring throw.
		String sTxt = orderNumber.substring(4, orderNumber.length());
		if (sTxt.equals(""))
		{
		}
		ClipboardManager cManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// Puts the remaining text on the system clipboard as plain text.
		cManager.setText(sTxt);// 设置文本到剪贴板
	}

	/**
	 * 联系客服
	 */
	public void contact()
	{
		// Reuses the logout dialog layout as a call prompt. Cancel only closes it; the confirm
		// button starts an ACTION_CALL Intent, which dials at once and needs the CALL_PHONE
		// permission.
		final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
		View view = LayoutInflater.from(this).inflate(R.layout.user_logout_dialog_layout, null);
		((TextView) view.findViewById(R.id.mChinaMsg)).setText("点击拨打 4001234567 客服电话 ");
		TextView mBtnCancle = ((TextView) view.findViewById(R.id.mBtnCancle));
		mBtnCancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
		TextView mBtnLogout = ((TextView) view.findViewById(R.id.mBtnLogout));
		mBtnLogout.setText("确定");
		mBtnLogout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri dialUri = Uri.parse("tel:4001234567");
				Intent call = new Intent(Intent.ACTION_CALL, dialUri);
				startActivity(call);
				mDialog.dismiss();
			}
		});
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		// Two widths are set on the window: on a 1080-pixel-wide screen, params.width is 900 (five
		// sixths) and setLayout asks for 810 (three quarters).
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = mWidth - mWidth / 6;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * 取消订单
	 */
	public void cancleOrder()
	{
		// Asks for one of three cancel reasons and sends the choice to the request overload below.
		final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
		View view = getLayoutInflater().inflate(R.layout.cancle_order_dialog_layout, null);
		ImageView mIvClose = (ImageView) view.findViewById(R.id.mIvClose);
		RadioButton button = (RadioButton) view.findViewById(R.id.mRadioButton01);
		RadioButton button1 = (RadioButton) view.findViewById(R.id.mRadioButton02);
		RadioButton button2 = (RadioButton) view.findViewById(R.id.mRadioButton03);
		mIvClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
		final RadioGroup radioGroup = ((RadioGroup) view.findViewById(R.id.mRadioGroup));
		final Button confim = ((Button) view.findViewById(R.id.mBtnConfirm));
		confim.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// RadioGroup returns -1 when nothing is checked, so confirming without a choice
				// only shows a tip.
				int checkId = radioGroup.getCheckedRadioButtonId();
				if (checkId == -1)
				{
					showToastTip("请选择取消理由！");
				}
				else
				{
					// Maps the checked radio id to reason index 0, 1 or 2; any other id is left
					// unchanged and the overload then sends no reason.
					switch (checkId)
					{
					case R.id.mRadioButton01:
						checkId = 0;
						break;

					case R.id.mRadioButton02:
						checkId = 1;
						break;

					case R.id.mRadioButton03:
						checkId = 2;
						break;

					default:
						break;
					}
					cancleOrder(checkId, mDialog);
				}
			}
		});
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = mWidth - mWidth / 6;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * 取消订单后台请求
	 * 
	 * @param checkId
	 *                选取项
	 * @param dialog
	 *                取消订单对话框
	 * @return 总是 true
	 */
	private boolean cancleOrder(int checkId, final AlertDialog dialog)
	{
		// Sends the reason text for index 0 to 2 along with userId and the loaded order's id; any
		// other index omits cancelReason.
		Map<String, Object> params = new HashMap<>();
		switch (checkId)
		{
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
		params.put("userId", CommonUtil.getUserId(this));
		params.put("orderId", mNewOrderInfoBean.getId());
		HttpService.postJson(getSupportFragmentManager(), "/order/cancel", params, new HttpService.HttpCallBack()
		{
			@Override
			public void doAfter(RResult result)
			{
				// On a failed result nothing is shown and the dialog stays open. A successful
				// result can still carry error_message; then the message is shown and the dialog
				// also stays open. Only with an empty or absent message is the dialog closed and the
				// order reloaded, which moves the page to its cancelled state.
				if (result.isSuccess())
				{
					if (result.getErrorMsg().length() > 0)
					{
						showToastError(result.getErrorMsg());
					}
					else
					{
						dialog.dismiss();
						initData();// 刷新本页面
					}
				}
			}
		});
		return true;
	}

	/**
	 * 付款
	 */
	public void pay()
	{
		// The order id, not the displayed code, goes to the payment screen under "orderno"; on
		// return onResume reloads this page.
		Intent pay = new Intent(this, PayWayActivity.class);
		pay.putExtra("orderno", mNewOrderInfoBean.getId());// 把订单ID传给支付界面
		startActivity(pay);
	}

	/**
	 * 设置确认收货点击事件
	 * 
	 * @param btn
	 *            点击的按钮
	 * @param orderId
	 *            订单号
	 */
	public void setClickConfirm(Button btn, final String orderId)
	{
		// Shows a confirmation dialog whose OK button closes it and sends confirmGet for the loaded
		// order.
		final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
		View view = getLayoutInflater().inflate(R.layout.user_logout_dialog_layout, null);
		((TextView) view.findViewById(R.id.mChinaMsg)).setText("确认收货后不可更改，确定收到了？");
		((TextView) view.findViewById(R.id.mLetterMsg)).setText("");
		((TextView) view.findViewById(R.id.mBtnCancle)).setText("退出");
		((TextView) view.findViewById(R.id.mBtnCancle)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
		((TextView) view.findViewById(R.id.mBtnLogout)).setText("确定");
		((TextView) view.findViewById(R.id.mBtnLogout)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
				confirmGet();
			}
		});
		mDialog.setView(view, 0, 0, 0, 0);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
		int mWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = mWidth - mWidth / 6;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setAttributes(params);
	}

	/**
	 * 确认收货后台请求
	 */
	private void confirmGet()
	{
		// Posts the receipt confirmation for the loaded order; on success initData reloads and
		// redraws the page with the new status, and on failure the server's message is shown.
		Map<String, Object> params = new HashMap<>();
		params.put("userId", CommonUtil.getUserId(this));
		params.put("orderId", mNewOrderInfoBean.getId());

		HttpService.postJson(getSupportFragmentManager(), "/order/received", params, new HttpService.HttpCallBack()
		{
			@Override
			public void doAfter(RResult result)
			{
				if (result.isSuccess())
				{
					initData();
				}
				else
				{
					showToastError(result.getErrorMsg());
				}
			}
		});
	}

	/**
	 * 设置删除点击事件
	 * 
	 * @param btn
	 *            点击的按钮
	 * @param orderId
	 *            订单号
	 */
	private void setDeleteOrder(Button btn, final String orderId)
	{
		// Attaches a click handler that asks for confirmation first; orderId is captured here when
		// initTime runs.
		btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final AlertDialog mDialog = new AlertDialog.Builder(OrderDetailInfoActivity.this, R.style.MyDialog).create();
				View view = LayoutInflater.from(OrderDetailInfoActivity.this).inflate(R.layout.alert_dialog_layout, null);
				((TextView) view.findViewById(R.id.mChinaMsg)).setText("确定删除该商品吗？");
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
						// The dialog is closed before the request starts, so the confirmation
						// can't be sent twice from it.
						mDialog.dismiss();
						deleteOrder(orderId);
					}
				});
				mDialog.setView(view, 0, 0, 0, 0);
				mDialog.setCanceledOnTouchOutside(true);
				mDialog.show();
				int mWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽
				WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
				params.width = mWidth - mWidth / 6;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
				params.gravity = Gravity.CENTER;
				mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
				mDialog.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * Reloads the order on every resume, including the first display and each return from payment
	 * or product pages.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		initData();
	}

	/**
	 * On success with an empty or absent message it shows a success toast and closes the page; a
	 * success carrying a message shows that message and the page stays; a failed result shows
	 * nothing.
	 */
	private void deleteOrder(String orderId)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("userId", CommonUtil.getUserId(this));
		params.put("orderId", orderId);
		HttpService.postJson(getSupportFragmentManager(), "/order/remove", params, new HttpService.HttpCallBack()
		{
			@Override
			public void doAfter(RResult result)
			{
				if (result.isSuccess())
				{
					if (result.getErrorMsg() != null && result.getErrorMsg().length() > 0)
					{
						showToastError(result.getErrorMsg());
					}
					else
					{
						showToastSuccess("删除成功");
						finish();
					}
				}
			}
		});
	}

}
