/*
 * Shows the order-confirmation screen for one product and sends the purchase. onCreate binds the
 * views, then reads the product, seller id and optional style from the launching Intent. It also
 * starts two asynchronous requests: one for the user's address list and one for their credit
 * balance. The address fields that showAddress stores, either from the first listed address or
 * from a picker result, are later used by doSubmitOrder. The quantity shown in mTvNumber is the
 * single source for both the recalculated totals and the quantity sent to the server.
 */
package gc.meidui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.adapter.ConfirmOrderAdapter;
import gc.meidui.entity.Address;
import gc.meidui.entity.ProductDetail;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.service.ResolveService;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.PriceCalculate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfirmOrderActivity extends BaseActivity implements ConfirmOrderAdapter.ConfirmOrderInterface,View.OnClickListener {

    private ImageView mIvProductPic;
    private ImageView mBtnReduce;
    private ImageView mBtnAdd;
    private TextView mTvName;
    private TextView mTvIntroduce;
    private TextView mTvNumber;
    private TextView itTvProductPriceScore;
    private TextView logisticFee;
    private TextView mTvConfirmOrderNumber;
    private TextView mTvConfirmOrderCountPrice;
    private TextView mTvConfirmOrderCountScore;
    private TextView mEtConfirmOrderBuyerMessage;
    private ProductOrderBean product;

    private TextView mTvShipper;
    private TextView mTvShipperPhoneNumber;
    private TextView mTvShipperAdr;

    /**
     * Style chosen on the previous screen, or null when none was passed; when set, its price and
     * credits replace the product's in the per-unit and total displays.
     */
    private ProductDetail.StylesBean.MatrixBean matrixSelect;

    private String shopid;
    /**
     * Product-based price total for the current quantity, rewritten by every updateUI call even
     * when a style is selected.
     */
    private double price = 0d;
    private double score = 0d;

    private TextView mTvCountScore;
    /**
     * User's credit balance as returned by /credit/querycredit; stays 0 until that request
     * succeeds.
     */
    private double credit = 0d;

    private RelativeLayout mRlHaveAdr;
    private RelativeLayout mRNoAddr;
    /**
     * Receiver and region fields filled by showAddress; the region fields hold ids, not names, and
     * feed the order request.
     */
    private  String province;
    private String city;
    private String area;
    private String addr;
    private String phone;
    private String receiver;

    private  Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ((TextView) $(R.id.mTvTitleBar)).setText("确认订单");
        // Views must be bound before initData, because initData writes into them straight away.
        initView();
        ((ScrollView) $(R.id.mScrollView)).smoothScrollTo(0, 20);
        initData();
    }

    private void initView() {
        btnSubmit=(Button)findViewById(R.id.mBtnSubmitOrder);
        mRlHaveAdr = (RelativeLayout) $(R.id.mRlHaveAdr);
        mRNoAddr = (RelativeLayout) $(R.id.mRNoAddr);
        mTvShipper = (TextView) $(R.id.mTvShipper);
        mTvShipperPhoneNumber = (TextView) $(R.id.mTvShipperPhoneNumber);
        mTvShipperAdr = (TextView) $(R.id.mTvShipperAdr);
        mTvConfirmOrderNumber = (TextView) $(R.id.mTvConfirmOrderNumber);
        mTvConfirmOrderCountPrice = (TextView) $(R.id.mTvConfirmOrderCountPrice);
        mTvConfirmOrderCountScore = (TextView) $(R.id.mTvConfirmOrderCountScore);
        mTvCountScore = (TextView) $(R.id.mTvCountScore);
        logisticFee = (TextView) $(R.id.logisticFee);
        mIvProductPic = (ImageView) $(R.id.mIvProductPic);
        mBtnReduce = (ImageView) $(R.id.mBtnReduce);
        mBtnAdd = (ImageView) $(R.id.mBtnAdd);
        mTvName = (TextView) $(R.id.mTvName);
        mTvIntroduce = (TextView) $(R.id.mTvIntroduce);
        mTvNumber = (TextView) $(R.id.mTvNumber);
        itTvProductPriceScore = (TextView) $(R.id.itTvProductPriceScore);
        mEtConfirmOrderBuyerMessage = (TextView) $(R.id.mEtConfirmOrderBuyerMessage);
        mIvProductPic.setOnClickListener(this);
        mTvName.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnReduce.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without the "sellerid" key nothing is filled in; when the key is present, "product" must
        // be present too, because it is dereferenced at once.
        if (bundle != null && bundle.containsKey("sellerid")) {
            shopid = bundle.getString("sellerid");
            product=(ProductOrderBean) bundle.getSerializable("product");
               matrixSelect = (ProductDetail.StylesBean.MatrixBean) bundle.getSerializable("MatrixBean");
            Picasso.with(this).load(product.getImage()).tag(this).into(mIvProductPic);
            mTvName.setText(product.getName());
            mTvNumber.setText(""+product.getQuantity());
            // Builds the variant label: color "Red" with size "L" gives "Red+L", only "L" gives
            // "L", only "Red" gives "Red+", and neither falls back to the default label.
            String colorSize = TextUtils.isEmpty(product.getColor()) ? "" : product.getColor();
            if (!TextUtils.isEmpty(colorSize)) {
                colorSize = colorSize + "+";
            }

            if (!TextUtils.isEmpty(product.getSize())) {
                colorSize = colorSize + product.getSize();
            }

            if (TextUtils.isEmpty(colorSize)) {
                mTvIntroduce.setText("默认类型");
            } else{
                mTvIntroduce.setText(colorSize);
            }

            // A selected style shows its own price as a double; otherwise the product price is
            // shown as a double too, so 12.9 is shown as 12.9, and the score is cast to int.
            if(matrixSelect!=null){
                int score=matrixSelect.getCredits();
                double price=   matrixSelect.getPrice();
                itTvProductPriceScore.setText("积分"+score+"+￥"+price);
            }else{
                int score= (int) product.getScore();
                double price=   product.getPrice();
                itTvProductPriceScore.setText("积分"+score+"+￥"+price);
            }
            // Runs only after product is set, since the totals and freight are read from it.
            initBottom(product);
        }
    }

    private void initBottom(ProductOrderBean product) {
        int total = 1;
        mTvConfirmOrderNumber.setText("共" + total + "件商品");
        // Freight is cast to int for display, so 8.5 shows as 8.
        int freight = (int) product.getFreight();
        logisticFee.setText(""+freight);
        // Starts from the quantity passed in with the product; later changes come from the +/-
        // buttons.
        updateUI(product.getQuantity());
        loadAddress();
        loadCredits();
    }

    private void loadCredits() {
        String userId = CommonUtil.getUserId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        HttpService.postJson(getSupportFragmentManager(), "/credit/querycredit", params, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result) {

                if (result.isSuccess()) {
                    // Read as a float and widened to double; on failure the field and label keep
                    // their previous values and no error is shown.
                    credit = result.getJsonContent().getFloatValue("credits");
                    mTvCountScore.setText(""+credit);
                }
            }
        });
    }

    private void loadAddress() {
        String userid = CommonUtil.getUserId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);

        HttpService.postJson(getSupportFragmentManager(), "/address/list", params, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result) {

                if (result.isSuccess()) {

                    List<Address> datas = ResolveService.resolveAddrssList(result.getJsonContent());

                    // Only the first address in the list is used; an empty or null list shows the
                    // "no address" panel instead.
                    if (datas != null && datas.size() > 0) {
                        mRlHaveAdr.setVisibility(View.VISIBLE);
                        mRNoAddr.setVisibility(View.GONE);
                        showAddress(datas.get(0));

                    } else {
                        mRlHaveAdr.setVisibility(View.GONE);
                        mRNoAddr.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a failed request the panels keep their layout defaults, so neither branch
                    // of the visibility switch runs.
                    showToastError(result.getErrorMsg());
                }
            }
        });
    }

    /**
     * Keeps the ids and contact fields for doSubmitOrder, while the label joins the readable
     * province, city and county names with the street text.
     */
    private void showAddress(Address address) {
        province = address.getProvinceId();
        city = address.getCityId();
        area = address.getCountyId();
        addr = address.getAddress();
        phone = address.getPhone();
        receiver = address.getReceiver();

        mTvShipper.setText(address.getReceiver());
        mTvShipperPhoneNumber.setText(address.getPhone());
        mTvShipperAdr.setText(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());

    }

    public void doSelectAdr(View view) {
        // Request code 9 is matched in onActivityResult to take the picked address.
        readyGoForResult( ManagementShipAddrActivity.class, 9);

    }

    public void addAddAdr(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "添加新地址");
        bundle.putInt("cd", 1003);
        // Request code 1003 is matched in onActivityResult, which also reveals the address panel,
        // because the "no address" panel may be showing.
        readyGoForResult(AddNewAddressActivity.class, 1003, bundle);
    }

    public void doSubmitOrder() {
        String shiper= mTvShipper.getText().toString().trim();
        // An empty receiver label means no address has been shown yet, so no request is sent.
        if("".equals(shiper)){
            showToastTip("请先填写收货地址");
        }else{

            String userId = CommonUtil.getUserId(this);
            Map<String, Object> params = new HashMap<>();
            params.put("productId", product.getProductid());
            params.put("color", product.getColor());
            params.put("size", product.getSize());
            // The quantity is sent as the text of mTvNumber, the same value updateUI last used.
            params.put("qty", mTvNumber.getText().toString());
            params.put("userId", userId);
            params.put("buyerName", receiver);
            params.put("phone", phone);
            params.put("provinceId", province);
            params.put("cityId", city);
            params.put("countyId", area);
            params.put("address", addr);
            params.put("remark", this.text(mEtConfirmOrderBuyerMessage));
            HttpService.postJson(getSupportFragmentManager(), "/order/buy", params, new HttpService.HttpCallBack() {

                @Override
                public void doAfter(RResult result) {

                    if (result.isSuccess()) {
                        Bundle bundle = new Bundle();
                        // The server's "result" string becomes the order number for the payment
                        // screen; finish() removes this screen so going back does not resubmit.
                        bundle.putString("orderno", result.getJsonContent().getString("result"));

                        Intent intent = new Intent(getApplicationContext(), PayWayActivity.class);
                        intent.putExtras(bundle);
                        ConfirmOrderActivity.this.startActivity(intent);
                        finish();
                    } else {
                        showToastError(result.getErrorMsg());
                    }
                }
            });
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers leave the current address untouched.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 9) {
                showAddress((Address) data.getSerializableExtra("address"));
            } else if (requestCode == 1003) {
                mRlHaveAdr.setVisibility(View.VISIBLE);
                mRNoAddr.setVisibility(View.GONE);
                showAddress((Address) data.getSerializableExtra("address"));
            }
        }
    }

    @Override
    public void callPhone(String telNumber) {
        // Called through ConfirmOrderAdapter.ConfirmOrderInterface; an empty number only shows an
        // error toast.
        if (TextUtils.isEmpty(telNumber)) {
            showToastError("号码无效, 不能拨打");
        } else {
            final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
            View view = getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
            TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
            mChinaMsg.setText(telNumber);
            TextView mLetterMsg = (TextView) view.findViewById(R.id.mLetterMsg);
            mLetterMsg.setText("确定拨打吗？");

            Button noBtn = (Button) view.findViewById(R.id.noBtn);
            noBtn.setText("取消");
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
            yesBtn.setText("拨打");
            // Both buttons only dismiss the dialog.
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.setView(view, 0, 0, 0, 0);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();

            // Sizes the dialog from the screen width after show(); on a 1080-pixel display,
            // mWidth/6 is 180 and mWidth/4 is 270.
            int mWidth = getWindowManager().getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            params.width = mWidth - (mWidth / 6);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            mDialog.getWindow().setLayout(mWidth - (mWidth / 4), WindowManager.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Parsed on every click, including picture and submit taps, so mTvNumber must always hold
        // an integer, or Integer.valueOf throws NumberFormatException.
        int val = Integer.valueOf(this.text(mTvNumber));

        switch (v.getId()) {
            case R.id.mIvProductPic:
            case R.id.mTvName: {
                Bundle bundle = new Bundle();
                bundle.putString("productid", product.getProductid());
                readyGo(ProductDetailInfoActivity.class, bundle);
            }
            break;

            case R.id.mBtnReduce: {
                --val;
                // Keeps the quantity at least 1: decrementing from 1 gives 0, which is reset to 1.
                if (val <= 0) {
                    val = 1;
                    mTvNumber.setText("" + val);
                } else {
                    mTvNumber.setText("" + val);
                }
                updateUI(val);
            }
            break;

            case R.id.mBtnAdd: {
                // There is no upper bound here; each tap adds one and refreshes the totals.
                ++val;
                mTvNumber.setText("" + val);

                updateUI(val);
            }
            break;

            case R.id.mBtnSubmitOrder:
                doSubmitOrder();

                break;
        }
    }

    /**
     * Recomputes the totals for a quantity. With a style selected, price is taken from
     * PriceCalculate.multiply and score is integer multiplication, so 3 units at 50 credits show
     * 150. Otherwise the product's price and score are multiplied as doubles.
     */
    private void updateUI(int quantity) {

        price = PriceCalculate.multiply(product.getPrice(), quantity);
        score = PriceCalculate.multiply(product.getScore(), quantity);
        //是否多种规格
        if (matrixSelect != null) {

            Double allPrice = PriceCalculate.multiply(matrixSelect.getPrice(), quantity);
            int allScore = quantity * matrixSelect.getCredits();

            mTvConfirmOrderCountPrice.setText(""+allPrice);
            mTvConfirmOrderCountScore.setText(""+allScore);

        } else {
            price = PriceCalculate.multiply(product.getPrice(), quantity);
            score = PriceCalculate.multiply(product.getScore(), quantity);
            mTvConfirmOrderCountPrice.setText(""+price);
            mTvConfirmOrderCountScore.setText(""+score);
        }
    }
}
