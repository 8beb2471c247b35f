/*
 * Shows the signed-in user's cart from the server as a flat list, lets the user tick rows, asks
 * the server for the ticked total and passes the ticked rows to order confirmation. Each onStart
 * clears shopList and, when logged in, reloads it from /shoppingcart/search. Row changes reported
 * by ShopCarAdapter reach countMoney, which brings the select-all box in line and posts the ticked
 * ids to /shoppingcart/calculate. A user tap on select-all ticks or unticks every row. The
 * skipCheckedChange flag is shared between code that sets the box and onCheckedChanged, so that
 * only user taps reach the rows.
 */
package gc.meidui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gc.meidui.LoginActivity;
import gc.meidui.MeiduiAppManage;
import gc.meidui.NewConfirmOrderActivity;
import gc.meidui.R;
import gc.meidui.adapter.ShopCarAdapter;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.entity.ShopCarBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.SlideListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车Fragment
 */
public class ShopCarTwoFragment extends BaseFragment  implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = ShopCarTwoFragment.class.getSimpleName();
    private static ShopCarTwoFragment mShopCarTwoFragmentInstance;
    /**
     * 复选框(全选)
     */
    private CheckBox mCheckBox;
    /**
     * 初始化ListView
     */
    private SlideListView mLvShopCar;
    /**
     * 合计价格
     */
    private TextView mTvShowProductPriceScore;
    /**
     * 商品提交订单
     */
    private Button mSubmit;
    /**
     * 购物车中暂无商品
     */
    private LinearLayout mLShopCarNoProduct;
    /**
     * 购物车中有商品时显示
     */
    private RelativeLayout mRHaveCar;
    private RelativeLayout relativeLayout;
    /**
     * isEdit is true after a tap has called scrollLeft and the label reads 取消, and false after
     * slideBack.
     */
    private boolean isEdit;
    private TextView tvEdit;
    /**
     * 列表数据源
     */
    private ShopCarAdapter mShopCarAdapter;
    /**
     * 购物车商品列表
     */
    private List<ShopCarBean> shopList = new ArrayList<>();

    /**
     * Code raises this flag just before it changes mCheckBox itself. onCheckedChanged then clears
     * it and returns, so the rows keep their own ticks.
     */
    private boolean skipCheckedChange=false;


    //单例模式
    public static ShopCarTwoFragment getInstance() {
        // Created on first call and reused afterwards, so shopList and the select-all flag
        // outlive any one view; initView resets the edit flag.
        if (mShopCarTwoFragmentInstance == null) {
            mShopCarTwoFragmentInstance = new ShopCarTwoFragment();
        }
        return mShopCarTwoFragmentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 1.加载UI
        View view = inflater.inflate(R.layout.fragment_shopcar_two_layout, container,
                false);
        // 2.初始化View
        initView(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onStart follows onCreateView, so mShopCarAdapter exists here. Old items are cleared on every
     * start, with the select-all box and the total; when logged out, the list stays empty.
     */
    @Override
    public void onStart() {
        super.onStart();
        shopList.clear();
        mShopCarAdapter.notifyDataSetChanged();
        // skipCheckedChange is set only when the box really changes, as in countMoney.
        if (mCheckBox.isChecked()) {
            skipCheckedChange = true;
            mCheckBox.setChecked(false);
        }
        // The total is reset locally without a server call, since the clear above leaves nothing
        // ticked.
        mTvShowProductPriceScore.setText("积分0+￥0");



        // Logged-out users get no request, and shopList stays empty until a reply arrives.
        if(MeiduiAppManage.isLogined()){
            // 获取商品
            initData();
        }




    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {

        mTvShowProductPriceScore = (TextView) view.findViewById(R.id.mTvShowProductPriceScore);
        mCheckBox = (CheckBox) view.findViewById(R.id.mCbAllChoose);
        mSubmit = (Button) view.findViewById(R.id.mBtnSettlement);
        mRHaveCar = (RelativeLayout) view.findViewById(R.id.mRHaveCar);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.mR2);
        tvEdit = (TextView) view.findViewById(R.id.tv_edit);
        // A new view shows "编辑" with its rows closed, so the reused instance leaves edit mode.
        isEdit = false;
        // Each tap flips isEdit, so the label always names the action the next tap will take.
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isEdit){
                    mLvShopCar.scrollLeft();
                    tvEdit.setText("取消");
                }else{
                    mLvShopCar.slideBack();
                    tvEdit.setText("编辑");
                }
                isEdit =!isEdit;
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a login, the tap opens LoginActivity with the extra tp set to 1 and
                // builds no order.
                if(!MeiduiAppManage.isLogined()){
                    Bundle bd=new Bundle();
                    bd.putInt("tp",1);
                    readyGo(LoginActivity.class,bd);
                }else{
                    // Each ticked row becomes one ProductOrderBean carrying its product id,
                    // colour, size, credit price, price, quantity, name, cart id and logo;
                    // unticked rows are left out.
                    ArrayList<ProductOrderBean> products=new ArrayList<>();

                    for(ShopCarBean shopCarBean:shopList){
                        if(shopCarBean.isChecked()){
                            ProductOrderBean orderBean=new ProductOrderBean();
                            orderBean.setProductid(shopCarBean.getProductId());
                            orderBean.setColor(shopCarBean.getColor());
                            orderBean.setSize(shopCarBean.getSize());
                            orderBean.setScore(shopCarBean.getCreditPrice());
                            orderBean.setPrice(shopCarBean.getPrice());
                            orderBean.setQuantity(shopCarBean.getNum());
                            orderBean.setName(shopCarBean.getProductName());
                            orderBean.setCarid(shopCarBean.getId());
                            orderBean.setImage(shopCarBean.getProductLogo());
                            products.add(orderBean);
                        }
                    }
                    // The list goes into the Intent as a Serializable extra named products, which
                    // is the key NewConfirmOrderActivity reads; with nothing ticked, no activity
                    // starts.
                    if(products.size()>0){

                        Bundle bundle=new Bundle();
                        bundle.putSerializable("products",products);
                        Intent intent=new Intent(getActivity(), NewConfirmOrderActivity.class);
                       intent.putExtras(bundle);
                        startActivity(intent);


                    }else
                    {
                        showToastTip("请先选择要购买的商品！");
                    }
                }


            }

        });
        // 监听复选框
        mCheckBox.setOnCheckedChangeListener(this);

        // The adapter gets the list view and reports row changes through OnShopChangeListener, and
        // each report calls countMoney with the row position.
        mLvShopCar = (SlideListView) view.findViewById(R.id.mLvShopCar);
        mShopCarAdapter = new ShopCarAdapter(getActivity(), mLvShopCar);
        mShopCarAdapter.setonShopChangeListener(new ShopCarAdapter.OnShopChangeListener() {
            @Override
            public void onChange(int position) {
                countMoney(position);
            }
        });
        mLvShopCar.setAdapter(mShopCarAdapter);
        mLvShopCar.initSlideMode(SlideListView.MOD_RIGHT);

        //设置购物车无数据的情况
        mLShopCarNoProduct = (LinearLayout) view.findViewById(R.id.mLShopCarNoProduct);
        // setEmptyView makes the list show mLShopCarNoProduct whenever the adapter holds no rows.
        mLvShopCar.setEmptyView(mLShopCarNoProduct);
    }

    //计算选中商品的合计
    private void countMoney(int position) {
        // Collects the ids of ticked rows and, for calls caused by a row change, brings select-all
        // in line; the total itself comes from the server.
        Map<String, Object> params = new HashMap<>();
        params.put("userId",CommonUtil.getUserId(getContext()));

        List<String> list=new ArrayList<>();
        // isAllCheck starts true and turns false at the first unticked row, so an empty list
        // counts as all ticked.
        boolean isAllCheck=true;
        for(ShopCarBean shopCarBean: shopList){
            if(shopCarBean.isChecked()){
                list.add(shopCarBean.getId());
            }else {
                isAllCheck=false;
            }
        }
        // A negative position marks a call from onCheckedChanged, where the box already holds the
        // state that caused the call, so only row changes adjust the box.
        if(position>=0) {
            if (isAllCheck) {
                // skipCheckedChange is set only when the box will really change state. setChecked with
                // the same state fires no listener, so a flag set then would swallow the user's
                // next real tap.
                if (!mCheckBox.isChecked()){
                    skipCheckedChange=true;
                    mCheckBox.setChecked(true);
                }
            } else {
                if (mCheckBox.isChecked()){
                    skipCheckedChange=true;
                    mCheckBox.setChecked(false);
                }
            }
        }
        // The ids list is sent even when it is empty.
        params.put("ids",list);

        // The request shows no dialog, and its reply only updates the total text, because the
        // ticks were already set locally.
        HttpService.postJsonNoDialog(getFragmentManager(), "/shoppingcart/calculate",
                params, new HttpService.HttpCallBack() {

                    @Override
                    public void doAfter(RResult result) {
                        // 判断是否成功
                        if (result.isSuccess()) {
                            JSONObject jsonObject = result.getJsonContent().getJSONObject("result");
                            int freight = jsonObject.getIntValue("freight");
                            Double totle = jsonObject.getDouble("total");
                            // Freight is subtracted from the server total before display: a total
                            // of 105.5 with freight 5 shows ￥100.5, after the credit total as the
                            // server sent it.
                            totle = totle - freight;
                            String priceScore="积分" + jsonObject.getString("creditTotal")
                                    + "+￥" + totle;
                            mTvShowProductPriceScore.setText(priceScore);

                        } else {
                            //获取信息失败
                            showToastError(result.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Asks the server for the user's cart; a non-empty reply replaces shopList and is handed to
     * the adapter through addShopCar.
     */
    private void initData() {

        Map<String, Object> mParams = new HashMap<>();
        mParams.put("userId", CommonUtil.getUserId(getContext()));


        HttpService.postJson(getActivity().getSupportFragmentManager(), "/shoppingcart/search", mParams, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                // 判断是否成功
                if (result.isSuccess()) {
                    JSONArray array = result.getJsonContent().getJSONArray("result");
                    // A missing or empty result array shows the empty layout and hides mRHaveCar,
                    // and shopList stays as onStart left it.
                    if (array != null && array.size() > 0) {
                        mLShopCarNoProduct.setVisibility(View.GONE);
                        mRHaveCar.setVisibility(View.VISIBLE);
                        List<ShopCarBean> shopCarBeen = JSON.parseArray(array.toString(), ShopCarBean.class);
                        // shopList is cleared again before addAll, so a reply never appends to
                        // rows already shown.
                        shopList.clear();
                        shopList.addAll(shopCarBeen);
                        mShopCarAdapter.addShopCar(shopList);
                        mShopCarAdapter.notifyDataSetChanged();
                    } else {

                        mLShopCarNoProduct.setVisibility(View.VISIBLE);
                        mRHaveCar.setVisibility(View.GONE);
                    }
                } else {
                    showToastTip(result.getErrorMsg());
                }
            }
        });
    }


    /**
     * 全选与反选
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change made by code is consumed here: the flag is cleared and no row is touched, so
        // the next user tap is handled normally.
        if(skipCheckedChange){
            skipCheckedChange=false;
            return;
        }

        // A user tap sets every row to the box's state.
        for (ShopCarBean shopCarBean : shopList) {
            shopCarBean.setChecked(isChecked);
        }

        mShopCarAdapter.notifyDataSetChanged();
        // Ticking all asks the server for the total with position -1, so countMoney leaves the box
        // alone; unticking all shows zero without a request.
        if (isChecked) {
            countMoney(-1);
        } else {
            mTvShowProductPriceScore.setText("积分0+￥0");
        }

    }


}
