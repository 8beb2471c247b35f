/*
 * A search screen that takes a keyword and an optional min/max score range. It also offers hot
 * keywords fetched from the server and recent searches read from the local cache. onCreate reads
 * isCollctor from the intent, builds the views and adapters, loads both lists, then attaches the
 * listeners. The hot keyword list is shared with GridViewHotSearchAdapter: upHotData fills it and
 * notifies the adapter, and onItemClick reads it by position. The search button validates and
 * rewrites the score boxes, then opens SearchProductResultActivity with the keyword, scores and
 * flags. Tapping a list item opens the same screen with only a keyword.
 */
package gc.meidui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import gc.meidui.adapter.GridViewHotSearchAdapter;
import gc.meidui.adapter.ListViewRecentSearchAdapter;
import gc.meidui.entity.HotSearcher;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Button mBtnClearRecord;
    private EditText mEtSearchContent;
    private ImageButton mImageBtnSearch;
    private GridView mGvHotSearch;
    private ListView mLvRecentSearch;

    private GridViewHotSearchAdapter mGridViewHotSearchAdapter;
    private ListViewRecentSearchAdapter mListViewRecentSearchAdapter;

    /**
     * Read from the launching intent, defaulting to false, and passed on unchanged in the
     * search-button bundle.
     */
    private boolean isCollctor;

    private EditText etMinScore;

    private EditText etMaxScore;

    /**
     * This same list instance is handed to the grid adapter. It must be changed in place, not
     * reassigned, or the grid will not see new keywords.
     */
    private List<String> hot=new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 标识符
        isCollctor = getIntent().getBooleanExtra("isCollctor", false);

        // initUIView runs first because both loaders use adapters and views that it creates.
        // addListener comes last, once the lists have adapters.
        initUIView();
        initData();
        addListener();
    }

    private void initUIView() {
        mImageBtnSearch = (ImageButton) $(R.id.mImageBtnSearch);
        mBtnClearRecord = (Button) $(R.id.mBtnClearRecord);
        mEtSearchContent = (EditText) $(R.id.mEtSearchContent);
        etMinScore = (EditText) $(R.id.etMinScore);
        etMaxScore = (EditText) $(R.id.etMaxScore);

        mGvHotSearch = (GridView) $(R.id.mGvHotSearch);
        mLvRecentSearch = (ListView) $(R.id.mLvRecentSearch);

        // The recent-search adapter is created here but attached to its ListView only in
        // loadRecentSearchProduct.
        mGridViewHotSearchAdapter = new GridViewHotSearchAdapter(this,hot);
        mListViewRecentSearchAdapter = new ListViewRecentSearchAdapter(this);

        mGvHotSearch.setAdapter(mGridViewHotSearchAdapter);
    }

    private void addListener() {
        mImageBtnSearch.setOnClickListener(this);
        mBtnClearRecord.setOnClickListener(this);

        mGvHotSearch.setOnItemClickListener(this);
        mLvRecentSearch.setOnItemClickListener(this);
    }

    private void initData() {
        loadHotSearchProduct();
        loadRecentSearchProduct();
    }

    // 加载热门搜索数据
    private void loadHotSearchProduct() {
        // Asks the config endpoint for the entry whose id is HotKeywords. A failed result is
        // ignored, so the grid keeps whatever it showed before.
        Map<String,Object> params= new HashMap<>();
        params.put("id","HotKeywords");
        HttpService.postJson(getSupportFragmentManager(), "/config/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if(result.isSuccess()){
                    // The result object is turned back into a JSON string and parsed into a
                    // HotSearcher, whose value holds the keyword text.
                    HotSearcher datas = JSON.parseObject(result.getJsonContent().getJSONObject("result").toString(), HotSearcher.class);
                    upHotData(datas);
                }
            }
        });
    }

    private void upHotData(HotSearcher datas) {
        // The value is a slash-separated string. For example, "a/b/c" gives three keywords and "a"
        // gives one. String.split drops trailing empties, so "a/b/" gives two. A null or empty
        // value returns early and leaves the grid's visibility unchanged.
        String hots=datas.getValue();
        List<String> hotSearcher =new ArrayList<>();
        if(hots==null||hots.length()==0){
            return;
        }else {
            mGvHotSearch.setVisibility(View.VISIBLE);
            if(hots.contains("/")){
                String[] hot=hots.split("/");
                hotSearcher.addAll(Arrays.asList(hot));
            }else {
                hotSearcher.add(hots);
            }
            // New keywords are appended without clearing, so a second successful load would repeat
            // entries in the grid.
            this.hot.addAll(hotSearcher);
            mGridViewHotSearchAdapter.notifyDataSetChanged();
        }

    }

    // 加载最近搜索数据
    private void loadRecentSearchProduct() {
        @SuppressWarnings("unchecked")
        // 数据读取存储的搜索记录
        List<String> mList = (List<String>) MeiduiAppManage.getInstance()
                .readObject("searchhistory");
        // The adapter is attached here, and the stored list is then passed to it.
        mLvRecentSearch.setAdapter(mListViewRecentSearchAdapter);
        mListViewRecentSearchAdapter.addRecentSearch(mList);
        mListViewRecentSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImageBtnSearch:
                String sEtSearchContent = mEtSearchContent.getText().toString()
                        .trim();
                // 获取分数区间，为空时按0处理
                String minString = "",maxString = "";
                // A blank score box counts as "0", so an empty range parses as min 0 and max 0.
                if (etMinScore.getText().toString().trim().equals("")) {
                    minString = "0";
                } else {
                    minString = etMinScore.getText().toString().trim();
                }
                if (etMaxScore.getText().toString().trim().equals("")) {
                    maxString = "0";
                } else {
                    maxString = etMaxScore.getText().toString().trim();
                }

                // Text that is not a whole number of int size, for example "1.5", gets a hint.
                int min, max;
                try {
                    min = Integer.valueOf(minString);
                    max = Integer.valueOf(maxString);
                } catch (NumberFormatException e) {
                    showToastTip("请输入正确的积分");
                    return;
                }
                // A search needs a keyword or a non-zero bound. For example, an empty keyword with
                // both boxes blank gives min 0 and max 0 and only shows the hint.
                if ((max == 0) && (min == 0) && (TextUtils.isEmpty(sEtSearchContent))) {
                    showToastTip("请输入关键字搜索");
                    return;
                }

                // Writes the parsed value back with the cursor at the end, which normalises text
                // such as "007" to "7". A value of zero or below empties the box.
                if (max > 0)
                {
                    etMaxScore.setText(String.valueOf(max));
                    etMaxScore.setSelection(String.valueOf(max).length());
                } else {
                    etMaxScore.setText("");
                }
                if (min > 0) {
                    etMinScore.setText(String.valueOf(min));
                    etMinScore.setSelection(String.valueOf(min).length());
                }
                else {
                    etMinScore.setText("");
                }

                // The bundle carries the parsed numbers even when a box was just emptied. For
                // example, min -3 is sent as -3 although its box now shows nothing.
                Bundle bundle = new Bundle();
                bundle.putString("key", sEtSearchContent);
                bundle.putInt("minScore", min);
                bundle.putInt("maxScore", max);
                bundle.putBoolean("isCollctor", isCollctor);

                // The boxes are read after they were rewritten, so search is true only when min or
                // max is positive. For example, min "0" and max "50" give true.
                String mins = etMinScore.getText().toString().trim();
                String maxs = etMaxScore.getText().toString().trim();
                if (TextUtils.isEmpty(mins) && TextUtils.isEmpty(maxs))
                {
                    bundle.putBoolean("search", false);
                }
                else
                {
                    bundle.putBoolean("search", true);
                }

                this.readyGo(SearchProductResultActivity.class, bundle);
                break;
            case R.id.mBtnClearRecord:
                doClearRecord();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle bundle = new Bundle();
        // A hot keyword is taken from the shared list by position, and a recent one from the
        // adapter. Any other parent leaves the key unset, but the result screen still opens.
        switch (parent.getId()) {
            case R.id.mGvHotSearch:
                bundle.putString("key", hot.get(position));
                break;
            case R.id.mLvRecentSearch:
                bundle.putString("key", mListViewRecentSearchAdapter
                        .getItemData(position));
                break;
        }
        // Unlike the search button, this bundle holds only the key: no scores, no isCollctor and
        // no search flag.
        this.readyGo(SearchProductResultActivity.class, bundle);
    }

    // 显示清空历史搜索记录
    private void doClearRecord() {
        final AlertDialog mDialog = new AlertDialog.Builder(this,
                R.style.MyDialog).create();
        View view = getLayoutInflater().inflate(
                R.layout.alert_dialog_layout, null);
        ((TextView) view.findViewById(R.id.mChinaMsg)).setText("是否清除历史记录？");
        Button noBtn = (Button) view.findViewById(R.id.noBtn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the cache entry alone would not change the screen, so the adapter is
                // also given an empty list and notified.
                MeiduiAppManage.getInstance().deleteCache("searchhistory");
                mListViewRecentSearchAdapter
                        .addRecentSearch(new ArrayList<String>());
                mListViewRecentSearchAdapter.notifyDataSetChanged();
                mDialog.dismiss();
            }
        });
        mDialog.setView(view, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // With a 1080-pixel-wide screen, params asks for 1080 - 180 = 900 pixels wide, while
        // setLayout asks for 1080 - 270 = 810. Both run only after show, when the dialog's window
        // exists.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth / 6;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth - mWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);
    }

}
