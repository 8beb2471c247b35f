/*
 * Pays one pending order, taken from the "orderno" extra, in up to two steps: credit protected by
 * a payment password, then the remaining cash total through Alipay or WeChat. onCreate wires the
 * views and calls loadData, which fetches the order and fills in the two amounts. The confirm
 * button then uses orderDetail, isPay and isPays to choose between asking for the password,
 * starting cash payment, or saying nothing is owed. When a credit payment succeeds with cash still
 * due, a status dialog offers to continue into continuePay. Leaving by back, the title-bar back
 * button or any Alipay result goes through finishPayActivity to the order details screen.
 */
package gc.meidui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import gc.meidui.alipay.AliPayUtil;
import gc.meidui.entity.OrderDetail;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.OrderEnums;
import gc.meidui.widget.SecurityTwoDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式界面
 *
 */
public class PayWayActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mRadioGroup;
    private TextView mTvPayMoney, mTvPayScore;
    private ImageButton imageButton;
	private Button btnConfirm;
	/**
	 * Null until the /order/get call succeeds; the confirm button and every payment step read it.
	 */
	private OrderDetail orderDetail;
	/**
	 * True once no credit payment is left to make: set when credit used equals credit price, when
	 * credit price is zero, or after /pay/credit succeeds.
	 */
	private boolean  isPay=false;
	private SecurityTwoDialog mSecurityDialog = null;
	/**
	 * 1 WeChat, 2 Alipay, 3 UnionPay, set by onCheckedChanged; a user who never touches the radio
	 * group pays by Alipay.
	 */
	private int payType = 2;
	// 是否已通过支付宝支付成功，isPays会在支付宝返回 paySuccess() 方法回调时置为true
	private boolean isPays=false;
	
	private PayReq req;
	/**
	 * Built at field initialisation with this activity as context; weixinPay registers the app id
	 * from the server reply before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_way);
		((TextView) findViewById(R.id.mTvTitleBar)).setText("支付方式");
		
		mTvPayMoney = (TextView) findViewById(R.id.mTvPayMoney);
		mTvPayScore = (TextView) findViewById(R.id.mTvPayScore);
		mRadioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);
		btnConfirm = (Button)findViewById(R.id.mBtnSelectPayWay);
		imageButton = (ImageButton)findViewById(R.id.mImageBtnBack);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPayActivity();
			}
		});
		    
		mRadioGroup.setOnCheckedChangeListener(this);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the order has loaded there is nothing to pay.
				if(orderDetail==null){
					showToastError("获取订单失败,请稍后再试");
					return;
				}
				// An order with no credit price has no password step, so it is treated like one
				// whose credit is already paid.
				if(orderDetail.getCreditPrices()==0){
					isPay=true;
				}
				// Cash payment starts only while the total is above zero and Alipay has not
				// reported success; otherwise a tip says nothing is due.
				if(isPay){
					if(orderDetail.getTotalmoney()>0){
						if(isPays){
							showToastTip("您的订单不需要支付");
						}else{
							continuePay();
						}
					}else{
						showToastTip("您的订单不需要支付");
					}
				}else{
					// Credit is still owed, so the password dialog comes first.
					doSelectPayWay();	
				}
			} 
		});
		loadData();
	}

    /**
     * Set once a WeChat request has been sent, so onResume knows the user is returning from
     * WeChat.
     */
    private  boolean flag=false;
	private void loadData(){
		Bundle bundle = getIntent().getExtras();
		// Without the order number there is nothing to load, so the screen closes at once.
		if(bundle != null && bundle.containsKey("orderno")){
			String orderNo = bundle.getString("orderno");
			String userId = CommonUtil.getUserId(getApplicationContext());
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("orderId", orderNo);
			params.put("userId", userId);
			HttpService.postJson(getSupportFragmentManager(),
					"/order/get", params, new HttpService.HttpCallBack() {
						@Override
						public void doAfter(RResult result) {
							if(result.isSuccess()){
								JSONObject obj = result.getJsonContent().getJSONObject("result");
								orderDetail=JSON.parseObject(obj.toString(), OrderDetail.class);
								// 待付款订单才显示支付信息
								if(OrderEnums.OrderStatus.WAITPAY.getValue()==orderDetail.getStatus()){
									double totalmoney = orderDetail.getTotalmoney();
									int credit = orderDetail.getCreditUsed();
									// Example: credit used 300 and credit price 300 give 0, so the
									// credit step is marked done.
									if(credit-orderDetail.getCreditPrices()==0){
										isPay=true;
									}
									// Shows the credit still to pay: the full credit price, say
									// 300, when none is used yet, otherwise 0.
									if(orderDetail.getCreditUsed()==0){
										mTvPayMoney.setText(""+orderDetail.getCreditPrices());
									}else{
										mTvPayMoney.setText("0");
									}
									// Drops a zero fraction from the cash total: 12.0 has suffix
									// ".0" and shows as 12, while 12.5 keeps ".5" and shows as
									// 12.5.
									String strPrice = String.valueOf(totalmoney);
									strPrice = strPrice.substring(strPrice.lastIndexOf("."));
									if(strPrice.equals(".00")||strPrice.equals(".000")||strPrice.equals(".0")){
										strPrice = String.valueOf(totalmoney);
										strPrice = strPrice.substring(0, strPrice.lastIndexOf("."));
										mTvPayScore.setText(strPrice);
									}else{
										mTvPayScore.setText(""+totalmoney);
									}
								}else{
									// Any status other than waiting for payment leaves the screen.
									showToastTip("您的订单不需要付款");
									finish();
								}
							}else{
								showToastError("获取订单失败,请稍后再试");
							}
						}
					});
		}else{
			finish();
		}
	}
    
    /**
	 * 选择支付方式
	 */
	public void doSelectPayWay(){
		 // A positive credit price always leads to the password dialog; zero goes straight to cash
		 // payment.
		 if(orderDetail.getCreditPrices()>0){
	     	if(orderDetail.getCreditPrices() > 0){
	     		showPayPwd();
	     	}else{
	     		// 0 美币 免密码支付
	     		continuePay();
	     	}
	     }else{
	     	//直接付款
	     	continuePay();
	     }
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids leave payType unchanged.
		switch (checkedId) {
		   case R.id.mRBtnWeChatPay:	payType = 1;	break;
		   case R.id.mRBtnPayTreasure:	payType = 2;	break;
		   case R.id.mRBtnUnionPay:		payType = 3;	break;
		   default:		break;
		}
	}
 
	/**
	 * 积分支付
	 * @param pwd
	 */
	private void pay(String pwd, final Dialog dialog){
		// Sends the entered password together with the chosen payType to /pay/credit.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderDetail.getId());
		params.put("password", pwd);
		params.put("payment", payType);
		// Several items give a remark with the item count, one item gives the product names, and
		// an order with no items sends no remark.
		int size = orderDetail.getItems().size();
		if(size > 1){
			params.put("remarks", "订单号[" + orderDetail.getCode()+"]消费[共计"+orderDetail.getNumber()+"]件商品]");
		}else if(size == 1){
			params.put("remarks", "订单号[" + orderDetail.getCode()+"]消费["+orderDetail.getProductNames()+"]");
		}
		HttpService.postJson(getSupportFragmentManager(),
				"/pay/credit", params, new HttpService.HttpCallBack() {
					@Override
					public void doAfter(RResult result) {
						if(result.isSuccess()){
							// With cash still due, the credit step is marked done and the tip's
							// "继续付款" button leads into continuePay; with nothing left the screen
							// goes to the order details.
							if(orderDetail.getTotalmoney()>0){
								showPayStatus(PayWayActivity.this,"积分支付成功", null, "继续付款");
								isPay=true;
								mTvPayMoney.setText("0");
								dialog.dismiss();
							}else{
								dialog.dismiss();
								finishPayActivity();
							}
						}else{
							// On failure the password dialog is left open behind the error tip.
							showPayStatus(PayWayActivity.this,result.getErrorMsg(), null, "确认");
						}
					}
		});
	}
	

	
	private void showPayPwd(){
		mSecurityDialog = new SecurityTwoDialog(this);
		mSecurityDialog.setCanceledOnTouchOutside(false);
		mSecurityDialog.setOnInputCompleteListener(new SecurityTwoDialog.InputCompleteListener() {
			//输入完毕
			@Override
			public void inputComplete(String PassWord, Context context) {
				String passWordStr = PassWord.replace(",", "");
				pay(passWordStr,mSecurityDialog);
			}
			//点返回按钮
			@Override
			public void backView() {
				mSecurityDialog.dismiss();
			}
			//点关闭按钮
			@Override
			public void closeView() {
				mSecurityDialog.dismiss();
			}
			//忘记密码
			@Override
			public void forgetPwd(Context context) {
				Toast.makeText(context, "忘记密码", Toast.LENGTH_SHORT).show();
			}
		});

		mSecurityDialog.show();
	}
	
	private void continuePay(){
		// Only WeChat (1) and Alipay (2) start a payment; with UnionPay (3) selected nothing
		// happens.
		if(payType == 2){
			// 支付宝支付
			AliPayUtil aliPayUtil =  AliPayUtil.getInstance(getSupportFragmentManager(), this, new AliPayUtil.IAfterPay(){
				// Success, pending and error all leave for the order details; success sets isPays
				// first.
				@Override
				public void paySuccess() {
					isPays = true;
					finishPayActivity();
				}
				@Override
				public void waitConfirm() {
					finishPayActivity();
				}
				@Override
				public void error() {
					finishPayActivity();
				}});
			// The Alipay amount comes from orderDetail, while the WeChat path sends the displayed
			// text.
			aliPayUtil.startPay(orderDetail.getCode(), orderDetail.getProductNames(), orderDetail.getTotalmoney(), null);
		}else if(payType == 1){
			weixinPayment(orderDetail.getId());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves through finishPayActivity so the order details open, then the default key
		// handling still runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishPayActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
     
	/**
	 * Always opens the order details for this order and closes this screen. The order id is the
	 * "orderno" extra, so this also works when loading the order failed.
	 */
	private void finishPayActivity(){
		Bundle bundle = new Bundle();
		bundle.putString("orderId", getIntent().getStringExtra("orderno"));
		readyGoThenKill(OrderDetailInfoActivity.class,bundle);
		finish();
	}
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param chineseMsg
	 *            中文状态
	 * @param englishMsg
	 *            英文状态
	 * @param ok
	 *            按钮
	 */
	private void showPayStatus(Context context, String chineseMsg,
			String englishMsg, final String ok) {
		// Dialog 的背景和动画
		final AlertDialog mAlertDialog = new AlertDialog.Builder(context,
				R.style.MyDialog).create();
		// 获得弹出框，也就是组装好的View
		View view = LayoutInflater.from(context).inflate(
				R.layout.pay_alert_dialog_layout, null);
		// 中文提示
		TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
		// 赋值
		mChinaMsg.setText(chineseMsg);
		// 创建按钮
		Button mBtnCancle = (Button) view.findViewById(R.id.mBtnCancle);
		mBtnCancle.setText(ok);
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
				// 积分支付成功后继续付款
				if("继续付款".equals(ok)){
					mSecurityDialog.dismiss();
					continuePay();
				}
			}
		});
		mAlertDialog.setView(view, 0, 0, 0, 0);
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.show();
		// 设置宽度，这里获得的是屏幕的宽度，其他界面可以设置不同数值
		WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1080-pixel-wide screen gives 900 for params.width and 810 for setLayout.
		int mWidth = mWindowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = mAlertDialog.getWindow()
				.getAttributes();
		params.width = mWidth - mWidth / 6;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		mAlertDialog
				.getWindow()
				.setLayout(mWidth - mWidth / 4,
						WindowManager.LayoutParams.WRAP_CONTENT);
		mAlertDialog.getWindow().setAttributes(params);
	}
	
	/**
	 * 微信支付
	 */
	private void weixinPayment(String orderId)
	{
		Map<String, Object> httpMap = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		// The amount sent is the cash total shown in mTvPayScore.
		params.put("amount", mTvPayScore.getText().toString());
		params.put("body", "示例商城购物");
		params.put("spbill_create_ip", "172.0.0.1");
		httpMap.put("orderId", orderId);
		httpMap.put("params", params);
		// The reply's "result" object becomes a string map whose keys weixinPay copies into
		// PayReq; an unsuccessful reply does nothing.
		HttpService.postJson(getSupportFragmentManager(),
				"/pay/weixin", httpMap, new HttpService.HttpCallBack() {
					@Override
					public void doAfter(RResult result) {
						if(result.isSuccess()){
							Log.i("weixinInfo", result.getJsonContent()+"--------------------------------------");
							JSONObject jsonObject = result.getJsonContent().getJSONObject("result");
							Type responseType = new TypeToken<Map<String, String>>() {}.getType();
							final Map<String, String> weiXinInfoMap = new Gson().fromJson(jsonObject.toString(), responseType);
							if(weiXinInfoMap != null){
								//微信支付
								weixinPay(weiXinInfoMap);
							}
						}
					}
		});
	}
	
	private void weixinPay(Map<String, String> weiXinInfoMap){
		req = new PayReq();// PayReq封装支付所需要的参数
		req.appId = weiXinInfoMap.get("appid");
		req.nonceStr = weiXinInfoMap.get("noncestr");
		req.packageValue = weiXinInfoMap.get("package");
		req.partnerId = weiXinInfoMap.get("partnerid");
		req.prepayId = weiXinInfoMap.get("prepayid");
		req.timeStamp = weiXinInfoMap.get("timestamp");
		req.sign = weiXinInfoMap.get("sign");
		// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
		msgApi.registerApp(weiXinInfoMap.get("appid"));
		msgApi.sendReq(req);
		// Marks that WeChat was opened, so the next onResume leaves for the order details.
		flag = true;
	}
	
	/* 执行微信后Resume回来 */
	@Override
	protected void onResume() {
		super.onResume();
		// flag is false before any WeChat request, so an ordinary resume stays on this screen.
		if(flag){
			finishPayActivity();
		}
	}

	

}
