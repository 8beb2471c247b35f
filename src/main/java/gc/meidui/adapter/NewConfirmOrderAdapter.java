/*
 * Shows each product of an order being confirmed as one list row: picture, name, a
 * points-and-price line, quantity and an optional color/size line. The list is held by reference
 * and replaced through setDatas. getView recycles rows through a ViewHolder kept in each row's
 * tag, then rebinds every field from the bean at that position.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.R;
import gc.meidui.entity.ProductOrderBean;

import java.util.List;

public class NewConfirmOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared with the caller, not copied here; may be null, which getCount reports as zero rows.
     */
    List<ProductOrderBean> mData;

    public NewConfirmOrderAdapter(Context context, List<ProductOrderBean> datas) {
        mContext = context;
        mData = datas;
        inflater = LayoutInflater.from(mContext);
    }

    public List<ProductOrderBean> getDatas() {
        return mData;
    }

    /**
     * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
     */
    public void setDatas(List<ProductOrderBean> datas) {
        mData = datas;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise an out-of-range position throws from
        // List.get.
        if (mData != null && mData.size() > 0)
            return mData.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.confirm_order_product_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already holds its ViewHolder in the tag, so the findViewById lookups
            // in the ViewHolder constructor run once per inflated row.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProductOrderBean productOrderBean = (ProductOrderBean) getItem(position);
        // Rewrites the ".oss-" segment to ".img-" and appends a fixed suffix, so "x.oss-y/p.png"
        // becomes "x.img-y/p.png" followed by that suffix; getImage must not return null here.
        String newsUrl = productOrderBean.getImage().replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
        // Tagging the request with the context lets Picasso pause or cancel all loads made for
        // that context together.
        Picasso.with(mContext).load(newsUrl).tag(mContext).into(viewHolder.mIvProductPic);
        viewHolder.mTvName.setText(productOrderBean.getName());
        // With score 100 and price 9.9 the line reads "积分100￥9.9".
        String priceScore = "积分" + productOrderBean.getScore() + "￥" + productOrderBean.getPrice();
        viewHolder.tvShowProductPriceScore.setText(priceScore);
        viewHolder.mTvNumber.setText("×" + productOrderBean.getQuantity());
        // if color and size both null ;introduce not show
        if (TextUtils.isEmpty(productOrderBean.getColor()) && TextUtils.isEmpty(productOrderBean.getSize())) {
            // INVISIBLE keeps the line's space in the layout; visibility is set in both branches
            // because a recycled row may still carry the previous row's state.
            viewHolder.mTvIntroduce.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTvIntroduce.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(productOrderBean.getColor()) || TextUtils.isEmpty(productOrderBean.getSize())) {
                // Exactly one of color and size is set here, so that one is shown alone.
                viewHolder.mTvIntroduce.setText(TextUtils.isEmpty(productOrderBean.getColor()) ? productOrderBean.getSize() : productOrderBean.getColor());
            } else {
                viewHolder.mTvIntroduce.setText(productOrderBean.getColor() + " " + productOrderBean.getSize());
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView mIvProductPic;
        public TextView mTvName;
        public TextView mTvIntroduce;
        public TextView tvShowProductPriceScore;
        public TextView mTvNumber;

        private ViewHolder(View convertView) {
            mIvProductPic = (ImageView) convertView.findViewById(R.id.mIvConfirmOrderProductPic);
            mTvName = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductName);
            mTvIntroduce = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductIntroduce);
            tvShowProductPriceScore = (TextView) convertView.findViewById(R.id.tvShowProductPriceScore);
            mTvNumber = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductNumber);
        }
    }
}
