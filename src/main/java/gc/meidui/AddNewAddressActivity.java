/*
 * Form screen for adding or editing a shipping address. Launched with an "address" extra, it
 * prefills the fields and switches to update mode; otherwise it adds. The region row opens
 * SelectProvinceActivity, and the chosen names and ids reach provinceid, cityid and areaid through
 * onNewIntent. Saving checks the fields in order, posts them as JSON to the add or update
 * endpoint, and finishes with RESULT_OK on success.
 */
package gc.meidui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import gc.meidui.entity.Address;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class AddNewAddressActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private String title = "";
	private EditText mEtShipper; // 自填姓名
	private EditText mEtShipperPhoneNumber; // 自填联系方式
	private TextView mTvShipperAdr; // 所在地区
	private EditText mEtUserDetailAdr; // 详细地址
	private SwitchCompat mSwitchCompat;

	private String provinceid;
	private String cityid;
	private String areaid;
	/**
	 * Default-address flag sent as prefered: 1 when the switch is on, 0 otherwise, kept in step by
	 * the switch listener and by initData.
	 */
	private int iDefaultAdr = 0;

	private Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("title");
		}
		((TextView) findViewById(R.id.mTvTitleBar)).setText(title);

		mEtShipper = (EditText) findViewById(R.id.mEtShipper);
		mEtShipperPhoneNumber = (EditText) findViewById(R.id.mEtShipperPhoneNumber);
		mTvShipperAdr = (TextView) findViewById(R.id.mTvShipperAdr);
		mEtUserDetailAdr = (EditText) findViewById(R.id.mEtUserDetailAdr);
		mSwitchCompat = (SwitchCompat) findViewById(R.id.mSwitchCompat);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setOnClickListener(this);
		findViewById(R.id.mRShipperAdr).setOnClickListener(this);

		mSwitchCompat
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							iDefaultAdr = 1;
						} else {
							iDefaultAdr = 0;
						}
					}
				});
		
		
		initData(extras);
		
	}

	private String addressid;
	/**
	 * True for a new address; initData sets it false when an existing address is passed in, which
	 * changes the save endpoint and adds the id.
	 */
	private boolean add = true;
	private void initData(Bundle bundler){
		if(bundler.containsKey("address")){
			add = false;
			Address adr = (Address) bundler.getSerializable("address");
			mEtShipper.setText(adr.getReceiver());
			// Moves the cursor to the end of the prefilled name.
			mEtShipper.setSelection(adr.getReceiver().length());
			mEtShipperPhoneNumber.setText(adr.getPhone());
			mTvShipperAdr.setText(adr.getProvince() + " " + adr.getCity() + " " + adr.getCounty());
			addressid = adr.getId();
			provinceid = adr.getProvinceId();
			cityid = adr.getCityId();
			areaid = adr.getCountyId();
			mEtUserDetailAdr.setText(adr.getAddress());
			// Copies the stored flag so that saving without touching the switch keeps it; the
			// setChecked call below only fires the listener when the state actually changes.
			iDefaultAdr = adr.getPrefered();
			if(1 == adr.getPrefered()){
				mSwitchCompat.setChecked(true);
			}else {
				mSwitchCompat.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mRShipperAdr:
			// The chosen region is read back in onNewIntent, which expects the region names and
			// ids as extras.
			readyGo(SelectProvinceActivity.class); // 进入页面
			break;
		case R.id.saveBtn:
			doSaveUserAdr(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 控制添加地址提交
	 */
	private void doSaveUserAdr(View v) {
		String mEtShipperStr = mEtShipper.getText().toString().trim(); // 用户姓名
		String mEtShipperPhoneNumberStr = mEtShipperPhoneNumber.getText()
				.toString().trim(); // 联系人电话
		String mTvShipperAdrStr = mTvShipperAdr.getText().toString().trim(); // 所在地区
		String mEtUserDetailAdrStr = mEtUserDetailAdr.getText().toString()
				.trim();// 详细地址

		if (TextUtils.isEmpty(mEtShipperStr)) {
			showToastTip("请填写收货人");
		} else if (TextUtils.isEmpty(mEtShipperPhoneNumberStr)) {
			showToastTip("请填写收货人联系电话");
		} else {
			// Eleven digits: a 1, then 3, 5, 8 or 7, then nine more. matches needs the whole
			// string, so 13812345678 passes while 12812345678 or a ten-digit number fails.
			String telRegex = "[1][3587]\\d{9}";
			boolean matches = mEtShipperPhoneNumberStr.matches(telRegex);
			if (!matches) {
				showToastTip("手机号码非法");
				// An invalid number clears the field and returns before the remaining checks run.
				mEtShipperPhoneNumber.setText("");
				return;
			} else if (TextUtils.isEmpty(mTvShipperAdrStr)
					|| mTvShipperAdrStr.equals("请选择")) {
				showToastTip("请选择所在地区");
			} else if (TextUtils.isEmpty(mEtUserDetailAdrStr)) {
				showToastTip("请填写详细地址");
			} else if (!CommonUtil.isNetworkAvailable(this)) {
				showToastTip("网络未连接, 请检查");
			} else {

				Map<String, Object> mParams = new HashMap<String, Object>();
				mParams.put("userId", CommonUtil.getUserId(this));
				mParams.put("provinceId", provinceid);
				mParams.put("cityId", cityid);
				mParams.put("countyId", areaid);

				mParams.put("address", mEtUserDetailAdrStr);
				mParams.put("prefered", iDefaultAdr);
				mParams.put("receiver", mEtShipperStr);
				mParams.put("phone", mEtShipperPhoneNumberStr);
				String requestUrl = "/address/add";
				// Edit mode sends the same fields plus the address id to the update endpoint.
				if(!add){
					mParams.put("id", addressid);
					requestUrl = "/address/update";
				}
				HttpService.postJson(getSupportFragmentManager(),requestUrl, mParams,new HttpService.HttpCallBack() {					
					@Override
					public void doAfter(RResult result) {
						if(result.isSuccess()){
							if(add){
								showToastSuccess("添加成功");
								// A caller that passed a cd extra gets the created address back in
								// the returned intent, parsed from the response's result object;
								// other callers only get RESULT_OK.
								if(getIntent().getExtras().containsKey("cd")){
									Address address = JSON.parseObject(result.getJsonContent().getJSONObject("result").toString(), Address.class);
									Intent in = getIntent();
									in.putExtra("address", address);
									setResult(Activity.RESULT_OK, in);
									finish();
								}else {
									setResult(Activity.RESULT_OK);
									finish();
								}
							}else{
								showToastSuccess("修改成功");
								setResult(Activity.RESULT_OK);
								finish();
							}
						}else {
							showToastError(result.getErrorMsg());
						}
					}
				});
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Region names are joined with spaces for display, and the three ids replace the ones sent
		// on save; a missing extra shows as null in the text.
		Bundle bundle = intent.getExtras();
		mTvShipperAdr.setText(bundle.getString("mProvince") + " "
				+ bundle.getString("mCity") + " " + bundle.getString("mArea"));
		provinceid = bundle.getString("mProvinceId");
		cityid = bundle.getString("mCityId");
		areaid = bundle.getString("mAreaId");
	}
}
