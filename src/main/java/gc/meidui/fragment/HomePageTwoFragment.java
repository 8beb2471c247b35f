/*
 * Older home screen: a banner of five bundled images above a product grid that grows page by page.
 * Each new view resets the shared state, loads the first goods from /home/page, and on pull-up
 * calls loadNextPage. loadNextPage queries /product/search for the next page and appends the
 * results to the datas list the grid adapter holds. pageNum advances only when a page loads, and a
 * page shorter than PAGE_SIZE ends paging by turning pull-to-refresh off.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.SearchActivity;
import gc.meidui.adapter.GridViewShowProductAdapter;
import gc.meidui.entity.ProductBasicInfo;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.widget.BannerLayout;
import gc.meidui.widget.MyGridView;
import gc.meidui.widget.refresh.PullToRefreshBase;
import gc.meidui.widget.refresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class HomePageTwoFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "HomePageFragment";
    /**
     * Holds the single instance that getInstance creates on the first call and returns afterwards.
     * The list and counter fields below therefore survive across views.
     */
    private static HomePageTwoFragment mHomePageTwoFragmentInstance;
    private BannerLayout mHomeAd;
    private MyGridView mGvProductList;
    private GridViewShowProductAdapter mGridViewShowProductAdapter;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * Number of search pages loaded so far. A value of 0 means only the initial goods are shown,
     * and loadNextPage requests pageNum + 1.
     */
    private int pageNum = 0;
    private static final int PAGE_SIZE = 16;
    private List<ProductBasicInfo> datas = new ArrayList<ProductBasicInfo>();

    /**
     * Bundled banner drawables, which initData copies into imageRes in array order.
     */
    private int[] imageIds = {R.mipmap.home_ad1,R.mipmap.home_ad2,R.mipmap.home_ad3,R.mipmap.home_ad4,R.mipmap.home_ad5};
    private ArrayList<Integer> imageRes = new ArrayList<>();

    public static HomePageTwoFragment getInstance() {
        if (mHomePageTwoFragmentInstance == null) {
            mHomePageTwoFragmentInstance = new HomePageTwoFragment();
        }
        return mHomePageTwoFragmentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_two_layout, container, false);
        mGvProductList = (MyGridView) view.findViewById(R.id.mGvProductList);
        mGvProductList.setFocusable(false);
        mGridViewShowProductAdapter = new GridViewShowProductAdapter(getContext(), datas);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
        mHomeAd=(BannerLayout)view.findViewById(R.id.mHomeAdInfoBannerLayout);
        mGvProductList.setAdapter(mGridViewShowProductAdapter);
        // imageRes, datas and pageNum live on the reused instance, so without resetting, each new
        // view would append five more banner images and the home goods again, and page on.
        imageRes.clear();
        datas.clear();
        pageNum = 0;
        initData();
        // initData adds the five images directly, not inside the network callback, so imageRes is
        // full when it is handed to the banner.
        mHomeAd.setViewRes(imageRes);
        addListener(view);
        return view;
    }

    private void initData() {
        final Map<String, Object> params = new HashMap<>();
        params.put("id", "57c4ebcf0cf20400a74e7a11");
        HttpService.postJson(getFragmentManager(), "/home/page", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    // Here the goods sit under result.goods, while search pages put their array
                    // directly under result.
                    JSONArray arr = result.getJsonContent().getJSONObject("result").getJSONArray("goods");
                    List<ProductBasicInfo> data = JSON.parseArray(arr.toString(), ProductBasicInfo.class);
                    // An empty goods array only shows a toast; the grid stays empty and pageNum is
                    // unchanged.
                    if (data.size() > 0) {
                        datas.addAll(data);
                        mGridViewShowProductAdapter.notifyDataSetChanged();
                    } else{
                        showToastTip("没有更多了!");
                    }
                }
            }
        });
        for (int i = 0; i < imageIds.length; i++) {
            imageRes.add(imageIds[i]);
        }
    }
    /**
     * Paged search of the page after pageNum, which moves on only when that page loads. A full
     * page of PAGE_SIZE items means more may follow. A shorter page, including an empty one, is
     * treated as the last: its items are appended and pull-up is turned off.
     */
    private void loadNextPage() {
        final Map<String, Object> params = new HashMap<>();
        params.put("page", pageNum + 1);
        params.put("pageSize", PAGE_SIZE);
        HttpService.postJson(getFragmentManager(), "/product/search", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                // The pull indicator is ended first, on success and failure alike, so the gesture
                // can be repeated.
                mPullToRefreshScrollView.onRefreshComplete();
                if (result.isSuccess()) {
                    // pageNum is counted before the size checks, so a short final page still
                    // counts as loaded. With 16 per page, results of 16, 16 and then 5 leave
                    // pageNum at 3 and pull-up turned off.
                    pageNum++;
                    JSONArray arr = result.getJsonContent().getJSONArray("result");
                    List<ProductBasicInfo> data = JSON.parseArray(arr.toString(), ProductBasicInfo.class);
                    // A full page appends its items and keeps pull-up enabled for the next
                    // request.
                    if (data.size() == PAGE_SIZE) {
                        datas.addAll(data);
                        mGridViewShowProductAdapter.notifyDataSetChanged();
                    } else {
                        if (data.size() > 0) {
                            datas.addAll(data);
                            mGridViewShowProductAdapter.notifyDataSetChanged();
                        }
                        showToastTip("已全部加载完毕");
                        // Turning pull-to-refresh off stops any further loadNextPage calls from
                        // this view.
                        mPullToRefreshScrollView.setPullToRefreshEnabled(false);
                    }
                }
            }
        });
    }

    private void addListener(View view) {
        view.findViewById(R.id.mSearchImgBtn).setOnClickListener(this);
        mGvProductList.setOnItemClickListener(this);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadNextPage();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The product is taken from the adapter at the tapped position, and its id is passed as
        // "productid".
        ProductBasicInfo product = (ProductBasicInfo) mGridViewShowProductAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("productid", product.getId());
        readyGo(ProductDetailInfoActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSearchImgBtn:
                readyGo(SearchActivity.class);
                break;
            default:
                break;
        }
    }
}
