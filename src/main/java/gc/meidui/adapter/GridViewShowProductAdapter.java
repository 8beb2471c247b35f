/*
 * Binds a list of ProductBasicInfo to grid cells, each showing a product image, name and a
 * combined credit-and-cash price. getView reuses a recycled cell when it is given one, reading the
 * ViewHolder stored in the view's tag, and otherwise inflates a new cell and stores a fresh holder
 * in it. setData then fills that holder's views from the item at the position.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.util.Log;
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

public class GridViewShowProductAdapter extends BaseAdapter {
    /**
     * Used for the Picasso loads in setData; the inflater built from it creates new cells.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; a null list makes getCount return 0, so nothing is shown.
     */
    private List<ProductBasicInfo> mShowProductList;
    public GridViewShowProductAdapter(Context context,List<ProductBasicInfo> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mShowProductList = list;
    }

    @Override
    public int getCount() {
        return mShowProductList == null?0:mShowProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShowProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // New cells only; a recycled cell already carries its holder in the tag.
            convertView = mInflater.inflate(R.layout.show_product_gridview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        ProductBasicInfo productBasicInfo = (ProductBasicInfo)getItem(position);
        // Logs each bound item under the tag "test", once per getView call.
        Log.i("test",productBasicInfo.toString());
        holder.setData(mContext,productBasicInfo);
        return convertView;
    }

    /**
     * Finds the cell's views once per inflated cell, so binding a recycled cell skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        private ImageView mMvGvShowProductPic;
        private TextView mMvGvShowProductName;
        private TextView mTvProductPriceScore;
        private CheckBox mCbCollection;

        private ViewHolder(View convertView) {
            this.mMvGvShowProductPic = convertView.findViewById(R.id.mMvGvShowProductPic);
            this.mMvGvShowProductName = convertView.findViewById(R.id.mMvGvShowProductName);
            this.mTvProductPriceScore = convertView.findViewById(R.id.mTvProductPriceScore);
            this.mCbCollection = convertView.findViewById(R.id.mCbCollection);
        }

        public void setData(Context context,ProductBasicInfo productBasicInfo) {
            // Nothing is set when the image URL is null, so the name and price are written only
            // for items that have an image.
            if(productBasicInfo.getDisplayImageUrl() != null){
                // ".oss-" becomes ".img-", as for the other product images, and then the fixed
                // suffix is appended.
                String newsUrl = productBasicInfo.getDisplayImageUrl().replace(".oss-", ".img-") + "@4e_0o_0l_200h_450w_50q.jpg";
                // The request is tagged with the context so Picasso can pause or cancel that
                // context's loads together; the placeholder shows until the image arrives.
                Picasso.with(context).load(newsUrl).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.list_image_width, R.dimen.list_image_height).centerInside().tag(context).into(mMvGvShowProductPic);
                mMvGvShowProductName.setText(productBasicInfo.getDisplayName());
                // Both values are appended in their default string form, without
                // HomePageAdapter.priceText.
                String productPrice = "积分"+productBasicInfo.getCreditPrice()+"+￥"+productBasicInfo.getPrice();
                mTvProductPriceScore.setText(productPrice);
            }
        }
    }
}
