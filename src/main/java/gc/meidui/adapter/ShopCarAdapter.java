/*
 * Shows shopping-cart rows with a selection checkbox, quantity steppers, a price line and
 * colour/size text, and sends quantity changes and deletions to the server. A stepper tap updates
 * the number on screen and calls alterNums, which posts to /shoppingcart/updatenum and on success
 * puts the server's copy of the row in place. A delete tap opens a confirm dialog; on yes,
 * deleteProduction posts to /shoppingcart/delete and removes the row on success.
 * OnShopChangeListener.onChange is called with the row position when a checkbox changes and with
 * -1 after either server change succeeds. The context is cast to FragmentActivity for requests and
 * dialog sizing, so it must be one.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.entity.ShopCarBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.MToast;
import gc.meidui.widget.SlideListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ShopCarBean> mShopCarList;
    /**
     * Its slideBack is called as soon as a deletion is confirmed, before the server replies.
     */
    private SlideListView slideListView;
    /**
     * Replaced on every bind; each row gets its own instance holding its position.
     */
    private ProductClickListener listener;
    /**
     * Called on checkbox changes and after server updates, without a null check, so it must be set
     * before rows are used.
     */
    private OnShopChangeListener onShopChangeListener;

    public ShopCarAdapter(Context context, SlideListView slideListView) {
        this.mContext = context;
        // 获得LayoutInflater
        mInflater = LayoutInflater.from(mContext);
        this.slideListView = slideListView;
    }

    // 设置数据源
    public void addShopCar(List<ShopCarBean> list) {
        this.mShopCarList = list;
    }

    @Override
    public int getCount() {
        return mShopCarList == null ? 0 : mShopCarList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list has been set; otherwise an out-of-range position throws
        // from List.get.
        return mShopCarList != null ? mShopCarList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shopcar_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //减按钮
        viewHolder.mBtnReduce.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the text on screen, not from the bean. Shown 3 becomes 2
                // and is sent; shown 1 becomes 0, which gives a toast and no request; shown 0 is
                // reset to 1 with a toast.
                int counts = Integer.valueOf(viewHolder.mTvNumber.getText().toString());
                if(counts>=1){
                    counts--;
                    if (counts>=1){
                        // The text is updated before the request. On success the server's copy of
                        // the row replaces the local one; on failure the row is bound again.
                        viewHolder.mTvNumber.setText(String.valueOf(counts));
                        alterNums(counts, mShopCarList.get(position).getId(), position);
                    }else {
                        MToast.makeText(mContext,"不能再减了哦！",Toast.LENGTH_LONG).show();

                    }
                }else{
                    viewHolder.mTvNumber.setText("1");
                    MToast.makeText(mContext,"不能再减了哦！",Toast.LENGTH_LONG).show();
                }


            }
        });
        //加按钮
        viewHolder.mBtnAdd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int counts = Integer.valueOf(viewHolder.mTvNumber.getText().toString());
                // A fixed upper bound of 100 applies here. Shown 100 becomes 101, which exceeds
                // it, so a toast appears and nothing is sent; shown 99 becomes 100 and is sent.
                int inventory = 100;
                if(counts>=1){
                    counts++;
                    if (inventory>=counts){
                        viewHolder.mTvNumber.setText(String.valueOf(counts));
                        alterNums(counts, mShopCarList.get(position).getId(), position);
                    }else {
                        MToast.makeText(mContext,"亲，库存不足了！",Toast.LENGTH_LONG).show();
                    }
                }else{
                    // A count below 1 is set back to 1 on screen with no request.
                    viewHolder.mTvNumber.setText("1");
                }
            }
        });
        // Captured so deleteProduction can ask the row's parent to lay out again after a removal.
        final View itemView = convertView;
        viewHolder.mRDeleteProduct.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A dialog built from a custom layout whose message and buttons are set below; no
                // or an outside tap only closes it.
                final AlertDialog mDialog = new AlertDialog.Builder(mContext, R.style.MyDialog).create();
                View view = mInflater.inflate(R.layout.alert_dialog_layout, null);

                TextView text = (TextView)view.findViewById(R.id.mChinaMsg);
                text.setText("确定删除该商品吗？");

                Button noBtn = (Button)view.findViewById(R.id.noBtn);
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });

                Button yesBtn = (Button)view.findViewById(R.id.yesBtn);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes first, then the request is sent, and the slid row is
                        // closed at once without waiting for the result.
                        mDialog.dismiss();
                        deleteProduction(position, itemView);
                        slideListView.slideBack();
                    }
                });


                mDialog.setView(view, 0, 0, 0, 0);//这里直接设置view或者其他布局文件均可
                mDialog.setCanceledOnTouchOutside(true);//点击 Dialog 之外是否能够取消当前Dialog
                mDialog.show();

                // The display width in pixels is the basis for both width settings below.
                int mWidth = ((FragmentActivity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();

                // Two widths are written in this order: 5/6 of the display into params, then 3/4
                // through setLayout. On a 1080 px display that is 900, then 810, and
                // setAttributes(params) is applied last.
                params.width = mWidth - (mWidth / 6);//设置dialog宽度
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度自己定义
                params.gravity = Gravity.CENTER;//居中显示

                mDialog.getWindow().setLayout(mWidth - (mWidth / 4) , WindowManager.LayoutParams.WRAP_CONTENT);//也可以设置宽高
                mDialog.getWindow().setAttributes(params);//将参数设置进去
            }
        });

        // Captured for the checkbox listener, so the toggle writes to the bean bound at this
        // moment.
        final ShopCarBean shopCarBean = mShopCarList.get(position);
        // This listener is attached before setChecked further down. When a recycled row's box
        // state differs from this bean's, binding fires it, which writes the bean's own value back
        // and calls onChange for this position.
        viewHolder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shopCarBean.setChecked(isChecked);
                onShopChangeListener.onChange(position);
            }
        });

        listener = new ProductClickListener(position);
        Log.i("bean", shopCarBean.toString());
        // The stepper text and the count label both come from the bean, so a rebind after a
        // request shows the server's number or the unchanged one.
        viewHolder.mTvNumber.setText(String.valueOf(shopCarBean.getNum()));
        viewHolder.mTvCountNumber.setText(String.valueOf(shopCarBean.getNum()));
        // Any fraction in the credit price is dropped, and the price is printed as a Double.
        // Credit 12 and price 25.0 give "积分12+￥25.0".
        int creditPrice = (int) shopCarBean.getCreditPrice();
        Double price = shopCarBean.getPrice();
        String priceScore = "积分" + creditPrice + "+" + "￥" + price;
        viewHolder.tvProductPriceScore.setText(priceScore);
        viewHolder.mCbSelect.setChecked(shopCarBean.isChecked());
        // Picasso loads the product logo into the row's image view.
        Picasso.with(mContext).load(
                shopCarBean.getProductLogo()).into(viewHolder.mIvProductPic);
        viewHolder.mTvName.setText(shopCarBean.getProductName());
        viewHolder.mTvName.setOnClickListener(listener);
        viewHolder.mIvProductPic.setOnClickListener(listener);
        // Colour and size are joined with "+" only when both are non-empty: "红" and "XL" give
        // "红+XL", "" and "XL" give "XL", and "红" with "" gives "红".
        StringBuilder desc = new StringBuilder(shopCarBean.getColor());
        if (desc.length() > 0) {
            if (shopCarBean.getSize().length() > 0) {
                desc.append("+").append(shopCarBean.getSize());
            }
        } else {
            desc.append(shopCarBean.getSize());
        }
        if (desc.length() > 0) {
            viewHolder.mTvIntroduce.setVisibility(View.VISIBLE);
            viewHolder.mTvIntroduce.setText(desc.toString());
            // Setting a listener, even one that does nothing, makes the text clickable, so taps on
            // it are handled here.
            viewHolder.mTvIntroduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            viewHolder.mTvIntroduce.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 删除商品，网络请求
     * @param position
     * @param view
     */
    private void deleteProduction(final int position, final View view) {
        // Only the cart row id is sent. On failure the server's message is shown and the list
        // stays as it was.
        Map<String, Object> params = new HashMap<>();
        params.put("id", mShopCarList.get(position).getId());
        HttpService.postJson(((FragmentActivity) mContext).getSupportFragmentManager(),
                "/shoppingcart/delete", params, new HttpService.HttpCallBack() {
                    @Override

                    public void doAfter(RResult result) {
                        if (result.isSuccess()) {
                            // update the ui
                            mShopCarList.remove(position);
                            ViewParent parent = view.getParent();
                            parent.requestLayout();
                            notifyDataSetChanged();
                            onShopChangeListener.onChange(-1);
                        } else {
                            MToast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 修改商品数量，网络请求
     *
     * @param num 数量
     * @param id  商品id
     * @param position 编辑的位置
     */
    private void alterNums(final int num, String id, final int position) {
        // On success the row at position is replaced by the bean parsed from the response's
        // "result" object, at the same index, so the order of the rows stays the same.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("num", num);
        HttpService.postJson(((FragmentActivity) mContext).getSupportFragmentManager(),
                "/shoppingcart/updatenum", params, new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult result) {

                        if (result.isSuccess()) {
                            // update the ui
                            //fire a event change
                            JSONObject object = result.getJsonContent().getJSONObject("result");
                            ShopCarBean shopCarBean = JSON.parseObject(object.toJSONString(),
                                    ShopCarBean.class);
                            // The selection is copied from the old bean so the row stays checked
                            // or unchecked across the replacement.
                            shopCarBean.setChecked(mShopCarList.get(position).isChecked());
                            mShopCarList.remove(position);
                            mShopCarList.add(position, shopCarBean);
                            notifyDataSetChanged();
                            onShopChangeListener.onChange(-1);
                        } else {
                            // The row shows its unchanged quantity again.
                            notifyDataSetChanged();
                            MToast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Opens the product detail screen, passing the product id under the "productid" extra. getItem
     * runs at click time, so the bean now at the stored position is used.
     */
    public class ProductClickListener implements View.OnClickListener {

        private int position;

        public ProductClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            ShopCarBean car = (ShopCarBean) getItem(position);
            Intent intent = new Intent(mContext, ProductDetailInfoActivity.class);
            intent.putExtra("productid", car.getProductId());
            mContext.startActivity(intent);
        }
    }

    public void setonShopChangeListener(OnShopChangeListener onShopChangeListener) {
        this.onShopChangeListener = onShopChangeListener;
    }


    /*购物车数据改变*/
    public interface OnShopChangeListener {
        /**
         * The position of the toggled row, or -1 after a successful delete or quantity update.
         */
        void onChange(int position);
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        private TextView mTvUseless;
        private CheckBox mCbSelect;
        private ImageView mIvProductPic;
        private TextView mTvName;
        private TextView mTvIntroduce;
        private ImageButton mBtnReduce;
        private TextView mTvNumber;
        private ImageButton mBtnAdd;
        private TextView tvProductPriceScore;
        private TextView mTvCountNumber;
        private RelativeLayout mRDeleteProduct;

        private ViewHolder(View view) {
            this.mTvUseless = (TextView) view.findViewById(R.id.mTvUseless);
            this.mCbSelect = (CheckBox) view.findViewById(R.id.mCbSelect);
            this.mIvProductPic = (ImageView) view.findViewById(R.id.mIvProductPic);
            this.mTvName = (TextView) view.findViewById(R.id.mTvName);
            this.mTvIntroduce = (TextView) view.findViewById(R.id.mTvIntroduce);
            this.mBtnReduce = (ImageButton) view.findViewById(R.id.mBtnReduce);
            this.mTvNumber = (TextView) view.findViewById(R.id.mTvNumber);
            this.mBtnAdd = (ImageButton) view.findViewById(R.id.mBtnAdd);
            this.tvProductPriceScore = (TextView) view.findViewById(R.id.tvProductPriceScore);
            this.mTvCountNumber = (TextView) view.findViewById(R.id.mTvCountNumber);
            this.mRDeleteProduct = (RelativeLayout) view.findViewById(R.id.mRDeleteProduct);
        }

    }
}
