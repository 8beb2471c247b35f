/*
 * Shows a favourites list in a SlideListView whose rows come from a list of 20 placeholder
 * strings. Each row has a delete area that asks for confirmation in a custom dialog. On yes it
 * removes that entry, slides the row back and refreshes the adapter, and once the list is empty
 * the empty view is shown instead. onCreate runs initView, initData and initEvent in that order,
 * because the later two use the views the first one finds. Header and item clicks only show
 * toasts, except the back button, which closes the screen.
 */
package gc.meidui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gc.meidui.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

//收藏
public class CollectorActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivDelete, ivPhotoCollctor;
    private TextView tvCollectorNum, tvCollectior;
    private SlideListView slvCollctor;
    private Button btnCollctor;
    private ImageButton btnBack;
    private RelativeLayout rlNullsCollctor;
    /**
     * Backs the adapter: its size is the row count and deletions remove from it by position.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collector);


        //初始化控件
        initView();
        //初始化数据
        initData();
        //添加事件
        initEvent();
    }

    /**
     * The activity is the click listener for the three buttons, and onClick tells them apart by
     * view id.
     */
    private void initEvent() {
        btnCollctor.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        //点击item跳转商品详情
        slvCollctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item clicks only show a toast; nothing is opened.
                Toast.makeText(CollectorActivity.this, "跳转商品详情", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initData() {
        // Twenty placeholder entries; getView never reads their values, only how many there are.
        for (int i = 0; i < 20; i++) {
            list.add("2");
        }
        //适配器
        MyAdapter adapter = new MyAdapter();
        slvCollctor.setAdapter(adapter);
        // The slide mode is set after the adapter is attached, using the SlideListView.MOD_RIGHT
        // constant.
        slvCollctor.initSlideMode(SlideListView.MOD_RIGHT);
        //列表为空时显示的视图
        slvCollctor.setEmptyView(rlNullsCollctor);
    }

    private void initView() {
        tvCollectior = (TextView) findViewById(R.id.tv_collector);
        tvCollectorNum = (TextView) findViewById(R.id.tv_collector_num);
        ivDelete = (ImageView) findViewById(R.id.iv_delete_collctor);
        ivPhotoCollctor = (ImageView) findViewById(R.id.iv_photo_collcotr);
        slvCollctor = (SlideListView) findViewById(R.id.slv_collctor);
        rlNullsCollctor = (RelativeLayout) findViewById(R.id.rl_nulls_collctor);
        btnCollctor = (Button) findViewById(R.id.btn_collctor);


        TextView tvTitle = (TextView) findViewById(R.id.mTvTitleBar);
        //返回
        btnBack = (ImageButton) findViewById(R.id.mImageBtnBack);
        tvTitle.setText("产品");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_collctor:
                Toast.makeText(this, "清除无效的 ", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_collctor:
                Toast.makeText(this, "随便逛逛", Toast.LENGTH_SHORT).show();
                break;
            case R.id.mImageBtnBack:
                finish();
                break;
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so a row's position in list is its only
     * identity.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Row views are recycled: a new row is inflated and its ViewHolder stored in the tag,
            // and a reused row gets its holder back from the tag.
            if (view == null) {
                view = View.inflate(CollectorActivity.this, R.layout.collector_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //点击删除商品
            holder.mRDeleteProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each delete tap, using the MyDialog style and the
                    // shared alert layout.
                    final AlertDialog mDialog = new AlertDialog.Builder(CollectorActivity.this, R.style.MyDialog).create();
                    View view = View.inflate(CollectorActivity.this, R.layout.alert_dialog_layout, null);
                    TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
                    mChinaMsg.setText("确定删除该商品吗？");
                    Button noBtn = (Button) view.findViewById(R.id.noBtn);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    final Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();

                            // Removes the entry at the captured position i. slideBack then closes
                            // the opened row, and notifyDataSetChanged rebinds the rows so their
                            // listeners capture the new positions.
                            list.remove(i);
                            slvCollctor.slideBack();
                            notifyDataSetChanged();
                        }
                    });
                    // The custom view is set with zero spacing on every side.
                    mDialog.setView(view, 0, 0, 0, 0);
                    // Touching outside the dialog cancels it the same way as the no button.
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();

                    // 必须放在show()之后调用
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    // For a 1080-pixel-wide screen this gives 1080 - 180 = 900.
                    p.width = d.getWidth() - (d.getWidth() / 6);    //宽度为屏幕宽度的5/6
                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    p.gravity = Gravity.CENTER; //弹出窗口属性（居中）

                    // Asks for the screen width minus a quarter, 1080 - 270 = 810 on the same
                    // screen, with the height fitted to content.
                    mDialog.getWindow().setLayout(d.getWidth() - (d.getWidth() / 4), ViewGroup.LayoutParams.WRAP_CONTENT);
                    mDialog.getWindow().setAttributes(p);     //设置生效

                }
            });
            return view;
        }

    }

    /**
     * Holds the view lookups for one collector_item row so recycled rows skip findViewById;
     * getView only uses mRDeleteProduct.
     */
    private class ViewHolder {
        private TextView mTvUseless;
        private ImageView mIvProductPic;
        private TextView mTvName;
        private TextView mTvIntroduce;
        private TextView mTvNumber;
        private TextView tvProductPriceScore;
        private TextView mTvCountNumber;
        private RelativeLayout mRDeleteProduct;

        private ViewHolder(View convertView) {
            mTvUseless = (TextView) convertView.findViewById(R.id.mTvUseless);
            mIvProductPic = (ImageView) convertView.findViewById(R.id.mIvProductPic);
            mTvName = (TextView) convertView.findViewById(R.id.mTvName);
            mTvIntroduce = (TextView) convertView.findViewById(R.id.mTvIntroduce);
            mTvNumber = (TextView) convertView.findViewById(R.id.mTvNumber);
            tvProductPriceScore = (TextView) convertView.findViewById(R.id.tvProductPriceScore);
            mTvCountNumber = (TextView) convertView.findViewById(R.id.mTvCountNumber);
            mRDeleteProduct = (RelativeLayout) convertView.findViewById(R.id.mRDeleteProduct);
        }
    }

}
