/*
 * Shows products found for a keyword or category, in a single-column list or a multi-column grid
 * that share one data list. onCreate builds the views, reads the query from the launching intent
 * and requests page 0. loadData posts the query and fills the shared list: page 0 replaces its
 * contents and later pages append to it. Scrolling the list to its last row requests pageNum + 1
 * until a short page sets end, while loading keeps a second request from starting. The search box
 * and the mode switch reset paging and reload page 0, and tapping a product opens its detail
 * screen.
 */
package gc.meidui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import gc.meidui.adapter.GridViewShowProductAdapter;
import gc.meidui.adapter.ListViewShowProductAdapter;
import gc.meidui.entity.ProductBasicInfo;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据关键字搜索产品列表
 */
public class SearchProductResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Single-column adapter; it and the grid adapter are both built over the same datas list in
     * initView.
     */
    private ListViewShowProductAdapter mListViewShowProductAdapter;
    private GridViewShowProductAdapter mGridViewShowProductAdapter;
    /**
     * False while the list is shown and true while the grid is shown; onClick flips it after the
     * switch has started its reload.
     */
    private boolean isGrid;
    /**
     * Product rows shown by both views; a page-0 reply clears it and a later page appends to it.
     */
    private List<ProductBasicInfo> datas = new ArrayList<>();

    private Button mBtnComprehensive, mBtnSales;
    private ListView mLvShowProductInfo;
    private MyGridView mGvShowProductInfo;
    private View mVComprehensive, mVSales;
    /**
     * Read from the intent, default true; both scroll-load branches pass the same arguments, so it
     * does not change the request.
     */
    private boolean isShow;
    /**
     * When the intent sets it, loadData returns before building a request, so nothing is ever
     * loaded.
     */
    private boolean isCollctor;
    private ImageButton mIBtnSwitch;
    private EditText mEtSearchResultContent;
    private ImageButton mImageBtnSearchResult;
    private LinearLayout mLNoProductShow;
    /**
     * A reply of exactly this many items means more may follow; a shorter reply sets end.
     */
    private static final int page_size = 10;
    /**
     * Last page loaded by scrolling, starting at 0; callers reset it to 0 before any page-0
     * reload, and only a successful later page moves it forward.
     */
    private int pageNum;
    /**
     * Query values from the intent; a search typed in the box replaces key and clears categoryid.
     */
    private String key = "", categoryid = "";
    /**
     * Also switches the endpoint and drops keyword and the credit range from the request.
     */
    private boolean allData = false;//为true时加载所有数据
    /**
     * When true, minScore and maxScore are sent as the credit range, unless allData removes them.
     */
    private boolean search = false;
    /**
     * Both default to 0 when the intent lacks them.
     */
    private int minScore = 0;
    private int maxScore = 0;
    /**
     * Set once a list-mode response returns fewer than page_size items, and stops scroll loading.
     * A new search from the box and the grid/list switch reset it.
     */
    private boolean end = false;//为true时没有更多数据
    /**
     * True while a scroll-loaded page is on its way; pageNum advances only when it arrives.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_result);

        // initView must run first, because initData attaches the list adapter and writes into the
        // search box.
        initView();
        initData();
        addListener();

    }

    private void initView() {
        mEtSearchResultContent = $(R.id.mEtSearchResultContent);
        mImageBtnSearchResult = $(R.id.mImageBtnSearchResult);
        mIBtnSwitch = $(R.id.mIBtnSwitch);
        mBtnComprehensive = $(R.id.mBtnComprehensive);
        mBtnSales = $(R.id.mBtnSales);
        mVComprehensive = $(R.id.mVComprehensive);
        mVSales = $(R.id.mVSales);
        mLvShowProductInfo = $(R.id.mLvShowProductInfo);
        mGvShowProductInfo = $(R.id.mGvShowProductInfo);
        mLNoProductShow = $(R.id.mLNoProductShow);

        // Sharing datas means the mode switch needs no copy; only the adapter of the visible view
        // is notified after a change.
        mListViewShowProductAdapter = new ListViewShowProductAdapter(this, datas);
        mGridViewShowProductAdapter = new GridViewShowProductAdapter(this, datas);

    }

    private void initData() {
        loadListViewProductData();
    }

    /**
     * 加载单列商品数据
     */
    private void loadListViewProductData() {
        // Re-reads every query extra from the intent on each call, so switching from grid back to
        // list keeps a search typed in the box, which onClick wrote back into the intent.
        mLvShowProductInfo.setVisibility(View.VISIBLE);
        mGvShowProductInfo.setVisibility(View.GONE);

        mLvShowProductInfo.setAdapter(mListViewShowProductAdapter);

        minScore = getIntent().getIntExtra("minScore", 0);
        maxScore = getIntent().getIntExtra("maxScore", 0);

        isShow = getIntent().getBooleanExtra("isShow", true);

        key = getIntent().getStringExtra("key");
        categoryid = getIntent().getStringExtra("categoryid");
        search = getIntent().getBooleanExtra("search", false);
        allData = getIntent().getBooleanExtra("all", false);
        isCollctor = getIntent().getBooleanExtra("isCollctor", false);

        if (!TextUtils.isEmpty(key)) {
            mEtSearchResultContent.setText(key);
            mEtSearchResultContent.setSelection(key.length());
        }

        // pageNum is 0 here both at start and after the switch resets it, so this always takes
        // loadData's page-0 path.
        loadData(1, pageNum, key, categoryid, true);
    }

    /**
     * type 1 fills the list view and applies the end check, while type 2 fills the grid with
     * whatever arrives; isNeedCategoryId false sends categoryId as null.
     */
    private void loadData(final int type, int page, String key, String categoryid, boolean isNeedCategoryId) {
        if (isCollctor)
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", key);
        params.put("categoryId", categoryid);
        params.put("page", page);
        params.put("pageSize", page_size);
        if (!isNeedCategoryId) {
            // put with a null value keeps categoryId in the map rather than removing it.
            params.put("categoryId", null);
        }
        if (search) {
            params.put("creditBegin", minScore);
            params.put("creditEnd", maxScore);
        }
        String requestUrl = "/product/search";
        // Example: with allData and search both true, only categoryId, page and pageSize remain,
        // posted to the category endpoint.
        if (allData) {
            params.remove("keyword");
            params.remove("creditBegin");
            params.remove("creditEnd");
            requestUrl = "/product/category/all";
        }
        // Page 0 goes through postJson and replaces datas; any other page goes through
        // postJsonNoDialog and appends.
        if (page == 0) {
            HttpService.postJson(getSupportFragmentManager(), requestUrl, params, new HttpService.HttpCallBack() {
                public static final String TAG = "vivi";

                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        JSONArray arr = result.getJsonContent().getJSONArray("result");

                        List<ProductBasicInfo> productBasicInfos = JSON.parseArray(arr.toString(), ProductBasicInfo.class);
                        // Cleared only after a successful reply, so a failed page-0 request leaves
                        // the earlier results on screen.
                        datas.clear();

                        if (type == 1) {
                            // page is 0 in this branch, so only a non-empty reply shows the list;
                            // an empty one shows the no-product view.
                            if (null != productBasicInfos && productBasicInfos.size() != 0 || page != 0) {
                                mLvShowProductInfo.setVisibility(View.VISIBLE);
                                mLvShowProductInfo.setVisibility(View.VISIBLE);
                                mLNoProductShow.setVisibility(View.GONE);
                                // Example: a reply of 10 items is shown and more may follow; a
                                // reply of 4 items is shown and end is set, so scrolling stops
                                // loading.
                                if (null != productBasicInfos && productBasicInfos.size() == page_size) {
                                    datas.addAll(productBasicInfos);
                                    mListViewShowProductAdapter.notifyDataSetChanged();
                                } else {
                                    end = true;
                                    if (null != productBasicInfos && productBasicInfos.size() < page_size) {
                                        datas.addAll(productBasicInfos);
                                        mListViewShowProductAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                mLvShowProductInfo.setVisibility(View.GONE);
                                mLNoProductShow.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Grid mode has no end check and no scroll loading, so it shows only
                            // this page.
                            datas.addAll(productBasicInfos);
                            mGridViewShowProductAdapter.notifyDataSetChanged();
                        }
                        // Puts the key this request was sent with at the front of the saved
                        // history, once per distinct key; an empty or null key is not recorded.
                        ArrayList<String> searchHistory = (ArrayList<String>) MeiduiAppManage.getInstance().readObject("searchhistory");
                        if (null == searchHistory) {
                            searchHistory = new ArrayList<String>();
                        }
                        if (key != null && key.length() > 0 && !searchHistory.contains(key)) {
                            searchHistory.add(0, key);
                            MeiduiAppManage.getInstance().saveObject(searchHistory, "searchhistory");
                        }
                    }
                }
            });
        } else {
            HttpService.postJsonNoDialog(getSupportFragmentManager(), requestUrl, params, new HttpService.HttpCallBack() {


                @Override
                public void doAfter(RResult result) {
                    // Cleared before the success check, so a failed page can be requested again on
                    // the next scroll.
                    loading = false;
                    if (result.isSuccess()) {
                        // Example: after page 0 the scroll asks for page 1, and a successful reply
                        // sets pageNum to 1 so the next scroll asks for 2.
                        pageNum = page;
                        JSONArray arr = result.getJsonContent().getJSONArray("result");

                        List<ProductBasicInfo> productBasicInfos = JSON.parseArray(arr.toString(), ProductBasicInfo.class);

                        if (type == 1) {
                            // page is nonzero in this branch, so this condition always holds and
                            // later pages never show the no-product view.
                            if (null != productBasicInfos && productBasicInfos.size() != 0 || page != 0) {
                                mLvShowProductInfo.setVisibility(View.VISIBLE);
                                mLNoProductShow.setVisibility(View.GONE);
                                if (null != productBasicInfos && productBasicInfos.size() == page_size) {
                                    datas.addAll(productBasicInfos);
                                    mListViewShowProductAdapter.notifyDataSetChanged();
                                } else {
                                    // Example: datas holds 10, page 1 brings 4, datas becomes 14
                                    // and end stops further scroll loads.
                                    end = true;
                                    if (null != productBasicInfos && productBasicInfos.size() < page_size) {
                                        datas.addAll(productBasicInfos);
                                        mListViewShowProductAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                mLvShowProductInfo.setVisibility(View.GONE);
                                mLNoProductShow.setVisibility(View.VISIBLE);
                            }

                        } else {
                            datas.addAll(productBasicInfos);
                            mGridViewShowProductAdapter.notifyDataSetChanged();
                        }
                        // Same history update as for page 0, so paging through one key adds it at
                        // most once.
                        ArrayList<String> searchHistory = (ArrayList<String>) MeiduiAppManage.getInstance().readObject("searchhistory");
                        if (null == searchHistory) {
                            searchHistory = new ArrayList<String>();
                        }
                        if (key != null && key.length() > 0 && !searchHistory.contains(key)) {
                            searchHistory.add(0, key);
                            MeiduiAppManage.getInstance().saveObject(searchHistory, "searchhistory");
                        }
                    }
                }
            });
        }

    }

    /**
     * 显示多列商品数据
     */
    private void loadGridViewProductData() {
        mLvShowProductInfo.setVisibility(View.GONE);
        mGvShowProductInfo.setVisibility(View.VISIBLE);

        mGvShowProductInfo.setAdapter(mGridViewShowProductAdapter);
        // Uses the current key and categoryid fields without re-reading the intent; the switch has
        // reset pageNum to 0, so this reloads page 0 into the grid.
        loadData(2, pageNum, key, categoryid, true);
    }

    private void addListener() {
        mImageBtnSearchResult.setOnClickListener(this);
        mBtnComprehensive.setOnClickListener(this);
        mBtnSales.setOnClickListener(this);
        mIBtnSwitch.setOnClickListener(this);
        mIBtnSwitch.setOnClickListener(this);

        mLvShowProductInfo.setOnItemClickListener(this);
        mGvShowProductInfo.setOnItemClickListener(this);

        // Only the list view gets a scroll listener, so the grid never loads past its first page.
        mLvShowProductInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //滑到底部自动加载
                final int lastVisiblePosition = absListView.getLastVisiblePosition();
                // Equivalent to lastVisiblePosition == datas.size() - 1. With 10 items, index 9
                // gives 7 == 7 and requests the next page. This runs on every scroll state change,
                // not only on idle, so a page on its way is not asked for again; a failed page is
                // asked for again.
                if (lastVisiblePosition - 2 == (datas.size() - 3) && !end && !loading) {//如果滚动到最后一行
                    loading = true;
                    Log.d("vivi", "onScrollStateChanged 要加载的页: " + (pageNum + 1));
                    // Inside this listener key names the field, so both branches send the same
                    // request.
                    if (isShow) {
                        loadData(1, pageNum + 1, key, categoryid, true);
                    } else {
                        loadData(1, pageNum + 1, SearchProductResultActivity.this.key,
                                categoryid, true);
                    }
                }
                if (datas == null && datas.size() == 0) {
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mImageBtnSearchResult:
                // The typed text becomes the key, without the category, so scroll paging continues
                // with it from page 0. The intent keeps it for a later reload by the view switch.
                String etSearchResultContent = mEtSearchResultContent.getText().toString().trim();
                if (TextUtils.isEmpty(etSearchResultContent)) {
                    showToastTip("请输入关键字搜索");
                } else {
                    key = etSearchResultContent;
                    categoryid = null;
                    getIntent().putExtra("key", key).putExtra("categoryid", categoryid);
                    pageNum = 0;
                    end = false;
                    // Page 0 replaces the list in the mode shown, and categoryId is sent as null.
                    loadData(isGrid ? 2 : 1, 0, key, categoryid, false);
                }
                break;
            case R.id.mBtnComprehensive:
                // The two sort tabs only swap text colours and underline visibility; neither sends
                // a request or reorders datas.
                mBtnComprehensive.setTextColor(Color.parseColor("#112945"));
                mVComprehensive.setVisibility(View.VISIBLE);

                mBtnSales.setTextColor(Color.parseColor("#FAD150"));
                mVSales.setVisibility(View.INVISIBLE);
                break;
            case R.id.mBtnSales:
                mBtnComprehensive.setTextColor(Color.parseColor("#FAD150"));
                mVComprehensive.setVisibility(View.INVISIBLE);

                mBtnSales.setTextColor(Color.parseColor("#112945"));
                mVSales.setVisibility(View.VISIBLE);
                break;
            case R.id.mIBtnSwitch:
                // Both modes then reload page 0, which replaces the shared list.
                pageNum = 0;
                end = false;
                // isGrid starts false, so the first tap shows the grid.
                if (isGrid) {
                    loadListViewProductData();
                } else {
                    loadGridViewProductData();
                }
                isGrid = !isGrid;
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both adapters wrap datas, so position indexes the same row whichever view was tapped.
        ProductBasicInfo product = null;
        Bundle bundle = new Bundle();
        switch (adapterView.getId()) {
            case R.id.mLvShowProductInfo:
                product = (ProductBasicInfo) mListViewShowProductAdapter.getItem(position);
                break;
            case R.id.mGvShowProductInfo:
                product = (ProductBasicInfo) mGridViewShowProductAdapter.getItem(position);
                break;

        }
        // The detail screen receives only the product id, under productid.
        bundle.putString("productid", product.getId());
        readyGo(ProductDetailInfoActivity.class, bundle);
    }
}
