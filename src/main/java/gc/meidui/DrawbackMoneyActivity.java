/*
 * Runs the after-sale request screen for an order, where the user picks one of three modes
 * (refund, return and refund, exchange) from a radio group. Each mode stores its code in
 * afterSaleType and switches which panels show and which header texts appear. The user can also
 * mark whether the goods arrived, choose a reason from a dialog, and step a quantity that drives a
 * displayed amount. Up to four proof photos are picked with PhotoPicker, kept as paths in list,
 * and shown through MyGridViewAdapter. onCreate must run initView before anything else touches the
 * view fields.
 */
package gc.meidui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import gc.meidui.utils.MToast;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

public class DrawbackMoneyActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout lLTuiKuang,llTuiHuo;
    private TextView tv_tui_kuang_huo, tv_huan_huo, tvTuiKuang;
    private LinearLayout lLContain;
    private RadioGroup radioGroup;
    private RadioButton rbTuiKuangHuo, rbHuanHuo, rbTuiKuang;
    private ImageView ivYiShow, iv_wei_show,ivPicTure,ivAddNum,ivDeleteNum;
    private TextView tvSelete,tvHead,tvHead2,tvHead3,tvNum,tvMoney;
    private EditText etTuiInfo;
    private TextView TvConmit;
    /**
     * Quantity counter; deleteNum keeps it at zero or above, and it is shown zero-padded to two
     * digits while below 10.
     */
    private int num=0;
    /**
     * Fixed unit amount multiplied by num for the displayed total; for example num 3 shows ¥600.
     */
    private int money=200;
    /**
     * Starts at 0 to match rbTuiKuang being checked in onCreate; only the radio group listener
     * changes it.
     */
    private int afterSaleType=0;//0是退款，1是退货退款,2是换货
    private LinearLayout llTuiMoney,lLTuiKuangYin;
    private GridView gridView;
    /**
     * Set by the two receipt-status icons in onClick; the last icon tapped decides the value.
     */
    private boolean goodsReceived=false;

    private GoogleApiClient client;
    private ImageButton btnBack;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_base);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("售后服务");
        initView();
        // The listener is only registered later in initEvent, so this check fires no callback and
        // initRefundUi is not run; the starting panel visibility comes from the layout.
        rbTuiKuang.setChecked(true);
        // Captures the reason text and the header text once, at creation time; later typing in
        // etTuiInfo does not update drawInfo.
        initData();
        initEvent();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each tab id sets afterSaleType and then redraws the panels; any other id is
                // ignored and leaves the current mode unchanged.
                switch (i){
                    case R.id.tab_tui_kuang:
                        afterSaleType=0;
                        initRefundUi();
                        break;
                    case R.id.tab_tui_huo_kuang:
                        afterSaleType=1;
                        initReturnRefundUi();
                        break;
                    case R.id.tab_huan_huo:
                        afterSaleType=2;
                        initExchangeUi();
                        break;
                }
            }
        });
        iv_wei_show.setOnClickListener(this);
        ivYiShow.setOnClickListener(this);
        lLTuiKuangYin.setOnClickListener(this);
        ivPicTure.setOnClickListener(this);
        ivAddNum.setOnClickListener(this);
        ivDeleteNum.setOnClickListener(this);
        TvConmit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * The selected tab's label turns white and the other two get the yellow colour, the same
     * pattern used by the two sibling methods; exchange shows both the money panel and the return
     * panel and hides the refund panel.
     */
    private void initExchangeUi() {
        llTuiMoney.setVisibility(View.VISIBLE);
        tvTuiKuang.setBackgroundColor(Color.parseColor("#fdda6a"));
        tv_tui_kuang_huo.setBackgroundColor(Color.parseColor("#fdda6a"));
        lLTuiKuang.setVisibility(View.GONE);
        llTuiHuo.setVisibility(View.VISIBLE);
        tv_huan_huo.setBackgroundColor(Color.WHITE);
        tvHead.setText("换货原因");
        tvHead2.setText("换货说明");
    }

    /**
     * Return-and-refund uses the same panels as exchange and differs only in which tab is white
     * and in the refund header texts.
     */
    private void initReturnRefundUi() {
        llTuiMoney.setVisibility(View.VISIBLE);
        tvTuiKuang.setBackgroundColor(Color.parseColor("#fdda6a"));
        tv_huan_huo.setBackgroundColor(Color.parseColor("#fdda6a"));
        llTuiHuo.setVisibility(View.VISIBLE);
        lLTuiKuang.setVisibility(View.GONE);
        tv_tui_kuang_huo.setBackgroundColor(Color.WHITE);
        tvHead.setText("退款原因");
        tvHead2.setText("退款说明");
    }

    /**
     * Refund only hides the money panel and the return panel and shows the refund panel instead.
     */
    private void initRefundUi() {
        llTuiMoney.setVisibility(View.GONE);
        tvTuiKuang.setBackgroundColor(Color.WHITE);
        tv_tui_kuang_huo.setBackgroundColor(Color.parseColor("#fdda6a"));
        tv_huan_huo.setBackgroundColor(Color.parseColor("#fdda6a"));
        lLTuiKuang.setVisibility(View.VISIBLE);
        llTuiHuo.setVisibility(View.GONE);
        tvHead.setText("退款原因");
        tvHead2.setText("退款说明");
    }

    private String drawInfo;
    private String drawYin;

    private void initData() {
        drawInfo = etTuiInfo.getText().toString().trim();
        drawYin=tvHead.getText().toString().trim();

    }

    /**
     * All ids are looked up in activity_after_base; every other method assumes these fields are
     * already set.
     */
    private void initView() {
        radioGroup= (RadioGroup) findViewById(R.id.radio_group);
        tvTuiKuang= (TextView) findViewById(R.id.tv_tui_kuang);
        tv_tui_kuang_huo= (TextView) findViewById(R.id.tv_tui_kuang_huo);
        tv_huan_huo= (TextView) findViewById(R.id.tv_huan_huo);
        ivYiShow= (ImageView) findViewById(R.id.iv_yi_shou);
        iv_wei_show= (ImageView) findViewById(R.id.iv_wei_show);
        tvSelete= (TextView) findViewById(R.id.selete);
        etTuiInfo= (EditText) findViewById(R.id.et_tui_info);
        lLContain= (LinearLayout) findViewById(R.id.ll_phot_contain);
        ivPicTure= (ImageView) findViewById(R.id.iv_picture);
        TvConmit= (TextView) findViewById(R.id.tv_conmit);
        lLTuiKuang= (LinearLayout) findViewById(R.id.ll_tui_kuang);
        llTuiHuo= (LinearLayout) findViewById(R.id.ll_tui_huo);
        rbTuiKuangHuo= (RadioButton) findViewById(R.id.tab_tui_huo_kuang);
        rbHuanHuo= (RadioButton) findViewById(R.id.tab_huan_huo);
        rbTuiKuang= (RadioButton) findViewById(R.id.tab_tui_kuang);
        tvHead= (TextView) findViewById(R.id.tv_hear);
        tvHead2= (TextView) findViewById(R.id.tv_head2);
        llTuiMoney= (LinearLayout) findViewById(R.id.ll_tui_money);
        tvHead3= (TextView) findViewById(R.id.tv_head3);
        tvMoney= (TextView) findViewById(R.id.tv_money);
        lLTuiKuangYin= (LinearLayout) findViewById(R.id.ll_tui_kuang_yin);
        ivAddNum= (ImageView) findViewById(R.id.iv_add_num);
        ivDeleteNum= (ImageView) findViewById(R.id.iv_delete_num);
        tvNum= (TextView) findViewById(R.id.tv_num);
        gridView=(GridView) findViewById(R.id.gv_photo);
        btnBack= (ImageButton) findViewById(R.id.mImageBtnBack);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_yi_shou:
                // The two icons swap images as a pair, so tapping either one always leaves them
                // showing opposite images.
                ivYiShow.setImageResource(R.mipmap.off_exit);

                iv_wei_show.setImageResource(R.mipmap.on_exit);
                goodsReceived=true;
                break;
            case R.id.iv_wei_show:
                ivYiShow.setImageResource(R.mipmap.on_exit);
                iv_wei_show.setImageResource(R.mipmap.off_exit);
                goodsReceived=false;
                break;
            case R.id.iv_delete_num:
                deleteNum();
                break;
            case R.id.iv_add_num:
                addNum();
                break;
            case R.id.ll_tui_kuang_yin:
                // The dialog writes the chosen reason into tvSelete; nothing else on this screen
                // changes.
                showYinDialog();//弹出原因选择对话框
            break;
            case R.id.iv_picture:
                picturePhoto();
                break;
            case R.id.tv_conmit:
                // Starts the return record screen with a plain intent that carries no extras from
                // this form.
                Intent intent=new Intent(this,ReturnRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.mImageBtnBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog from a custom layout with four reason buttons; its confirm button copies the
     * checked button's label into tvSelete.
     */
    private void showYinDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = View.inflate(this, R.layout.dialog, null);
        Button button = (Button) dialogView.findViewById(R.id.mBtnConfirm_1);
        final RadioGroup reasonGroup = (RadioGroup) dialogView.findViewById(R.id.mRadioGroup1);
        final RadioButton rad1 = (RadioButton) dialogView.findViewById(R.id.mRadioButton01_1);
        final RadioButton rad2 = (RadioButton) dialogView.findViewById(R.id.mRadioButton02_2);
        final RadioButton rad3= (RadioButton) dialogView.findViewById(R.id.mRadioButton03_3);
        final RadioButton rad4= (RadioButton) dialogView.findViewById(R.id.mRadioButton04_4);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int checkId=reasonGroup.getCheckedRadioButtonId();
                // RadioGroup returns -1 when nothing is checked; the toast shows and the dialog
                // stays open.
                if(checkId==-1){
                    MToast.makeText(DrawbackMoneyActivity.this, "请选择取消理由！",
                            Toast.LENGTH_LONG, true).show();
                }else{
                    switch (checkId){
                        case R.id.mRadioButton01_1:
                            tvSelete.setText(rad1.getText().toString());
                            break;
                        case R.id.mRadioButton02_2:
                            tvSelete.setText(rad2.getText().toString());
                            break;
                        case R.id.mRadioButton03_3:
                            tvSelete.setText(rad3.getText().toString());
                            break;
                        case R.id.mRadioButton04_4:
                            tvSelete.setText(rad4.getText().toString());
                            break;
                    }
                    // Reached only after a reason is chosen, so the dialog closes only on a valid
                    // pick.
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * A single pick may return up to 9 photos, including camera shots and GIFs, with no preview;
     * onActivityResult receives them under PhotoPicker.REQUEST_CODE and applies the four-photo
     * limit.
     */
    private void picturePhoto() {
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(this, PhotoPicker.REQUEST_CODE);

    }

    /**
     * There is no upper bound; for example num 7 shows "07" and ¥1400, and num 12 shows "12" and
     * ¥2400.
     */
    private void addNum(){
        num=num+1;
        if (num < 10) {
            tvNum.setText("0" + num);
        } else {
            tvNum.setText("" + num);
        }
        tvMoney.setText("¥" + money*num);
    }

    /**
     * Decrements and refreshes the amount only when num is above zero; at zero the label is "0"
     * rather than "00". For example, num 1 becomes 0 and shows ¥0 and "0".
     */
    private void deleteNum(){
        if (num > 0) {
            num = num - 1;
            int price=money * num;
            if(price<0){
                tvMoney.setText("¥" + 0);
            }else{
                tvMoney.setText("¥" + price);
            }
        }
        if (num <= 0) {
            tvNum.setText("0");
        } else if (num < 10) {
            tvNum.setText("0" + num);
        } else {
            tvNum.setText("" + num);
        }
    }
    /**
     * Photo paths shared with the adapter: onActivityResult appends whole batches and each cell's
     * delete icon removes one entry.
     */
    private List<String> list=new ArrayList<String>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the photo picker are handled; other request codes and
        // cancelled picks are ignored.
        if (resultCode ==RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // The whole batch is rejected when the total would pass 4: 3 kept plus 2 new is 5,
                // so a toast shows and nothing is added, while 2 plus 2 is accepted.
                if(list.size()+photos.size()>4){
                    Toast.makeText(DrawbackMoneyActivity.this,"最多只能上传4张凭证",Toast.LENGTH_SHORT).show();

                }else{
                    list.addAll(photos);
                    // A new adapter is set on every accepted batch, but it always reads the same
                    // list.
                    MyGridViewAdapter adapter=new MyGridViewAdapter();
                    gridView.setAdapter(adapter);
                }
            }
        }
    }
    /**
     * Only getCount and getView read the list; getItem and getItemId return fixed placeholders.
     */
    class MyGridViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            MyViewHolder holder;
            // Cell views are reused: a new cell inflates photo_item and stores its holder as the
            // tag, and a recycled cell gets its holder back from the tag.
            if(view==null){
                view= View.inflate(DrawbackMoneyActivity.this, R.layout.photo_item,null);
                holder=new MyViewHolder(view);
                view.setTag(holder);
            }else{
                holder= (MyViewHolder) view.getTag();
            }

            // The full image file is decoded every time a cell is bound.
            Bitmap bitmap= BitmapFactory.decodeFile(list.get(position));
            holder.iv.setImageBitmap(bitmap);
            // The listener is set again on each bind, so a recycled cell removes the path at its
            // current position and then refreshes the grid.
            holder.ivX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });

            return view;
        }
    }
    /**
     * Caches the photo view and the delete icon of one photo_item cell.
     */
    class MyViewHolder {
        private ImageView iv;
        private final ImageView ivX;

        public MyViewHolder(View view) {
            iv= (ImageView) view.findViewById(R.id.iv_item_photo);
            ivX = (ImageView) view.findViewById(R.id.iv_xx);
        }

    }
}
