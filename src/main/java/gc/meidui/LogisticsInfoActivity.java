/*
 * Shows courier tracking for one order: onCreate binds the list adapter, reads the order from the
 * "orderInfo" extra and passes its id to loadData. loadData posts it to "/kuaidi/querynum". On
 * success the callback parses the "result" object into logisticesInfo, refills the list and then
 * calls initData to fill the header views. On failure it shows a toast and closes the page.
 * initData reads logisticesInfo, so it runs only from that success callback.
 */
package gc.meidui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import gc.meidui.adapter.LogiticesAdapter;
import gc.meidui.entity.LogisticesInfo;
import gc.meidui.entity.NewOrderListBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流信息页面
 */

public class LogisticsInfoActivity extends BaseActivity {

    private ImageView ivGoods;
    private TextView tvConpany;
    private TextView tvNumber;
    private TextView tvPhone;
    private TextView tvState;
    private ListView lvLogitices;

    private NewOrderListBean orderInfo;
    private LogiticesAdapter adapter;

    /**
     * Rows shown by the list; the network callback clears and refills this same list, then calls
     * notifyDataSetChanged.
     */
    private List<LogisticesInfo.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Null until a successful response; initData and the phone click listener both read it.
     */
    private LogisticesInfo logisticesInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logisticsinfo);
        initView();

        // 设置数据源
        adapter = new LogiticesAdapter(dataBeanList, this);
        lvLogitices.setAdapter(adapter);

        // 获取物流信息
        Intent it = getIntent();
        // With no intent or no "orderInfo" extra, no request is sent and the page stays empty.
        if (it != null) {
            orderInfo = (NewOrderListBean) it.getSerializableExtra("orderInfo");
            if (orderInfo != null) {
                loadData(orderInfo.getId());
            }
        }
    }

    /**
     * Precondition: logisticesInfo is set and the order has at least one item, because the picture
     * comes from the first item's display image.
     */
    private void initData(NewOrderListBean orderInfo) {
        Picasso.with(this)
                .load(orderInfo.getItems().get(0).getDisplayImageUrl())
                .into(ivGoods);

        // 物流公司
        tvConpany.setText("物流公司: " + logisticesInfo.getComName());

        // 运输状态
        if (logisticesInfo.getState() != null && !logisticesInfo.getState().isEmpty()) {
            // The state arrives as a numeric string, e.g. "3" maps to HAVE_RECEIVE; a value
            // outside 0 to 7 matches no case and leaves the state text as it was.
            int state = Integer.parseInt(logisticesInfo.getState());
            switch (state) {
                // 运输中
                case 0: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.ON_LOAD);
                    break;
                }
                //揽件
                case 1: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.EMBRACE_PARTS);
                    break;
                }
                // 有问题
                case 2: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.HAVE_PROBLEM);
                    break;
                }
                // 已收货
                case 3: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.HAVE_RECEIVE);
                    break;
                }
                // 退货签收
                case 4: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.BACK_SIGN);
                    break;
                }
                // 在派件
                case 5: {
                    tvState.setText("运输状态: " + LogisticesInfo.State.SEND_CITY);
                    break;
                }
                // 退签
                case 6: {
                    tvState.setText("运输状态" + LogisticesInfo.State.BACK);
                    break;
                }
                // 订单退货
                case 7: {
                    tvState.setText("运输状态" + LogisticesInfo.State.SINGLE_RETURN);
                    break;
                }
            }
        }

        // 电话
        if (logisticesInfo.getTel() != null && !logisticesInfo.getTel().isEmpty()) {
            tvPhone.setText("官方电话: " + logisticesInfo.getTel());
        } else {
            // Without a number the label still appears, just with nothing after the colon.
            tvPhone.setText("官方电话: ");
        }
        // 单号
        tvNumber.setText("订单编号: " + logisticesInfo.getNu());

        // 拨打电话
        if (logisticesInfo.getTel() != null && !logisticesInfo.getTel().isEmpty()) {
            // The call handler is attached only when a number exists, so an empty phone label does
            // nothing when tapped.
            tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentPhone = new
                            Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + logisticesInfo.getTel()));
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission at runtime;
                    // when it is not granted the tap does nothing, since no permission request is
                    // made here.
                    if (ActivityCompat.checkSelfPermission(LogisticsInfoActivity.this,
                            Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED) {

                        startActivity(intentPhone);
                    }
                }
            });
        }
    }

    private void initView() {
        ((TextView) $(R.id.mTvTitleBar)).setText("物流信息");
        ivGoods = (ImageView) findViewById(R.id.iv_goods);
        tvConpany = (TextView) findViewById(R.id.tv_company);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvState = (TextView) findViewById(R.id.tv_state);

        lvLogitices = (ListView) findViewById(R.id.lv_logitices);
    }

    /**
     * Posts the order id and handles the reply in the callback passed to HttpService; the fragment
     * manager is handed over along with the request.
     */
    private void loadData(final String orderId) {
        Map<String, Object> params = new HashMap();
        params.put("orderId", orderId);
        HttpService.postJson(getSupportFragmentManager(), "/kuaidi/querynum", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()){
                    Log.i("logisticesInfo", result.getJsonContent().getJSONObject("result")+"============================================");
                    // The "result" object is turned back into JSON text and parsed by fastjson
                    // into LogisticesInfo, whose fields back both the list rows and the header.
                    logisticesInfo = JSON.parseObject(result.getJsonContent().getJSONObject("result").toJSONString(), LogisticesInfo.class);

                    // The header fill below comes after the list refresh and depends on
                    // logisticesInfo having just been assigned.
                    if (logisticesInfo != null) {

                        List<LogisticesInfo.DataBean> dataBeen = logisticesInfo.getData();
                        // Clearing first replaces rows from any earlier load instead of appending
                        // to them.
                        dataBeanList.clear();
                        dataBeanList.addAll(dataBeen);
                        adapter.notifyDataSetChanged();

                        // 给视图设置数据
                        initData(orderInfo);
                    }
                } else {
                    showToastError("获取物流信息失败!");
                    // A failed query closes the page, so the user never sees empty tracking views.
                    finish();
                }
            }
        });
    }
}
