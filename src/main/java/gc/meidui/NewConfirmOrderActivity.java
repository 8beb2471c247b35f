/*
 * Confirms a cart checkout. It receives the chosen products as a serialized list, shows them, and
 * starts three separate requests: one for the price totals, one for the user's credit balance and
 * one for the first saved address. Their callbacks fill shared fields (credit, score, and province
 * with the other address parts), which submitOrder reads later. initData also collects the cart
 * ids, the quantities and the largest single quantity. Pressing submit first fetches the server's
 * max_order limit. Only when max is within that limit does submitOrder check the address and
 * credit, post /order/create and move on to payment with the returned order number.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gc.meidui.adapter.NewConfirmOrderAdapter;
import gc.meidui.entity.Address;
import gc.meidui.entity.MaxOrder;
import gc.meidui.entity.OrderListDataBean;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.service.ResolveService;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.PriceCalculate;
import gc.meidui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确定订单界面
 */
public class NewConfirmOrderActivity extends BaseActivity{

    private MyListView mConfirmMyOrderListView;
    private RelativeLayout mRlHaveAdr,mRNoAddr;
    private TextView mTvShipper;//收货人Tv
    private TextView mTvShipperPhoneNumber;//收货人电话Tv
    private TextView mTvShipperAdr;//收货地址Tv
    private TextView mTvConfirmOrderNumber;//共几件商品Tv
    private TextView mTvConfirmOrderCountPrice,mTvConfirmOrderCountScore;//商品合计金额，商品合计使用积分
    private TextView mTvCountScore;
    private EditText mEtConfirmOrderBuyerMessage;//买家留言
    private Button mBtnSubmitOrder;//提交订单按钮
    private TextView mTvTransportFee;//运费

    private List<OrderListDataBean> mOrderListDataBeenList;
    private NewConfirmOrderAdapter orderAdapter;

    // 收货地址信息
    private String province;
    private String city;
    private String area;
    private String addr;
    private String phone;
    private String receiver;

