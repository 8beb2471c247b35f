/*
 * Feeds a list view with product rows built from a list of ProductBasicInfo passed to the
 * constructor. getView inflates a row only when the list offers no recycled view, keeps its child
 * views in a ViewHolder stored as the view's tag, and then has the holder fill every field for the
 * current product. The holder loads the product image through Picasso and writes the name. It
 * joins the credit price and the whole-number part of the cash price into one line, and shows the
 * market price struck through.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.R;
import gc.meidui.entity.ProductBasicInfo;

import java.util.List;

/**
 *
 * 商品列表Adapter
 */
public class ListViewShowProductAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; a null list shows as an empty list because getCount returns
     * 0.
     */
    private List<ProductBasicInfo> mShowProductList;

    public ListViewShowProductAdapter(Context context, List<ProductBasicInfo> showProductList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mShowProductList = showProductList;
    }

    @Override
    public int getCount() {
        return mShowProductList == null ? 0 : mShowProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an id stays with a position rather than with a
        // product when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            convertView = mInflater.inflate(R.layout.show_product_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set when it was first inflated, so the
            // child lookups are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductBasicInfo product = (ProductBasicInfo) getItem(position);
        viewHolder.setData(mContext, product);
        return convertView;
    }

    private class ViewHolder {
        private ImageView mIvLvShowProductPic;
        private TextView mTvLvShowProductName;
        private TextView mTvShowProductPriceScore;
        private CheckBox mCbCollection;
        private TextView tvPrice;

        private ViewHolder(View convertView) {
            mIvLvShowProductPic = (ImageView) convertView.findViewById(R.id.mIvLvShowProductPic);
            mTvLvShowProductName = (TextView) convertView.findViewById(R.id.mTvLvShowProductName);
            mTvShowProductPriceScore = (TextView) convertView.findViewById(R.id.mTvShowProductPriceScore);
            mCbCollection = (CheckBox) convertView.findViewById(R.id.mCbCollection);
            tvPrice= (TextView)convertView.findViewById(R.id.tv_markprice);//划线的市场价
        }

        public void setData(Context context, ProductBasicInfo product) {
            String newsUrl = null;
            // With no display image the URL stays null, and Picasso then shows only the
            // placeholder.
            if (product.getDisplayImageUrl()!=null){
                // 使用图片服务的缩略图地址
                newsUrl = product.getDisplayImageUrl().replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
            }


            // The image is resized to the list_image dimensions and fitted inside them; tagging
            // the request with the context groups it with the other requests from this screen, so
            // they can be paused or cancelled together.
            Picasso.with(context).load(newsUrl)
                    .placeholder(R.mipmap.productimgsmall)
                    .resizeDimen(R.dimen.list_image_width, R.dimen.list_image_height)
                    .centerInside()
                    .tag(context).into(mIvLvShowProductPic);

            mTvLvShowProductName.setText(product.getDisplayName());
            //显示的价格 截断 小数点后
            String newsPrice = product.getPrice();
            String productPrice = "";
            // Only the part before the first dot is kept, with no rounding: "12.50" becomes "12"
            // and "0.99" becomes "0"; a price with no dot is used as it is.
            if (newsPrice.contains(".")) {
                int end = newsPrice.indexOf(".");//截取
                newsPrice = newsPrice.substring(0, end);
            }

            // With a credit price of 100 and a price of "12.50" the line reads 积分100+￥12.
            productPrice = "积分" + product.getCreditPrice() + "+￥" + newsPrice;

            mTvShowProductPriceScore.setText(productPrice);

            // 划线的市场价

            String markPriceFormat=mContext.getResources().getString(R.string.mark_price);
            int marketPrice = product.getMarketPrice();
            // The integer market price is passed as the format argument of the mark_price string
            // resource.
            tvPrice.setText(String.format(markPriceFormat, marketPrice));
            // The strike-through is added to the paint's existing flags, again on each bind.
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG); //中划线，即删除线


        }
    }

}
