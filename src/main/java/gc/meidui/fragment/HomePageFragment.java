/*
 * Builds the home screen: a banner, a category grid, a featured section with a header image and
 * three products, and a list of further sections. The view first draws a serialized copy of the
 * last home response from shared storage, if one can be read, and then requests /home/page again.
 * On success, getJson regroups the response's numbered TOPn/PROn entries into one LIST array,
 * which is parsed into HomePageBean, cached and drawn by upDataUi. upDataUi sets listBeenOne from
 * the first LIST entry, which onClick later reads, and refills the two lists the adapters were
 * given in onCreateView before notifying them.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.SearchActivity;
import gc.meidui.SearchProductResultActivity;
import gc.meidui.adapter.HomePageAdapter;
import gc.meidui.adapter.IndexChildrenCategoryAdapter;
import gc.meidui.entity.HomePageBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.DeviceUtils;
import gc.meidui.utils.GCSys;
import gc.meidui.widget.BannerLayout;
import gc.meidui.widget.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "HomePageFragment";
    /**
     * Holds the single instance that getInstance returns, so catelogBeans, homePageBeans and
     * listBeenOne outlive each created view; this is why onCreateView clears the lists.
     */
    private static HomePageFragment mHomePageFragmentInstance;
    private BannerLayout mBannerLayout;
    private List<HomePageBean.CATELOGBean> catelogBeans = new ArrayList<HomePageBean.CATELOGBean>();
    private MyGridView mGvIndexChildrenCategory;
    private IndexChildrenCategoryAdapter mIndexChildrenCategoryAdapter;
    private ImageView ivTop, imageViewone, imageViewtwo, imageViewthree;
    private TextView tvTitleone, tvTitletwo, tvTitlethree, tvpriceone, tvpricetwo, tvpricethree;
    private HomePageAdapter homePageAdapter;
    private ListView lvHome;
    /**
     * Host activity cast in onCreate and passed to HomePageAdapter.
     */
    private MeiDuiMainIndexActivity mainIndexActivity;
    /**
     * Sizes derived from the screen width in onCreate and applied to the banner and the header
     * image in onCreateView.
     */
    private LinearLayout.LayoutParams params, hotTopGoodparams;
    private LinearLayout ly1, ly2, ly3;
    /**
     * First LIST entry of the latest drawn data. onClick reads it to open the product behind each
     * featured slot, so taps before any data is drawn do nothing.
     */
    private HomePageBean.LISTBean listBeenOne;
    private HomePageBean homePageBean;
    /**
     * Backing list for homePageAdapter. upDataUi refills this same list object, so the adapter
     * sees new rows after notifyDataSetChanged.
     */
    private List<HomePageBean.LISTBean> homePageBeans = new ArrayList<HomePageBean.LISTBean>();

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static HomePageFragment getInstance() {
        if (mHomePageFragmentInstance == null) {
            mHomePageFragmentInstance = new HomePageFragment();
        }
        return mHomePageFragmentInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MeiDuiMainIndexActivity; any other host throws
        // ClassCastException here.
        mainIndexActivity = (MeiDuiMainIndexActivity) getActivity();
        int windowWidth = DeviceUtils.getScreenWdith();
        // The banner is full width with a height of two thirds of it; a width of 1080 gives 720.
        params = new LinearLayout.LayoutParams(windowWidth, windowWidth * 2 / 3);
        // The header image keeps a 1080:429 ratio. A width of 1080 gives 429, and a width of 720
        // gives 720 * 429 / 1080 = 286, because integer division truncates.
        hotTopGoodparams = new LinearLayout.LayoutParams(windowWidth, windowWidth * 429 / 1080);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_layout, container, false);
        mBannerLayout = (BannerLayout) view.findViewById(R.id.mBannerLayout);
        mBannerLayout.setLayoutParams(params);
        ivTop = (ImageView) view.findViewById(R.id.iv_pro_type);
        ivTop.setLayoutParams(hotTopGoodparams);
        imageViewone = (ImageView) view.findViewById(R.id.iv_photo_1);
        imageViewtwo = (ImageView) view.findViewById(R.id.iv_photo_2);
        imageViewthree = (ImageView) view.findViewById(R.id.iv_photo_3);
        tvpriceone = (TextView) view.findViewById(R.id.tv_pro_price_0);
        tvpricetwo = (TextView) view.findViewById(R.id.tv_pro_price_2);
        tvpricethree = (TextView) view.findViewById(R.id.tv_pro_price_3);
        tvTitleone = (TextView) view.findViewById(R.id.tv_pro_title_1);
        tvTitletwo = (TextView) view.findViewById(R.id.tv_pro_title_2);
        tvTitlethree = (TextView) view.findViewById(R.id.tv_pro_title_three);
        ly1 = (LinearLayout) view.findViewById(R.id.ly_pro_1);
        ly2 = (LinearLayout) view.findViewById(R.id.ly_pro_2);
        ly3 = (LinearLayout) view.findViewById(R.id.ly_pro_3);
        lvHome = (ListView) view.findViewById(R.id.lv_home);

        mGvIndexChildrenCategory = (MyGridView) view.findViewById(R.id.mGvIndexChildrenCategory);
        // Both lists are cleared before the adapters are built, because the reused instance still
        // holds data from an earlier view. upDataUi later fills these same list objects.
        catelogBeans.clear();
        homePageBeans.clear();
        mIndexChildrenCategoryAdapter = new IndexChildrenCategoryAdapter(getActivity(), catelogBeans);
        homePageAdapter = new HomePageAdapter(homePageBeans, mainIndexActivity);
        mGvIndexChildrenCategory.setAdapter(mIndexChildrenCategoryAdapter);
        lvHome.setAdapter(homePageAdapter);
        // Loading starts before the listeners are attached. upDataUi can run at once from the
        // cached copy, so every view it touches must already be found above.
        getHomeData();
        addListener(view);
        return view;
    }

    private void addListener(View view) {
        view.findViewById(R.id.mScanImgBtn).setOnClickListener(this);
        view.findViewById(R.id.mSearchImgBtn).setOnClickListener(this);
        mGvIndexChildrenCategory.setOnItemClickListener(this);
        ly1.setOnClickListener(this);
        ly2.setOnClickListener(this);
        ly3.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes catelogBeans directly, so the grid items must keep that list's order.
        if (catelogBeans.size() != 0) {
            HomePageBean.CATELOGBean catelogBean = catelogBeans.get(position);
            if (catelogBean != null) {
                Bundle bundle = new Bundle();
                String name = catelogBean.getName();
                // The category id is the part of the name after the first '|'; a name of
                // "Shoes|123" yields "123". A name with no '|' opens nothing.
                if (!TextUtils.isEmpty(name) && name.contains("|")) {
                    name = name.substring(name.indexOf("|") + 1);
                    bundle.putString("categoryid", name);
                    bundle.putBoolean("all", true);
                    readyGo(SearchProductResultActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSearchImgBtn:
                readyGo(SearchActivity.class);
                break;
            // Each featured slot maps to a fixed PRO index (0, 1 or 2) of listBeenOne, so PRO must
            // hold at least three items.
            case R.id.ly_pro_1:
                if (listBeenOne != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productid", listBeenOne.getPRO().get(0).getId());
                    readyGo(ProductDetailInfoActivity.class, bundle);
                }
                break;
            case R.id.ly_pro_2:
                if (listBeenOne != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productid", listBeenOne.getPRO().get(1).getId());
                    readyGo(ProductDetailInfoActivity.class, bundle);
                }
                break;
            case R.id.ly_pro_3:
                if (listBeenOne != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productid", listBeenOne.getPRO().get(2).getId());
                    readyGo(ProductDetailInfoActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    private void getHomeData() {
        try {
            // Reads the response that getHomeDataFromNet stored under the same key. Drawing it
            // first shows content before the network answers.
            homePageBean = (HomePageBean) GCSys.getSharedSerializable("HOME_DATA_PATH");
            if (homePageBean != null) {
                upDataUi(homePageBean);
            }
            // Refreshes from the network even after a cached copy was shown. The catch blocks do
            // the same when the cache cannot be read or deserialized.
            getHomeDataFromNet();
        } catch (IOException e) {
            getHomeDataFromNet();
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            getHomeDataFromNet();
            e.printStackTrace();
        }
    }

    private void getHomeDataFromNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", "57c5265c0cf20400a74e7a12");
        // On success the callback replaces homePageBean and redraws. A failed result leaves the
        // current screen unchanged.
        HttpService.postJson(getFragmentManager(), "/home/page", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    // getJson reshapes the raw content into HomePageBean's LIST form before
                    // fastjson parses it.
                    JSONObject json = getJson(result.getJsonContent());
                    Log.d(HomePageFragment.TAG, "doAfter: " + json.toString());
                    homePageBean = JSON.parseObject(json.getJSONObject("result").toJSONString(), HomePageBean.class);
                    try {
                        // Stored under the key getHomeData reads, so the next view starts from
                        // this response. If the write fails, the error is printed and the screen
                        // is still updated.
                        GCSys.setSharedSerializable("HOME_DATA_PATH", homePageBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (homePageBean != null) {
                        upDataUi(homePageBean);
                    }
                }
            }
        });
    }

    /**
     * Regroups the numbered TOPn/PROn entries of the response into a single LIST array.
     */
    private JSONObject getJson(JSONObject jsonContent) {
        JSONObject json = new JSONObject();
        json.put("error_message", jsonContent.getString("error_message"));
        // A result object is built only when error_code is 0; otherwise the returned object
        // carries only error_message.
        if (jsonContent.getInteger("error_code") == 0) {
            JSONObject results = jsonContent.getJSONObject("result");
            JSONObject result_out = new JSONObject();
            JSONArray topimg = results.getJSONArray("TOPIMG");
            result_out.put("TOPIMG", topimg);
            JSONArray catelog = results.getJSONArray("CATELOG");
            result_out.put("CATELOG", catelog);
            JSONArray list = new JSONArray();
            // Scans the fixed keys TOP1 to TOP20 in order. Missing numbers are skipped, so LIST
            // stays in ascending order with no gaps: if TOP1, TOP2 and TOP4 are present, LIST gets
            // three entries. Keys above 20 are not read.
            for (int i = 1; i <= 20; i++) {
                if (results.containsKey("TOP" + i)) {
                    // A section header is the first element of its TOPn array, paired with the
                    // whole PROn array of the same number.
                    JSONObject top = results.getJSONArray("TOP" + i).getJSONObject(0);
                    JSONArray pro = results.getJSONArray("PRO" + i);
                    JSONObject obj = new JSONObject();
                    obj.put("TOP", top);
                    obj.put("PRO", pro);
                    list.add(obj);
                }
            }
            result_out.put("LIST", list);
            json.put("result", result_out);
        }
        System.out.println(json);
        return json;
    }

    private void upDataUi(HomePageBean homePageBean) {

        List<String> urls = new ArrayList<String>();
        // LIST must hold at least one entry and that entry's PRO at least three, as the fixed
        // indexes below require.
        listBeenOne = homePageBean.getLIST().get(0);

        String logoUrl = listBeenOne.getTOP().getLogoUrl();
        // The URL is rewritten by replacing ".oss-" with ".img-" and appending a fixed suffix.
        // Each image role in this method uses its own suffix string.
        String newsUrl = logoUrl.replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
        Picasso.with(getContext()).load(newsUrl).placeholder(R.mipmap.productimgsmall).into(ivTop);

        String newsUrl1 = null;
        // If the first product has no display URL, newsUrl1 stays null and Picasso shows only the
        // placeholder.
        if (listBeenOne.getPRO().get(0).getDisplayImageUrl() != null) {
            newsUrl1 = listBeenOne.getPRO().get(0).getDisplayImageUrl().replace(".oss-", ".img-") + "@4e_0o_0l_250h_250w_80q.jpg";
        }
        Log.i(TAG, "upDataUi: " + newsUrl1);
        // Each of the three product images is resized to the dp_200dp dimension on both sides.
        Picasso.with(getActivity()).load(newsUrl1).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.dp_200dp, R.dimen.dp_200dp).into(imageViewone);

        String newsUrl2 = listBeenOne.getPRO().get(1).getDisplayImageUrl().replace(".oss-", ".img-") + "@4e_0o_0l_250h_250w_80q.jpg";
        Picasso.with(getActivity()).load(newsUrl2).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.dp_200dp, R.dimen.dp_200dp).into(imageViewtwo);

        String newsUrl3 = listBeenOne.getPRO().get(2).getDisplayImageUrl().replace(".oss-", ".img-") + "@4e_0o_0l_250h_250w_80q.jpg";
        Log.d(TAG, "upDataUi: " + newsUrl3);
        Picasso.with(getActivity()).load(newsUrl3).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.dp_200dp, R.dimen.dp_200dp).into(imageViewthree);

        // Credits are whole. A whole price shows without decimals (￥12), any other in full (￥12.8),
        // as in the rows below.
        int creditPrice = (int) listBeenOne.getPRO().get(0).getCreditPrice();
        double price = listBeenOne.getPRO().get(0).getPrice();
        tvpriceone.setText("积分" + creditPrice + "+￥" + HomePageAdapter.priceText(price));

        int creditPrice1 = (int) listBeenOne.getPRO().get(1).getCreditPrice();
        double price1 = listBeenOne.getPRO().get(1).getPrice();
        tvpricetwo.setText("积分" + creditPrice1 + "+￥" + HomePageAdapter.priceText(price1));

        int creditPrice2 = (int) listBeenOne.getPRO().get(2).getCreditPrice();
        double price2 = listBeenOne.getPRO().get(2).getPrice();
        tvpricethree.setText("积分" + creditPrice2 + "+￥" + HomePageAdapter.priceText(price2));


        tvTitleone.setText(listBeenOne.getPRO().get(0).getDisplayName());
        tvTitletwo.setText(listBeenOne.getPRO().get(1).getDisplayName());
        tvTitlethree.setText(listBeenOne.getPRO().get(2).getDisplayName());

        // the first entry is shown in the top section, not in the list
        homePageBean.getLIST().remove(0);

        // The grid and list data are replaced only when TOPIMG is present. Without it, the banner
        // gets an empty URL list and both adapters keep their old contents.
        if (homePageBean.getTOPIMG() != null) {
            catelogBeans.clear();
            homePageBeans.clear();
            // addAll copies into the lists the adapters already hold, so those adapters keep valid
            // references.
            catelogBeans.addAll(homePageBean.getCATELOG());
            homePageBeans.addAll(homePageBean.getLIST());
            List<HomePageBean.TOPIMGBean> topImages = homePageBean.getTOPIMG();
            for (int i = 0; i < topImages.size(); i++) {
                String url = topImages.get(i).getLogoUrl();
                // As for the product images, ".oss-" becomes ".img-".
                String newsUrls = url.replace(".oss-", ".img-") + "@0o_0l_750w_50q.jpg";
                Log.i("newsUrls", newsUrl + "----------------------------------------------");
                urls.add(newsUrls);
            }
        }

        // The banner and both adapters are refreshed last, after their data has been filled in.
        mBannerLayout.setViewUrls(urls);
        mIndexChildrenCategoryAdapter.notifyDataSetChanged();
        homePageAdapter.notifyDataSetChanged();
    }


}
