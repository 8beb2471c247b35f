/*
 * Shows the current user's points statement as a list that grows page by page. The first page is
 * requested on creation. After that, each time scrolling stops with the last row visible, the next
 * page is requested, unless one is already pending or an empty page has already marked the end.
 * Page 0 replaces credits, and later pages append to it before the adapter is refreshed.
 */
package gc.meidui;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import gc.meidui.adapter.GciTopUpDetailInfoAdapter;
import gc.meidui.entity.Credit;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCITopUpDetailInfoActivity extends BaseActivity {
    private ListView mLvGciTopUpDetailInfo;
    private GciTopUpDetailInfoAdapter mGciTopUpDetailInfoAdapter;
    private static final int PAGE_SIZE = 20;
    /**
     * Set once a page comes back empty; after that, scrolling to the bottom only shows an
     * end-of-list tip.
     */
    private boolean isend;
    // True while a scroll-loaded page is on its way; pageIndex advances only when it arrives.
    private boolean loading;
    private List<Credit> credits = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Read from the intent, true when absent, and only passed on to the adapter.
     */
    private boolean isPromote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcitop_up_detail_info);
        TextView mTvTitleBar = findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("明细");
        mLvGciTopUpDetailInfo = findViewById(R.id.mLvGciTopUpDetailInfo);
        isPromote = getIntent().getBooleanExtra("isPromote", true);
        mGciTopUpDetailInfoAdapter = new GciTopUpDetailInfoAdapter(this, credits, isPromote);
        mLvGciTopUpDetailInfo.setAdapter(mGciTopUpDetailInfoAdapter);
        initData(pageIndex);
        initListener();
    }

    private void initListener() {
        mLvGciTopUpDetailInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastPostion = view.getLastVisiblePosition();
                // The empty-list check also blocks paging before the first page has arrived,
                // because that initial request does not set loading.
                if (credits.size() == 0 || loading)
                    return;
                if (lastPostion == view.getCount() - 1) {
                    if (!isend) {
                        loading = true;
                        initData(pageIndex + 1);
                    } else {
                        showToastTip("已全部加载完啦");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    private void initData(int page) {
        //查积分明细
        String userId = CommonUtil.getUserId(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("page", page);
        params.put("pageSize", PAGE_SIZE);
        HttpService.postJson(getSupportFragmentManager(), "/credit/statement", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                // Cleared on every response, success or not, so the next scroll can ask again
                // after a failure. pageIndex moves forward only on success, so a failed page
                // number is requested again.
                loading = false;
                if (result.isSuccess()) {
                    pageIndex = page;
                    List<Credit> datas = JSON.parseArray(result.getJsonContent().getJSONArray("list").toString(), Credit.class);
                    if (datas == null || datas.size() == 0) {
                        isend = true;
                    } else {
                        // Page 0 replaces the list and any later page appends to it; an empty page
                        // leaves both the list and the adapter unchanged.
                        if (page == 0) {
                            credits.clear();
                            credits.addAll(datas);
                        } else {

                            credits.addAll(datas);
                        }
                        mGciTopUpDetailInfoAdapter.setList(datas);
                        mGciTopUpDetailInfoAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastError("获取积分明细失败，请稍后再试");
                }
            }
        });

    }
}
