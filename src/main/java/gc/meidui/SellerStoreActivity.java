/*
 * Shows a seller's store page with a search box, three sort tabs and a product list that is
 * stretched to its full height. onCreate reads the shop id from the launching intent, builds the
 * list in initView, sizes it with reSetListViewHeight and only then wires the click handlers in
 * addListener. Tab clicks go through onClick to one of three methods that restyle all three tabs
 * together, so after any tab click exactly one tab looks selected. The list is filled with thirty
 * placeholder strings, and its rows come from the inner adapter.
 */
package gc.meidui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gc.meidui.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家页面
 */
public class SellerStoreActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtSearchContent;
    private MyListView mMyLVSellerProduct;
    private TextView mTvSellerStoreName;
    private CheckBox mCbSellerCollection;
    private ImageButton mIBtnSellerSwitch;
    private Button mBtnSellerComprehensive, mBtnSellerSales, mBtnSellerNewProduct;
    private View mVSellerComprehensive, mVSellerSales, mVSellerNewProduct;
    /**
     * Created in initView; reSetListViewHeight does nothing while this is still null.
     */
    private MyAdapter mAdapter;

    /**
     * Taken from the "shopid" intent extra; null when the launching intent has no such extra.
     */
    private String shopid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_store);
        shopid = getIntent().getStringExtra("shopid");

        initView();
        // The list height is computed once initView has created mAdapter.
        reSetListViewHeight();
        addListener();
    }


    private void initView() {
        mEtSearchContent = (EditText) findViewById(R.id.mEtSearchContent);
        mMyLVSellerProduct = (MyListView) findViewById(R.id.mMyLVSellerProduct);
        mTvSellerStoreName = (TextView) findViewById(R.id.mTvSellerStoreName);
        mCbSellerCollection = (CheckBox) findViewById(R.id.mCbSellerCollection);
        mBtnSellerComprehensive = (Button) findViewById(R.id.mBtnSellerComprehensive);
        mVSellerComprehensive = findViewById(R.id.mVSellerComprehensive);
        mBtnSellerSales = (Button) findViewById(R.id.mBtnSellerSales);
        mVSellerSales = findViewById(R.id.mVSellerSales);
        mBtnSellerNewProduct = (Button) findViewById(R.id.mBtnSellerNewProduct);
        mVSellerNewProduct = findViewById(R.id.mVSellerNewProduct);
        mIBtnSellerSwitch = (ImageButton) findViewById(R.id.mIBtnSellerSwitch);

        // Thirty placeholder entries, "0" to "29", give the list rows to display and measure.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            list.add(i + "");
        }
        mAdapter = new MyAdapter(this, list);
        mMyLVSellerProduct.setAdapter(mAdapter);

        // Tapping a row shows a toast with its zero-based position, e.g. "onItemClick3" for the
        // fourth row.
        mMyLVSellerProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Toast.makeText(SellerStoreActivity.this, "onItemClick" + position, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void addListener() {
        // All five views share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.mImageBtnSearch).setOnClickListener(this);
        mBtnSellerComprehensive.setOnClickListener(this);
        mBtnSellerSales.setOnClickListener(this);
        mBtnSellerNewProduct.setOnClickListener(this);
        mIBtnSellerSwitch.setOnClickListener(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mImageBtnSearch: //搜索

                // The keyword is trimmed, so input made only of spaces counts as empty and gets
                // the tip below.
                String mSearchContent = mEtSearchContent.getText().toString().trim();
                if (TextUtils.isEmpty(mSearchContent)) {
                    showToastTip("请输入关键字搜索");
                }

                break;
            case R.id.mBtnSellerComprehensive:

                setComprehensiveBg();

                break;
            case R.id.mBtnSellerSales:

                setSalesBg();

                break;
            case R.id.mBtnSellerNewProduct:

                setNewProductBg();

                break;
        }
    }


    /**
     * Marks the comprehensive tab as selected: its text turns #112945 and its indicator view
     * shows, while the other two tabs get #FAD150 text and hidden indicators.
     */
    private void setComprehensiveBg() { //综合

        mBtnSellerComprehensive.setTextColor(Color.parseColor("#112945"));
        mVSellerComprehensive.setVisibility(View.VISIBLE);
        mBtnSellerSales.setTextColor(Color.parseColor("#FAD150"));
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab row does not shift
        // when the selection moves.
        mVSellerSales.setVisibility(View.INVISIBLE);
        mBtnSellerNewProduct.setTextColor(Color.parseColor("#FAD150"));
        mVSellerNewProduct.setVisibility(View.INVISIBLE);

    }

    /**
     * Same pattern as setComprehensiveBg, with the sales tab selected; each of the three methods
     * sets all six views, so the result does not depend on which tab was active before.
     */
    private void setSalesBg() { // 销量

        mBtnSellerComprehensive.setTextColor(Color.parseColor("#FAD150"));
        mVSellerComprehensive.setVisibility(View.INVISIBLE);
        mBtnSellerSales.setTextColor(Color.parseColor("#112945"));
        mVSellerSales.setVisibility(View.VISIBLE);
        mBtnSellerNewProduct.setTextColor(Color.parseColor("#FAD150"));
        mVSellerNewProduct.setVisibility(View.INVISIBLE);


    }

    /**
     * Selects the new-product tab in the same way.
     */
    private void setNewProductBg() { // 新产品

        mBtnSellerComprehensive.setTextColor(Color.parseColor("#FAD150"));
        mVSellerComprehensive.setVisibility(View.INVISIBLE);
        mBtnSellerSales.setTextColor(Color.parseColor("#FAD150"));
        mVSellerSales.setVisibility(View.INVISIBLE);
        mBtnSellerNewProduct.setTextColor(Color.parseColor("#112945"));
        mVSellerNewProduct.setVisibility(View.VISIBLE);


    }


    /**
     * 处理数据,设置listview的高度
     */
    public void reSetListViewHeight() {
        // Sums the measured height of every row so that the list's layout height covers all rows
        // at once.
        if (mAdapter != null) {
            int totalHeight = 0;
            int len = mAdapter.getCount();
            for (int i = 0; i < len; i++) {
                // Each row is inflated fresh with no recycled view, since only its measured height
                // is needed here.
                View listItem = mAdapter.getView(i, null, mMyLVSellerProduct);
                // measure(0, 0) passes MeasureSpec UNSPECIFIED for both axes, so each row reports
                // its natural height regardless of the list's width.
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度

            }

            totalHeight += 400;
            ViewGroup.LayoutParams params = mMyLVSellerProduct.getLayoutParams();
            // Dividers sit only between rows, hence count minus one of them; with 30 rows of 100
            // px and a 2 px divider the height becomes 3000 + 400 + 2 × 29 = 3458 px.
            params.height = totalHeight + (mMyLVSellerProduct.getDividerHeight() * (mAdapter.getCount() - 1));
            mMyLVSellerProduct.setLayoutParams(params);
        }

    }


    private class MyAdapter extends BaseAdapter {

        private Context context;
        private List<String> list;
        private LayoutInflater inflater;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row layout is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                // Passing null as the parent means the row root's layout parameters from XML are
                // not resolved against the list.
                convertView = inflater.inflate(R.layout.recent_search_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // The row is returned as inflated; no entry from the list is bound into it.
            return convertView;
        }


        /**
         * Takes the row view but stores no references, so it carries nothing between calls.
         */
        private class ViewHolder {

            private ViewHolder(View view) {

            }
        }
    }

}
