/*
 * Shows an after-sale return record. It binds the order, state and reason views and sets up a
 * horizontal strip of reason photos backed by the images list. The adapter holds the same list
 * instance as the field, so photos appear only once images is filled and the adapter is notified.
 * As built here the list stays empty, and the strip shows nothing.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.adapter.LogiticesAdapter;
import gc.meidui.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ReturnRecordActivity extends BaseActivity {
    private TextView tvState;
    private TextView tvOrederId;
    private TextView tvAfterSaleId;
    private TextView tvBuyerSate;
    private TextView tvReason;
    private EditText etReason;
    private RecyclerView clvReason;
    /**
     * Shared by reference with ReasonAdapter, whose item count is read from this list.
     */
    private List<String> images = new ArrayList<>();
    private LogiticesAdapter logisticesAdapter;
    private ReasonAdapter reasonAdapter;
    private MyListView lvRecorder;
    private int afterSaleState;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_record);
        findView();
        initData();
    }

    private void initData() {
        Intent it = getIntent();
        if (it != null) {
            it.getIntExtra("aftersale", 0);

        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lays the reason photos out in one horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        clvReason.setLayoutManager(linearLayoutManager);
        reasonAdapter = new ReasonAdapter(images);
        clvReason.setAdapter(reasonAdapter);
    }

    private void findView() {
        ((TextView) $(R.id.mTvTitleBar)).setText(getResources().getString(R.string.return_recorder_info));
        clvReason = (RecyclerView) findViewById(R.id.cl_photo);
        tvOrederId = (TextView) findViewById(R.id.tv_orderid);
        tvAfterSaleId = (TextView) findViewById(R.id.tv_aftersale_orderid);
        tvState = (TextView) findViewById(R.id.tv_state);
        tvBuyerSate = (TextView) findViewById(R.id.tv_after_sale_state);
        tvReason = (TextView) findViewById(R.id.tv_return_reason);
        etReason = (EditText) findViewById(R.id.et_reason);
        lvRecorder = (MyListView) findViewById(R.id.lv_progress);

    }

    class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.ReasonViewHolder> {
        private List<String> imageList;

        public ReasonAdapter(List<String> imageList) {
            this.imageList = imageList;
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the parent's layout params apply
            // and the RecyclerView attaches the item itself.
            View v = LayoutInflater.from(ReturnRecordActivity.this).inflate(R.layout.item_after_sale_reason_photo, parent, false);
            ReasonViewHolder reasonViewholder = new ReasonViewHolder(v);
            // The ImageView is looked up once when the holder is created, so binding never
            // searches the view tree.
            reasonViewholder.ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
            return reasonViewholder;
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            String url = imageList.get(position);
            // A null or empty URL is skipped, which leaves a recycled holder's ImageView showing
            // its previous image.
            if (url != null && !url.isEmpty()) {
                // Picasso loads the image asynchronously into the holder's ImageView.
                Picasso.with(ReturnRecordActivity.this).load(url).into(holder.ivPhoto);
            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        class ReasonViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivPhoto;

            public ReasonViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
