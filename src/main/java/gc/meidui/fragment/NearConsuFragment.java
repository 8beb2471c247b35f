/*
 * Lists nearby shops page by page, with a grid of shop categories, inside a pull-to-refresh scroll
 * view. getInstance hands out one shared fragment. Each onCreateView resets paging, requests page
 * 1 of /getShopList and the /getShopType categories, and creates both adapters, which read the
 * list and dataList fields directly. Pulling up asks loadData for the page after pageNum until a
 * short or empty page sets isEnd. Tapping a shop opens its store page by merchant code, tapping a
 * category opens product search results, and two header buttons open CaptureActivity and
 * SearchActivity.
 */
package gc.meidui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;

import gc.meidui.R;
import gc.meidui.SearchActivity;
import gc.meidui.SearchProductResultActivity;
import gc.meidui.ShopStoreInfoActivity;
import gc.meidui.entity.ShopListBean;
import gc.meidui.entity.XiaoFeiCategoryBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.MyGridView;
import gc.meidui.widget.MyListView;
import gc.meidui.widget.refresh.PullToRefreshBase;
import gc.meidui.widget.refresh.PullToRefreshScrollView;
import gc.meidui.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NearConsuFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class NearConsuFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * Tag used for this class's Log calls.
     */
    public static final String TAG = "NearConsuFragment";
    /**
     * Held statically, so getInstance returns the same fragment each time, and its fields, lists
     * included, outlive each created view.
     */
    private static
    NearConsuFragment mNearConsuFragmentInstance;
    private ImageButton ibtnSeach;
    private MyGridView gvList;
    private MyListView lvList;
    /**
     * Shops shown by lvList, in order. loadData fills it, and onItemClick indexes it by position.
     */
    private List<ShopListBean.DataBean> list=new ArrayList<>();
    /**
     * Categories shown by gvList, filled from the /getShopType response.
     */
    private List<XiaoFeiCategoryBean.DataBean> dataList=new ArrayList<>();
    private MyListViewAdapter listAdapter;
    private MyGridViewAdapter gridViewAdapter;
    private ImageView ibtnBack;
    private PullToRefreshScrollView pullToRefreView;
    /**
     * Last page number loaded. It starts at 1; a pull-up asks for the page after it.
     */
    private int pageNum=1;
    /**
     * Size of a full page. A response with exactly this many shops keeps paging open.
     */
    private int pageSize=10;
    /**
     * Set once a page returns fewer than pageSize shops, or none. After that, pull-ups show a
     * toast instead of sending a request.
     */
    private boolean isEnd=false;

    public NearConsuFragment() {
        // Required empty public constructor
    }


    /**
     * Creates the fragment on the first call and returns that same object afterward.
     */
    public static NearConsuFragment getInstance() {
        if (mNearConsuFragmentInstance == null) {
            mNearConsuFragmentInstance = new NearConsuFragment();
        }
        return mNearConsuFragmentInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nearconsu_layout, container, false);
        initView(view);
        // listAdapter and gridViewAdapter are only created in initData. Responses to this request
        // and the category request must therefore be handled after initData has run. Paging of
        // the reused instance starts again with this first page.
        pageNum=1;
        isEnd=false;
        loadData(1,true);
        initData();
        initEvent();
        return view;
    }

    /**
     * page is the page number to fetch. isClear replaces the list with that page; otherwise the page
     * is appended.
     */
    private void loadData(final int page, final boolean isClear) {
        Map<String, Object> parms = new HashMap<>();
        // Only the page number is sent; pageSize is used only to judge the reply.
        parms.put("page", page);
        HttpService.postlistJson(getChildFragmentManager(), "/getShopList", parms, "page", new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                // Stopped before checking success, so the pull also ends when the request fails.
                pullToRefreView.onRefreshComplete();
                if (result.isSuccess()) {
                    // pageNum moves only on success, so after a failed request the next pull-up
                    // asks again for the same page.
                    pageNum=page;
                    ShopListBean shopListBean = JSON.parseObject(result.getJsonContent().toJSONString(), ShopListBean.class);
                    List<ShopListBean.DataBean> data = shopListBean.getData();
                    // An empty first page hides the whole scroll view and turns pulling off; an
                    // empty later page only ends paging, as a short page does.
                    if (isClear&&(data==null||data.size()==0)){
                        pullToRefreView.setVisibility(View.GONE);
                        pullToRefreView.setPullToRefreshEnabled(false);
                    }
                    // With pageSize 10: a reply of 10 shops takes this branch and leaves isEnd
                    // false. A reply of 7 shops, or of none, goes below and sets isEnd. A reply of
                    // 12 shops also goes below but keeps isEnd false, since the check there is for
                    // fewer than pageSize.
                    if (data != null&&data.size()==pageSize) {
                        // isClear replaces the shops shown so far with this page; otherwise the
                        // page is appended after them.
                        if (isClear){
                            list.clear();
                            list.addAll(data);
                             listAdapter.notifyDataSetChanged();
                        }else {
                            list.addAll(data);
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (isClear) {
                            list.clear();
                            if (data != null) {
                                list.addAll(data);
                            }
                            listAdapter.notifyDataSetChanged();
                        } else {
                            if (data != null) {
                                list.addAll(data);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                        // A null page counts as the end, just as a short one does.
                        if (data==null||data.size()<pageSize){
                            isEnd=true;}
                    }
                }
            }
        });
    }

    private void initEvent() {
        ibtnSeach.setOnClickListener(this);
        lvList.setOnItemClickListener(this);
        ibtnBack.setOnClickListener(this);
        // An AdapterView keeps one item-click listener, so the anonymous listener set next
        // replaces this one. Grid taps open SearchProductResultActivity, and onItemClick below
        // serves only lvList.
        gvList.setOnItemClickListener(this);
        gvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                readyGo(SearchProductResultActivity.class);
            }
        });
        pullToRefreView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The request is for pageNum+1, e.g. page 3 after pages 1 and 2 have loaded.
                if (!isEnd) {
                    loadData(pageNum+1, false);
                } else {
                    showToastTip("已全部加载完啦");
                    // No request runs on this path, so the pull indicator is ended here.
                    pullToRefreView.onRefreshComplete();
                }
            }
        });
    }

    private void initData() {
        Map<String,Object> map=new HashMap<>();
        HttpService.postlistJson(getChildFragmentManager(), "/getShopType", map, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()){
                    XiaoFeiCategoryBean bean=JSON.parseObject(result.getJsonContent().toJSONString(),XiaoFeiCategoryBean.class);
                    // dataList is cleared even when data is null, so a reply without categories
                    // empties the grid.
                    List<XiaoFeiCategoryBean.DataBean> data = bean.getData();
                    dataList.clear();
                    if (data != null) {
                        dataList.addAll(data);
                    }
                    gridViewAdapter.notifyDataSetChanged();
                }
            }
        });
        gridViewAdapter=new MyGridViewAdapter();
        gvList.setAdapter(gridViewAdapter);
        listAdapter=new MyListViewAdapter();
        lvList.setAdapter(listAdapter);
    }

    private void initView(View view) {
        EditText mTitle = (EditText) view.findViewById(R.id.mTvTitleBar);
        ibtnBack= (ImageView) view.findViewById(R.id.mImageBtnBack);
        ibtnSeach = (ImageButton) view.findViewById(R.id.ibtn_seach);
        gvList= (MyGridView) view.findViewById(R.id.gv_list);
        lvList= (MyListView) view.findViewById(R.id.mlv_list);
        pullToRefreView= (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImageBtnBack:
                readyGo(CaptureActivity.class);
                break;
            case R.id.ibtn_seach:
                // The search page gets the extra isCollctor set to true, and
                // FLAG_ACTIVITY_NEW_TASK on the intent.
                Intent intent = new Intent(CommonUtil.getContext(), SearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isCollctor", true);
                getContext().startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes list directly, which matches because MyListViewAdapter shows list in
        // order. The merchant code goes to ShopStoreInfoActivity as a string extra named shopId;
        // e.g. code 1024 becomes "1024".
        Intent intent=new Intent(getActivity(), ShopStoreInfoActivity.class);
        long merchantcode = list.get(position).getMerchantcode();
        Log.d(TAG, "onItemClick: "+merchantcode);
        intent.putExtra("shopId",""+merchantcode);
        startActivity(intent);
    }




    /**
     * Caches a shop row's child views, so each inflated row looks them up once.
     */
    class ListViewHolder {
        private ImageView mIvProductPic;
        private TextView mTvName;
        private TextView mTvIntroduce;
        private TextView tv_jifen;
        private TextView tvProductPriceScore;

        public ListViewHolder(View view) {
            mIvProductPic= (ImageView) view.findViewById(R.id.mIvProductPic);
            mTvName= (TextView) view.findViewById(R.id.mTvName);
            mTvIntroduce= (TextView) view.findViewById(R.id.mTvIntroduce);
            tvProductPriceScore= (TextView) view.findViewById(R.id.tvProductPriceScore);
            tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        }
    }
    /**
     * Row count follows list, so every notifyDataSetChanged after loadData changes list shows the
     * new rows.
     */
    class MyListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView and its tagged holder when the list recycles a row, inflating only
         * when none is given. Each call binds the shop's company name, main product and picture;
         * Picasso loads the shoppic URL into the image view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(CommonUtil.getContext(), R.layout.list_view_item, null);
                viewHolder = new ListViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) convertView.getTag();
            }
            Log.d(TAG, "getView: "+list.size());
            ShopListBean.DataBean dataBean = list.get(position);
            viewHolder.mTvName.setText(dataBean.getCompanyname());
            viewHolder.mTvIntroduce.setText(dataBean.getMainproduct());
            Picasso.with(getContext()).load(dataBean.getShoppic()).into(viewHolder.mIvProductPic);
            return convertView;
        }
    }



    /**
     * Caches a category cell's logo image and name views.
     */
    class ViewHolder{
        private ImageView ivTitle;
        private final TextView tvName;


        public ViewHolder(View view) {
            ivTitle = (ImageView) view.findViewById(R.id.iv_title);
            tvName= (TextView) view.findViewById(R.id.tv_name);
        }

    }

    /**
     * Same holder pattern as MyListViewAdapter, over dataList: each cell shows the category logo
     * from logourl and its cname.
     */
    class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(CommonUtil.getContext(), R.layout.grid_view_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            XiaoFeiCategoryBean.DataBean dataBean = dataList.get(position);
            Log.d(TAG, "getView: "+dataBean.getLogourl());
            Picasso.with(getContext()).load(dataBean.getLogourl()).into(viewHolder.ivTitle);
            viewHolder.tvName.setText(dataBean.getCname());
            return convertView;
        }
    }

}
