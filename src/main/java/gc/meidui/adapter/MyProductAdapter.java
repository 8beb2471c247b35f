/*
 * Lists the user's products from a string list passed in through addMyProduct, and reuses row
 * views through a ViewHolder kept in each view's tag. On every bind getView attaches fresh click
 * handlers to the share icon and the delete area. These only forward the tap to a ProductInterface
 * that the caller registers.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gc.meidui.R;

import java.util.List;

/**
 *
 * 我的产品Adapter
 */
public class MyProductAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until addMyProduct is called; getCount then gives zero rows.
     */
    private List<String> mProductList;
    /**
     * Has to be registered with setmProductInterface before a share or delete tap, because the
     * handlers call it without a null check.
     */
    private ProductInterface mProductInterface;

    public MyProductAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addMyProduct(List<String> addMyProduct) {
        // Stores the caller's list by reference and does not refresh the list view itself.
        mProductList = addMyProduct;
    }

    public void setmProductInterface(ProductInterface productInterface) {
        this.mProductInterface = productInterface;
    }

    @Override
    public int getCount() {
        return mProductList == null ? 0 : mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are tied to row order, not to products.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_product_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // New listeners replace the ones from the row's earlier position each time it is bound.
        // Neither callback receives the position or the item, so the receiver cannot tell from the
        // call which product was tapped.
        viewHolder.mVShareProductIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductInterface.shareProduct();
            }
        });

        viewHolder.mRDeleteProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProductInterface.deleteProduct();
            }
        });

        return convertView;
    }

    /**
     * Callback for the share and delete actions of a row, invoked with no arguments.
     */
    public interface ProductInterface {
        public void shareProduct();

        public void deleteProduct();
    }

    private class ViewHolder {

        private ImageView mVProductPic;
        private TextView mTvProductTitle;
        private TextView mTvFailureProduct;
        private TextView mTvProductPrice;
        private ImageView mVShareProductIcon;
        private RelativeLayout mRDeleteProduct;

        /**
         * Views are looked up once per inflated row and then kept with it in the tag.
         */
        private ViewHolder(View convertView) {
            mVProductPic = (ImageView) convertView.findViewById(R.id.mVProductPic);
            mTvProductTitle = (TextView) convertView.findViewById(R.id.mTvProductTitle);
            mTvFailureProduct = (TextView) convertView.findViewById(R.id.mTvFailureProduct);
            mTvProductPrice = (TextView) convertView.findViewById(R.id.mTvProductPrice);
            mVShareProductIcon = (ImageView) convertView.findViewById(R.id.mVShareProductIcon);
            mRDeleteProduct = (RelativeLayout) convertView.findViewById(R.id.mRDeleteProduct);
        }
    }

}
