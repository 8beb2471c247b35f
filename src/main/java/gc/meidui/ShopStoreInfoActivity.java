/*
 * Shows one shop's details for the shopId passed in the intent and lets the user open the map
 * screen or dial the shop. Views are bound first, then the shop info request is posted, then
 * listeners are attached. The response is parsed with fastjson into ShopInfoBean, and its picture,
 * phone, address, main products and name are written into the views. The phone dialog reads the
 * number back from the phone TextView, so it dials whatever that view shows when the dialog opens.
 */
package gc.meidui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import gc.meidui.entity.ShopInfoBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.HashMap;
import java.util.Map;

public class ShopStoreInfoActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView tvShopInfo;
    private ImageView ivTitle;
    private TextView tvShopStorName;
    private TextView tvIsDianInfo;
    private TextView tvFenInfo;
    private LinearLayout llMap;
    private TextView tvLocale;
    private LinearLayout llPhone;
    private TextView tvPhoneInfo;
    private ImageView ivMap;
    private ImageView ivPhoe;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_store_info);
        Intent intent = getIntent();
        String shopId = intent.getStringExtra("shopId");
        // initView must run before initData, because the request's callback writes into the views
        // that initView binds.
        initView();
        initData(shopId);
        initEvent();

    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llMap.setOnClickListener(this);
    }

    private void initData(String shopId) {
        Map<String, Object> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpService.postlistJson(getSupportFragmentManager(), "/getShopInfoById", map, "shopId", new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult rResult) {
                // On a failed request nothing is written, and the views keep their layout
                // defaults.
                if (rResult.isSuccess()) {
                    JSONObject jsonContent = rResult.getJsonContent();
                    ShopInfoBean shopInfoBean = JSON.parseObject(jsonContent.toString(), ShopInfoBean.class);
                    ShopInfoBean.DataBean data = shopInfoBean.getData();
                    String pic = data.getPic();
                    // Picasso loads the picture asynchronously into ivTitle.
                    Picasso.with(getApplicationContext())
                            .load(pic)
                            .into(ivTitle);
                    tvPhoneInfo.setText(data.getPhone());
                    tvLocale.setText(data.getBussinessadress());
                    tvShopInfo.setText(data.getMainproduct());
                    tvShopStorName.setText(data.getShopname());
                }
            }
        });
    }

    /**
     * Views are looked up with findViewById and casts because this class extends AppCompatActivity
     * rather than BaseActivity.
     */
    private void initView() {
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        tvShopInfo = (TextView) findViewById(R.id.tv_shop_info);
        tvShopStorName = (TextView) findViewById(R.id.tv_shop_store_name);
        tvIsDianInfo = (TextView) findViewById(R.id.tv_is_dian_info);
        tvFenInfo = (TextView) findViewById(R.id.tv_fen_info);
        llMap = (LinearLayout) findViewById(R.id.ll_map);
        tvLocale = (TextView) findViewById(R.id.tv_locale);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        tvPhoneInfo = (TextView) findViewById(R.id.tv_phoe_info);
        ivMap = (ImageView) findViewById(R.id.iv_map);
        ivPhoe = (ImageView) findViewById(R.id.iv_phone);
        TextView titlebar = (TextView) findViewById(R.id.mTvTitleBar);
        titlebar.setText("店铺详情");
        ivBack = (ImageView) findViewById(R.id.mImageBtnBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImageBtnBack:
                this.finish();
                break;
            case R.id.ll_map:
                // MapActivity is started without extras, so nothing about this shop is passed to
                // it.
                Intent intent = new Intent(ShopStoreInfoActivity.this, MapActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_phone:
                showDialogCallPhone();
                break;
        }

    }

    private void showDialogCallPhone() {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        // The sign-out dialog layout is reused here, and its two buttons are relabelled as cancel
        // and dial.
        View view = getLayoutInflater().inflate(R.layout.user_logout_dialog_layout, null);
        final String phone = tvPhoneInfo.getText().toString().trim();
        TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
        mChinaMsg.setText(phone + "\n确定拨打吗？");
        Button mBtnCancle = (Button) view.findViewById(R.id.mBtnCancle);
        mBtnCancle.setText("取消");
        mBtnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button mBtnCallPhone = (Button) view.findViewById(R.id.mBtnLogout);
        mBtnCallPhone.setText("拨打");
        mBtnCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                // The resolveActivity check skips the launch when no app can handle the dial
                // intent, which would otherwise throw ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

    }
}