    //dashbaord显示的积分
    private int credit,score;
    /**
     * qty and carIds are parallel lists in cart order. They are filled once in initData and sent
     * as quantity and pid when the order is created.
     */
    private List<Integer> qty = new ArrayList<Integer>();
    private List<String> carIds = new ArrayList<String>();
    /**
     * max is the largest quantity on any single product line, not the total. Example: lines with
     * quantities 2 and 5 give max 5.
     */
    private int max;
    private String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_confirm_order);
        TextView mTvTitleBar = $(R.id.mTvTitleBar);
        mTvTitleBar.setText("确认订单");
        initView();
        ScrollView scrollView = $(R.id.mScrollView);
        scrollView.smoothScrollTo(0, 20);
        // 解决ScrollView嵌套MyListView时滑动不流畅现象
        mConfirmMyOrderListView.setFocusable(false);
        initData();
    }

    private void initView(){

        mConfirmMyOrderListView = $(R.id.mConfirmMyOrderListView);
        mRlHaveAdr = $(R.id.mRlHaveAdr);
        mRNoAddr = $(R.id.mRNoAddr);
        mTvShipper = $(R.id.mTvShipper);
        mTvShipperPhoneNumber = $(R.id.mTvShipperPhoneNumber);
        mTvShipperAdr = $(R.id.mTvShipperAdr);
        mTvConfirmOrderNumber = $(R.id.mTvConfirmOrderNumber);
        mTvConfirmOrderCountPrice = $(R.id.mTvConfirmOrderCountPrice);
        mTvConfirmOrderCountScore = $(R.id.mTvConfirmOrderCountScore);
        mTvCountScore = $(R.id.mTvCountScore);
        mEtConfirmOrderBuyerMessage = $(R.id.mEtConfirmOrderBuyerMessage);
        mBtnSubmitOrder = $(R.id.mBtnSubmitOrder);
        mTvTransportFee = $(R.id.mTvTransportFee);

        // The adapter starts with null data. initData replaces it with the products from the
        // intent, so getDatas is only meaningful after that.
        orderAdapter = new NewConfirmOrderAdapter(this,null);
        mConfirmMyOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Rows are ProductOrderBean items, so a tap opens the product detail page for that
               // row's product id.
               ProductOrderBean product = (ProductOrderBean) orderAdapter.getItem(position);
                Intent intent = new Intent(NewConfirmOrderActivity.this,ProductDetailInfoActivity.class);
                intent.putExtra("productid", product.getProductid());
                startActivity(intent);
            }
        });

        mBtnSubmitOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交订单时，先检查最大订单数是否超出;
                checkMaxOrder();
            }
        });
    }

    /**
     * Asks /config/get for the max_order setting and gates submission on it. If max is greater
     * than the parsed value, a toast shows the limit; otherwise submitOrder runs. Example:
     * quantities 2 and 5 with a limit of 3 give 5 > 3, so the order is blocked; with a limit of 5
     * it goes through. A null parse result does nothing. A non-numeric value makes
     * Integer.parseInt throw inside the callback.
     */
    private void checkMaxOrder(){
        Map<String,Object> maps = new HashMap<String,Object>();
        maps.put("id", "max_order");
        HttpService.postJson(getSupportFragmentManager(), "/config/get", maps, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if(result.isSuccess()){
                    MaxOrder maxOrder = JSON.parseObject(result.getJsonContent().getJSONObject("result").toString(),
                            MaxOrder.class);
                    if(maxOrder!=null){
                        int maxqty = Integer.parseInt(maxOrder.getValue());
                        if(max>maxqty){
                            showToastTip(getResources().getString(R.string.max_order_number)+maxqty);
                        }
                        else {
                            submitOrder();
                        }
                    }
                }
                else{
                    showToastError(result.getErrorMsg());
                }
            }
        });

    }

    /**
     * Checks two things before posting. A missing province means no address was loaded or picked.
     * A negative score minus credit means the balance does not cover the credits this order uses.
     * Example: score 80 and credit 100 give -20, so the order is blocked. Both values stay 0 until
     * their requests return.
     */
    private void submitOrder(){

        if(TextUtils.isEmpty(province)){
            showToastTip("请选择收货地址");
        }
        else if(score-credit < 0){
            showToastTip("您的积分余额不足，请先充值");
        }
        else{
            Map<String,Object> params = new HashMap<String,Object>();
            // pid carries cart ids, not product ids, and each one pairs by position with the same
            // index in quantity.
            params.put("pid",carIds);
            params.put("quantity",qty);
            params.put("userId", CommonUtil.getUserId(getApplicationContext()));
            params.put("province",province);
            params.put("city",city);
            params.put("area",area);
            params.put("receiving","快递上门");
            params.put("custom",receiver);
            params.put("phone",phone);
            params.put("addr",addr);
            params.put("remark",text(mEtConfirmOrderBuyerMessage));
            // Freight is sent as the text in the fee label, which loadMoney sets from the server's
            // freight value. Until that request returns, the label holds its layout text.
            params.put("freight",text(mTvTransportFee));
            params.put("fromCart",1);
            HttpService.postJson(getSupportFragmentManager(), "/order/create", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if(result.isSuccess()){

                        Bundle bundle = new Bundle();
                        // The order number is read as a string from the result field and passed to
                        // PayWayActivity under "orderno".
                        bundle.putString("orderno", result.getJsonContent().getString("result"));

                        Intent intent = new Intent(NewConfirmOrderActivity.this.getApplicationContext(),PayWayActivity.class);
                        intent.putExtras(bundle);
                        NewConfirmOrderActivity.this.startActivity(intent);

                    }
                    else {
                        showToastError(result.getErrorMsg());
                    }
                }
            });
        }

    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        // Without a products extra there is nothing to confirm, so the screen finishes and returns
        // before touching carIds.
        if(bundle != null && bundle.containsKey("products")){
            // The extra must be a serialized ArrayList of ProductOrderBean. The loaders start
            // right after setDatas because loadMoney reads the adapter's data.
            List<ProductOrderBean> products = (ArrayList<ProductOrderBean>) bundle.getSerializable("products");
            orderAdapter.setDatas(products);
            mConfirmMyOrderListView.setAdapter(orderAdapter);
            orderAdapter.notifyDataSetChanged();
            loadMoney();
            loadCredits();
            loadAddress();
        }
        else{
            finish();
            return;
        }
        // 下单数量，setadapter之后carids之前
        List<ProductOrderBean> products = orderAdapter.getDatas();
        for(ProductOrderBean product : products){
            carIds.add(product.getCarid());
            qty.add(product.getQuantity());
            // 最大订单数量
            if(max<product.getQuantity()){
                max = product.getQuantity();
            }
        }
    }

    /**
     * 计算共多少钱,人民币和积分合计
     */
    private void loadMoney(){
        List<ProductOrderBean> datas = orderAdapter.getDatas();
        mTvConfirmOrderNumber.setText("共 " + datas.size() + " 件商品");

        if(datas!=null){
            List<String> list = new ArrayList<String>();
            for(ProductOrderBean data : datas){
                list.add(data.getCarid());
            }
            //Call API
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("userId",CommonUtil.getUserId(getApplicationContext()));
            params.put("ids",list);
            // Sends all cart ids to /shoppingcart/calculate, whose result object supplies total,
            // freight and creditTotal.
            HttpService.postJson(getSupportFragmentManager(),"/shoppingcart/calculate",params,new HttpService.HttpCallBack(){
                @Override
                public void doAfter(RResult result) {
                    if(result.isSuccess()){
                        JSONObject jsonObject=result.getJsonContent().getJSONObject("result");
                        // fastjson's getDouble returns a Double that is unboxed here, so a missing
                        // total throws. getDoubleValue returns 0 when freight is absent.
                        double total  = jsonObject.getDouble("total");
                        double freight=jsonObject.getDoubleValue("freight");
                        // The price label shows PriceCalculate.sub applied to total and freight,
                        // so the goods amount is displayed apart from the freight shown in its own
                        // label.
                        mTvConfirmOrderCountPrice.setText(PriceCalculate.sub(total, freight)+"");
                        // credit is the number of credits this order costs; submitOrder compares
                        // it with the balance in score.
                        credit=jsonObject.getIntValue("creditTotal");
                        mTvConfirmOrderCountScore.setText(credit+""); //使用的德积分
                        // The raw freight string goes into the fee label and is later posted back
                        // unchanged as freight.
                        mTvTransportFee.setText(jsonObject.getString("freight"));

                    }else{
                        showToastError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * 用dashboard显示的积分
     */
    private void loadCredits(){
        String userId=CommonUtil.getUserId(this);
        final Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId", userId);
        HttpService.postJson(getSupportFragmentManager(),"/credit/querycredit",params,new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if(result.isSuccess()){
                    // score is the user's credit balance, read from the top-level credits field.
                    // getIntValue gives 0 when that field is missing.
                    score=result.getJsonContent().getIntValue("credits");
                    mTvCountScore.setText(score+"");
                }
                else{
                    showToastError(result.getErrorMsg());
                }
            }
        });
    }
    /**
     * 请求地址列表并显示
     */
    private void loadAddress(){

        //call API
        String userid=CommonUtil.getUserId(this);
        Map<String,Object> params=new HashMap<String,Object>();
        params.put("userId", userid);
        HttpService.postJson(getSupportFragmentManager(), "/address/list", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if(result.isSuccess()){
                    // Only the first address is used as the default. An empty or null list shows
                    // the no-address panel and leaves province null, so submitOrder refuses to
                    // post.
                    List<Address> datas = ResolveService.resolveAddrssList(result.getJsonContent());
                    if(datas!=null && datas.size()>0){
                        mRlHaveAdr.setVisibility(View.VISIBLE);
                        mRNoAddr.setVisibility(View.GONE);
                        showAddress(datas.get(0));
                    }
                    else{
                        mRlHaveAdr.setVisibility(View.GONE);
                        mRNoAddr.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    showToastError(result.getErrorMsg());
                }
            }
        });

    }

    /**
     * 显示地址
     * @param address
     */
    private void showAddress(Address address){
        // Every part is copied into a field because submitOrder posts these fields, not the view
        // text. The displayed line joins the parts with no separators.
        province = address.getProvince();
        city = address.getCity();
        area = address.getCounty();
        addr = address.getAddress();
        phone = address.getPhone();
        receiver = address.getReceiver();

        mTvShipper.setText(address.getReceiver());
        mTvShipperPhoneNumber.setText(address.getPhone());
        mTvShipperAdr.setText(address.getProvince()+address.getCity()+address.getCounty()+address.getAddress());
    }

    /**
     * 跳转选择地址界面
     * @param view
     */
    public void doSelectAdr(View view){
        // onActivityResult matches request code 9 to take the address the user picked.
        readyGoForResult(ManagementShipAddrActivity.class, 9);
    }

    /**
     * 添加新地址
     * @param view
     */
    public void addAddAdr(View view){
        Bundle bundle = new Bundle();
        bundle.putString("title", "添加新地址");
        bundle.putInt("cd", 1003);
        // 1003 is used both as the request code and as the cd extra. The result branch for it also
        // switches the panels, because this path starts from the no-address state.
        readyGoForResult(AddNewAddressActivity.class, 1003, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancel keeps the current address. Both branches expect
        // an Address under the "address" extra.
        if (resultCode == RESULT_OK) {
            if(requestCode == 9){
                showAddress((Address)data.getSerializableExtra("address"));
            }
            else if (requestCode == 1003){
                mRlHaveAdr.setVisibility(View.VISIBLE);
                mRNoAddr.setVisibility(View.GONE);
                showAddress((Address)data.getSerializableExtra("address"));
            }

        }
    }
}
