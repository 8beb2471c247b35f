/*
 * Shows the user's orders as a paged list, filtered by a status code, loaded from "/order/list".
 * onCreate makes the shared list and adapter and asks for page 0; onCreateView then binds the
 * ListView to that adapter. loadData posts the request, and resolveOrder parses the reply.
 * resolveOrder then replaces or appends rows, records pageNum and end, and swaps in the empty
 * layout when page 0 comes back with no orders. Pull-up asks for pageNum + 1 until end is set. The
 * adapter's finish callback resets paging and reloads page 0 with a clear.
 */
package gc.meidui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gc.meidui.R;
import gc.meidui.adapter.OrderListAdapter;
import gc.meidui.entity.NewOrderListBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;
import gc.meidui.widget.refresh.PullToRefreshBase;
import gc.meidui.widget.refresh.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes the status as an
 * argument.
 */
@SuppressLint("ValidFragment")
public class AllOrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {

    private ListView mLvOrderProductInfo;
    /**
     * The same list object is held by the adapter, so resolveOrder changes it in place and then
     * notifies the adapter.
     */
    private List<NewOrderListBean> datas;
    private OrderListAdapter mOrderListAdapter;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Zero-based index of the last page loaded. A pull-up asks for the one after it as "page".
     */
    private int pageNum = 0;
    private String userId;
    private static final int page_size = 10;
    /**
     * Set once a non-empty result shorter than page_size arrives. It is cleared only by the
     * adapter's finish callback.
     */
    private boolean end = false;
    private Button mBtnGuang;
    private ImageView mIvDing;
    private RelativeLayout mRlKong;
    /**
     * A status of 0 means no filter: loadData then leaves "status" out of the request.
     */
    private int status;

    public AllOrderFragment(int sta) {
        status = sta;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before the adapter is built, because the adapter is given this exact
        // instance.
        datas = new ArrayList<>();
        userId = CommonUtil.getUserId(getContext());
        mOrderListAdapter = new OrderListAdapter(datas, getActivity());
        // The first page is requested here, before any view exists, with the loading flag on and
        // without clearing.
        loadData(status, pageNum, true, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_fragment_layout, container, false);

        mLvOrderProductInfo = (ListView) view.findViewById(R.id.mLvOrderProductInfo);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
        initView(view);
        initEvent();
        mLvOrderProductInfo.setAdapter(mOrderListAdapter);
        return view;
    }

    private void initEvent() {
        mBtnGuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mPullToRefreshScrollView.setOnRefreshListener(this);
    }

    private void initView(View view) {
        mBtnGuang = (Button) view.findViewById(R.id.btn_guang);
        mIvDing = (ImageView) view.findViewById(R.id.iv_normal_ding);
        mRlKong = (RelativeLayout) view.findViewById(R.id.ll_kong);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * loading picks HttpService.postJson with the fragment manager, otherwise postJsonNoDialog
     * with the child fragment manager. Both callbacks end the refresh animation and pass the same
     * page and isClear on to resolveOrder. For example, loadData(2, 3, true, false) sends userId,
     * page 3, pageSize 10 and status 2.
     */
    public void loadData(final int status, final int page, boolean loading, final boolean isClear) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", page);
        params.put("pageSize", page_size);
        if (status != 0) {
            params.put("status", status);
        }
        if (loading) {
            HttpService.postJson(getFragmentManager(), "/order/list", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    mPullToRefreshScrollView.onRefreshComplete();
                    resolveOrder(result, status, page, isClear);
                }
            });
        } else {
            HttpService.postJsonNoDialog(getChildFragmentManager(), "/order/list", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    mPullToRefreshScrollView.onRefreshComplete();
                    resolveOrder(result, status, page, isClear);
                }
            });
        }
    }

    /**
     * Runs on the response. pageNum and end change only when the result succeeds.
     */
    private void resolveOrder(RResult result, final int status, int page, boolean isClear) {
        if (result.isSuccess()) {
            // pageNum records the page just returned, so the next pull-up asks for page + 1.
            pageNum = page;
            Gson gson = new Gson();
            Type t = new TypeToken<List<NewOrderListBean>>() {
            }.getType();
            List<NewOrderListBean> newOrderListBeen = gson.fromJson(result.getJsonContent().getJSONArray("result").toString(), t);
            // Only an empty first page means there are no orders at all
            if (page == 0 && (newOrderListBeen == null || newOrderListBeen.size() == 0)) {
                mPullToRefreshScrollView.setVisibility(View.GONE);
                mRlKong.setVisibility(View.VISIBLE);
                mPullToRefreshScrollView.setPullToRefreshEnabled(false);
            }

            // A full page means more may follow, so end stays false.
            if (newOrderListBeen != null && newOrderListBeen.size() == page_size) {
                // Both branches treat the rows alike: isClear replaces the whole list, otherwise
                // the page is appended.
                if (isClear) {
                    datas.clear();
                    datas.addAll(newOrderListBeen);
                    mOrderListAdapter.notifyDataSetChanged();
                } else {
                    datas.addAll(newOrderListBeen);
                    mOrderListAdapter.notifyDataSetChanged();
                }
            } else {
                if (isClear) {
                    datas.clear();
                    datas.addAll(newOrderListBeen);
                    mOrderListAdapter.notifyDataSetChanged();
                } else {
                    datas.addAll(newOrderListBeen);
                    mOrderListAdapter.notifyDataSetChanged();
                }
                // Example with page_size 10: page 2 returning 4 rows appends them and sets end.
                // Page 0 returning 3 rows also sets end. Page 0 returning none leaves end false,
                // since the empty layout is showing instead.
                if (page != 0 || (newOrderListBeen != null && newOrderListBeen.size() != 0)) {
                    end = true;
                }
            }
            // The listener is set again after every successful load. afterSubmit clears paging
            // state and reloads page 0 with isClear, so the list is rebuilt from scratch.
            mOrderListAdapter.setOnFinishListener(new OrderListAdapter.OnFinishListener() {
                @Override
                public void afterSubmit() {
                    pageNum = 0;
                    end = false;
                    loadData(status, 0, true, true);
                }
            });
        } else {
            // On failure only a toast is shown; pageNum, end and the list stay as they were.
            showToastError("订单获取失败,请稍后再试!");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Each pull-up asks for the next page until a short page has set end; a page that failed
        // is asked for again.
        if (!end) {
            loadData(status, pageNum + 1, true, false);
        } else {
            // The refresh animation must be ended by hand here, since no request runs to end it.
            showToastTip("已全部加载完啦");
            mPullToRefreshScrollView.onRefreshComplete();
        }
    }
}
