/*
 * Shows one product, whose id comes from the "productid" intent extra. It fetches the product from
 * "/product/get", fills the banner, name, price, freight and an HTML detail page, and keeps the
 * result in productDetail for the click handlers. Pulling up for more adds large detail images,
 * reusing files cached on external storage. Scrolling fades the top bar in. The buy and cart
 * actions run through the productBuy callback, which is handed to the bottom popup.
 */
package gc.meidui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.LongImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import gc.meidui.entity.ProductDetail;
import gc.meidui.entity.ProductOrderBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.utils.ScrollUtils;
import gc.meidui.widget.BannerLayout;
import gc.meidui.widget.BottomPopupWindowBacks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The activity is its own click listener, refresh-layout delegate and scroll callback. addListener
 * registers all three after the views exist.
 */
public class ProductDetailInfoActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, ObservableScrollViewCallbacks {
    private static final String TAG = "vivi";
    private CheckBox iBtnCollectionPic; //收藏

    private BottomPopupWindowBacks bottomPopupWindow;
    private ObservableScrollView observableScrollView;
    private LinearLayout mLargeImageLay;
    /**
     * Downloaded detail images are saved here, and loadLargeImage reuses them on later views of
     * the product.
     */
    private String productid, imageSavePath = Environment.getExternalStorageDirectory() + "/meidui/images/";
    private BannerLayout mProductInfoBannerLayout;
    private TextView mTvShowProductName, mTvShowProductPriceScore, mTvShowProductFreight, mTvShowProductArgument;
    private WebView detailWebView;
    private RelativeLayout lyTop;
    /**
     * The scroll distance in pixels over which the top bar goes from transparent to fully opaque.
     * It is read from a 300dp dimension.
     */
    private int mParallaxImageHeight;
    /**
     * Stays null until the product request succeeds, so every reader outside showProduct checks it
     * first.
     */
    private ProductDetail productDetail;
    private BGARefreshLayout bgaRefreshLayout;
    private TextView tvMarkPrice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_info);
        mParallaxImageHeight = (int) getResources().getDimension(R.dimen.dp_300dp);
        productid = getIntent().getStringExtra("productid");
        initViewUI();
        initData();
        addListener();
    }

    private void initViewUI() {
        bgaRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_scrollview_refresh);
        tvMarkPrice = (TextView) findViewById(R.id.tv_markprice);
        // Only pull-up loading is enabled. Pulling up is what triggers the large detail images in
        // onBGARefreshLayoutBeginLoadingMore.
        bgaRefreshLayout.setPullDownRefreshEnable(false);
        bgaRefreshLayout.setIsShowLoadingMoreView(true);
        observableScrollView = findViewById(R.id.os);
        mTvShowProductName = $(R.id.mTvShowProductName);
        mTvShowProductPriceScore = $(R.id.mTvShowProductPriceScore);
        mTvShowProductFreight = $(R.id.mTvShowProductFreight);
        lyTop = findViewById(R.id.ly_top);
        mTvShowProductArgument = findViewById(R.id.mTvShowProductArgument);
        //商品图文详情
        detailWebView = $(R.id.detailWebView);
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setUseWideViewPort(true);//大视图模式
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        // Local files are blocked even though JavaScript is on, because the page mixes in
        // server-supplied HTML content.
        webSettings.setAllowFileAccess(false);// 禁止访问文件
        webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//设置webview推荐使用的窗口,使html界面自适应屏幕

        iBtnCollectionPic = (CheckBox) findViewById(R.id.iBtnCollectionPic);
        mProductInfoBannerLayout = (BannerLayout) findViewById(R.id.mProductInfoBannerLayout);
        // The banner is made square, with both sides set to windowWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(windowWidth, windowWidth);
        mProductInfoBannerLayout.setLayoutParams(params);
        mLargeImageLay = $(R.id.mLargeImageLay);
        bottomPopupWindow = new BottomPopupWindowBacks(this);
    }

    private void initData() {
        // The request body is just {"id": productid}. The callback below runs once the post
        // returns, and only a success result sets productDetail.
        Map<String, Object> params = new HashMap<>();
        params.put("id", productid);
        HttpService.postJson(getSupportFragmentManager(), "/product/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    JSONObject productInfo = result.getJsonContent().getJSONObject("result");
                    productDetail = JSON.parseObject(productInfo.toString(), ProductDetail.class);
                    String colors = productDetail.getStyles().getColors();
                    String sizes = productDetail.getStyles().getSizes();
                    Log.d(TAG, "doAfter: "+colors);
                    Log.d(TAG, "doAfter: "+sizes);
                    // The label depends on the styles. For example, a digits-only colors string
                    // with an empty sizes string shows "默认类型". Any other colors or sizes text
                    // shows "请选择商品套装", which is the case where the argument row opens the style
                    // popup.
                    if (TextUtils.isDigitsOnly(colors)&&TextUtils.isEmpty(sizes)) {
                        //没颜色和尺码默认一个商品
                        mTvShowProductArgument.setText("默认类型");
                    } else {
                        mTvShowProductArgument.setText("请选择商品套装");
                    }
                    showProduct();
                } else {
                    showToastError("获取商品信息失败");
                }
            }
        });
    }

    private void showProduct() {
        if (productDetail.getImageUrls().isEmpty() || productDetail.getImageUrls().size() == 0) {//url 为空
            List<String> imgs = new ArrayList<>();
            if (productDetail.getImageUrls().size() == 0) {
                imgs.add("");
            } else {
                for (int i = 0; i < productDetail.getImageUrls().size(); i++) {
                    String s = productDetail.getImageUrls().get(i);
                    String url = s.replace(".oss-", ".img-") + "@0o_0l_750w_50q.jpg";
                    imgs.add(url);
                }
            }
            mProductInfoBannerLayout.setViewUrls(imgs);
        } else {
            List<String> lsit = new ArrayList<>();
            for (int i = 0; i < productDetail.getImageUrls().size(); i++) {
                String s = productDetail.getImageUrls().get(i);
                String url = s.replace(".oss-", ".img-") + "@0o_0l_750w_50q.jpg";
                lsit.add(url);
            }
            mProductInfoBannerLayout.setViewUrls(lsit);
        }

        mTvShowProductName.setText(productDetail.getDisplayName());
        // Whole prices drop their decimal part. For example, 12.0 turns into the tail ".0" and is
        // shown as "12", while 12.5 has the tail ".5" and stays "12.5". The label then reads like
        // "积分30+￥12".
        Double price = productDetail.getPrice();
        String strPrice = String.valueOf(price);
        strPrice = strPrice.substring(strPrice.lastIndexOf("."));
        if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0")) {
            strPrice = String.valueOf(price);
            strPrice = strPrice.substring(0, strPrice.lastIndexOf("."));
        } else {
            strPrice = String.valueOf(price);
        }
        int creditPrice = productDetail.getCreditPrice();
        String priceScore = "积分" + creditPrice + "+￥" + strPrice;
        mTvShowProductPriceScore.setText(priceScore);
        String markPrice = getResources().getString(R.string.mark_price);
        // The market price goes into the mark_price string resource as its format argument.
        markPrice = String.format(markPrice, productDetail.getMarketPrice());
        tvMarkPrice.setText(markPrice);
        // The strike-through is added to the paint's existing flags.
        tvMarkPrice.getPaint().setFlags(tvMarkPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线 STRIKE_THRU_TEXT_FLAG
        mTvShowProductFreight.setText("" + productDetail.getFreight());
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<>();
        // The page is built as detail <img> tags first, in list order, then the product's own HTML
        // content, all inside one centred div.
        sb.append("<html><head><meta name=\"viewport\" content=\"width=100%,height=device-height;\" /></head><body style=\"text-align:center;margin:0px;\" bgcolor=\"#F2F6F8\"><div>");

        for (int i = 0; i < productDetail.getDetailImageUrls().size(); i++) {
            String newsUrl = productDetail.getDetailImageUrls().get(i);
            // Detail images use a different size suffix from the banner images. The same ".oss-" to
            // ".img-" swap applies.
            String s = newsUrl.replace(".oss-", ".img-") + "@4e_0o_0l_750h_250w_80q.jpg";
            list.add("<img src=\"" + s + "\" >");
        }
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            sb.append(s);
        }
        sb.append(productDetail.getContent());
        sb.append("</div></body></html>");
        Log.i("vivi", "showProduct: " + sb.toString());
        // An empty base URL is passed, so the image tags must carry absolute URLs, as the
        // rewritten ones do.
        detailWebView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", "");
    }

    /**
     * Adds one LongImageView per call to mLargeImageLay, so call order decides the order on
     * screen. The cache name is the URL's tail from the last "/". For example, ".../x/p.jpg" gives
     * "/p.jpg", which is appended to imageSavePath.
     */
    private void loadLargeImage(String s) {
        Log.e("url", s);
        final LargeImageView longImageView = new LongImageView(this);
        mLargeImageLay.addView(longImageView);
        File file = new File(imageSavePath + s.substring(s.lastIndexOf("/")));
        // A cached file is shown at once, without a network request.
        if (file.exists()) {
            longImageView.setImage(file.getPath());
        } else {
            // FileCallBack saves the download into imageSavePath under the same name checked
            // above, so the next visit finds it. The view is filled only when the download
            // finishes. On error the view stays empty and only a log line is written.
            OkHttpUtils.get().url(s).build().execute(new FileCallBack(imageSavePath, s.substring(s.lastIndexOf("/"))) {
                @Override
                public void onError(Call call, Exception e) {
                    Log.i("---->download error!", e.toString());
                }

                @Override
                public void onResponse(File response) {
                    longImageView.setImage(response.getPath());
                }

                @Override
                public void inProgress(float progress, long total) {

                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The toolbar colour is not part of the saved state, so it is re-derived from the restored
        // scroll position.
        super.onRestoreInstanceState(savedInstanceState);
        onScrollChanged(observableScrollView.getCurrentScrollY(), false, false);
    }

    private void addListener() {
        // The shopping-cart icon and share buttons work without product data. The other four
        // buttons need productDetail.
        $(R.id.iBtnShopCarPic).setOnClickListener(this);//go to shopping car
        $(R.id.iBtnSharePic).setOnClickListener(this);//product information share
        $(R.id.mLStore).setOnClickListener(this);//go to store
        $(R.id.mRShowArgument).setOnClickListener(this);//product argument dialog
        $(R.id.mLJoinShopCar).setOnClickListener(this);//add to shopping car
        $(R.id.mLNowBuy).setOnClickListener(this);//now buy product
        bgaRefreshLayout.setDelegate(this);
        observableScrollView.setScrollViewCallbacks(this);
    }

    /**
     * The cases that read productDetail do nothing until initData has succeeded.
     */
    @Override
    public void onClick(View v) {
        // This bundle carries extras for the store and cart-page cases only. The login cases build
        // their own bundle with "tp" set to 1.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mLStore:
                if (productDetail == null) break;
                bundle.putString("shopid", productDetail.getSupplierid());
                readyGo(SellerStoreActivity.class, bundle);
                break;
            case R.id.mRShowArgument:
                if (productDetail == null) break;
                String colors = productDetail.getStyles().getColors();
                String sizes = productDetail.getStyles().getSizes();
                // The popup opens only for a logged-in user whose product has styles to pick,
                // which is the non-default case from initData. A logged-out user is sent to login.
                // A logged-in user with a default-type product gets no action.
                if (MeiduiAppManage.isLogined()&&(!TextUtils.isDigitsOnly(colors)||!TextUtils.isEmpty(sizes))) {
                    bottomPopupWindow.showProductDetailPopupWindow(this, productDetail, productBuy, 0);
                }else if(!MeiduiAppManage.isLogined()){
                    Bundle bd=new Bundle();
                    bd.putInt("tp",1);
                    readyGo(LoginActivity.class,bd);
                }

                break;
            case R.id.iBtnSharePic:
                // Sharing always shows this failure toast, whatever the state.
                showToastTip("分享失败!");
                break;
            case R.id.iBtnShopCarPic:
                // Goes to the main index screen with "pg" set to 1.
                bundle.putInt("pg", 1);
                readyGo(MeiDuiMainIndexActivity.class, bundle);
                break;
            case R.id.mLJoinShopCar:
                if (productDetail == null) break;
                if (MeiduiAppManage.isLogined()) {
                    // Adding to the cart and buying now open the same popup with the same
                    // arguments as the argument row. The choice between add2Car and buyNow is left
                    // to the popup through productBuy.
                    bottomPopupWindow.showProductDetailPopupWindow(this, productDetail, productBuy, 0);
                } else {
                    Bundle bd=new Bundle();
                    bd.putInt("tp",1);
                    readyGo(LoginActivity.class,bd);
                }
                break;
            case R.id.mLNowBuy:
                if (productDetail == null) break;
                if (MeiduiAppManage.isLogined()) {
                    bottomPopupWindow.showProductDetailPopupWindow(this, productDetail, productBuy, 0);
                } else {
                    Bundle bd=new Bundle();
                    bd.putInt("tp",1);
                    readyGo(LoginActivity.class,bd);
                }

                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The detail images are added once, after the product request has succeeded. Nothing stays
        // loading (each image view fills itself), so it returns false and a later pull asks again.
        if (productDetail != null && mLargeImageLay.getChildCount() == 0) {
            // Each detail URL is passed raw, without the ".img-" rewrite, so these cache names
            // follow the original URLs.
            for (int i = 0; i < productDetail.getDetailImageUrls().size(); i++) {
                loadLargeImage(productDetail.getDetailImageUrls().get(i));
            }
        }
        return false;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The alpha scales linearly with the scroll position and is capped at 1. For example, with
        // a 900 px parallax height, a scrollY of 450 gives 0.5, and anything at or past 900 is
        // opaque.
        int baseColor = getResources().getColor(R.color.blue_bg);
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        // At scrollY 0 the bar is set to the system transparent colour rather than the base colour
        // at zero alpha.
        if (alpha == 0) {
            lyTop.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            lyTop.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * The contract between this screen and its bottom popup: the popup reports the chosen style,
     * quantity and matrix entry through one of these two methods.
     */
    public interface IProductBuy {
        void add2Car(String productid, String color, String size, String quantity, ProductDetail.StylesBean.MatrixBean matrixSelect);

        void buyNow(ProductDetail productDetail, String color, String size, String quantity, ProductDetail.StylesBean.MatrixBean matrixSelect);
    }

    /**
     * A single instance is shared by every popup opening. Its params map is reused, so each
     * add2Car call clears it before filling it.
     */
    private IProductBuy productBuy=new IProductBuy() {
        Map<String,Object> params=new HashMap<>();
        @Override
        public void add2Car(String productid, String color, String size, String quantity, ProductDetail.StylesBean.MatrixBean matrixSelect) {
            String userId = CommonUtil.getUserId(ProductDetailInfoActivity.this);
            params.clear();
            params.put("productId",productid);
            params.put("color",color);
            params.put("size",size);
            params.put("userId", userId);
            // The quantity comes as text and is converted here. A non-numeric value throws
            // NumberFormatException before any request is sent.
            params.put("qty", Integer.valueOf(quantity));
            // The cart request posts productId, color, size, userId and qty. The user only sees a
            // success or failure toast, and the screen stays as it is.
            HttpService.postJson(getSupportFragmentManager(), "/shoppingcart/add", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        Log.i("buy", result.getJsonContent().toJSONString());
                        showToastSuccess("添加成功!");
                    }else{
                        showToastError("添加失败，请稍后再试");
                    }
                }
            });
        }

        @Override
        public void buyNow(ProductDetail productDetail, String color,String size,String quantity,ProductDetail.StylesBean.MatrixBean matrixSelect) {
            // No request is made here. The order snapshot is built from the product fields and the
            // chosen style and quantity, then passed with the matrix entry and seller id to
            // ConfirmOrderActivity.
            ProductOrderBean orderBean=new ProductOrderBean();
            orderBean.setColor(color);
            orderBean.setSize(size);
            orderBean.setImage(productDetail.getDisplayImageUrl());
            orderBean.setName(productDetail.getDisplayName());
            orderBean.setPrice(productDetail.getPrice());
            orderBean.setProductid(productDetail.getId());
            orderBean.setQuantity(Integer.valueOf(quantity));
            orderBean.setScore(productDetail.getCreditPrice());
            orderBean.setFreight(productDetail.getFreight());
            Bundle bundle=new Bundle();
            bundle.putSerializable("product",orderBean);
            bundle.putSerializable("MatrixBean",matrixSelect);
            bundle.putString("sellerid",productDetail.getSupplierid());
            // The application context is used, so the new activity starts without a link to this
            // one. The extras carry the Serializable order bean and matrix entry.
            Intent intent=new Intent(getApplicationContext(),ConfirmOrderActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
}
