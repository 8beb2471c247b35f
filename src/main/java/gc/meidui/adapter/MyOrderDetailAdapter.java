/*
 * Shows orders as one flat list whose rows come from several OrderListDataBean groups, each
 * reporting its own size and items. getCount adds up the group sizes, and getItem walks the
 * groups, subtracting each size until the position falls inside one. getItemViewType walks them
 * the same way to mark each group's first row as a header, and both the row just before the next
 * header and the last row overall as a footer. getView inflates the layout that matches each type,
 * and footer rows pass their three button taps to an OrderDetailInterface that the caller
 * registers.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.OrderListDataBean;

import java.util.List;

/**
 *
 * 我的订单Adapter
 */
public class MyOrderDetailAdapter extends BaseAdapter {

    /**
     * The three type values run from 0 to 2, the range that getViewTypeCount declares; the list
     * view needs every type to fall below that count.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BOTTOM = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<OrderListDataBean> mOrderDetailList;
    /**
     * Must be set through setmOrderDetailInterface before any footer button is tapped, because the
     * click handlers call it directly.
     */
    private OrderDetailInterface mOrderDetailInterface;

    public MyOrderDetailAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addOrderData(List<OrderListDataBean> orderDetailList) {
        mOrderDetailList = orderDetailList;
    }

    public void setmOrderDetailInterface(OrderDetailInterface orderDetailInterface) {
        this.mOrderDetailInterface = orderDetailInterface;
    }

    @Override
    public int getCount() {
        // Group sizes 3 and 4 give 7 rows; a null list gives 0.
        int total = 0;
        if (null != mOrderDetailList) {
            for (OrderListDataBean group : mOrderDetailList) {
                total += group.size();
            }
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        int count = 0;
        // With sizes 3 and 4, position 5 misses the first group (5 is not below 3, so count
        // becomes 3) and maps to index 2 of the second group. A position at or past the total
        // leaves item null.
        for (OrderListDataBean list : mOrderDetailList) {
            int currentSize = list.size();
            int currentPos = position - count;

            if (currentPos < currentSize) {
                item = list.getItem(currentPos);
                break;
            }

            count += currentSize;
        }

        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three TYPE_ constants, so the list view keeps a separate recycle pool for
        // headers, products and footers.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With sizes 3 and 4: position 0 is a header and 1 stays an item. Position 2 gets
        // currentPos -1 in the second group and becomes a footer, 3 is the second group's header,
        // and 6 equals getCount() - 1 on the first pass and is a footer.
        int total = 0;
        int type = TYPE_ITEM;
        for (OrderListDataBean list : mOrderDetailList) {
            int currentSize = list.size();
            int currentPos = position - total;

            // The header test runs first, so a row that is both the first of its group and the
            // last overall becomes a header.
            if (currentPos == 0) {
                type = TYPE_HEADER;
                break;
            }

            // A currentPos of -1 means the row sits just before this group's first row, which is
            // the last row of the previous group.
            if (currentPos == -1 || position == getCount() - 1) {
                type = TYPE_BOTTOM;
                break;
            }

            total += currentSize;
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the list view not to assume that every row is enabled, so it asks
        // isEnabled row by row.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The list view hands back recycled views only of the same view type, so the tag cast
        // always meets a holder built from the layout of that type.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.order_header_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                break;

            case TYPE_ITEM:
                if (convertView==null){
                    convertView = mInflater.inflate(R.layout.order_product_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                break;

            case TYPE_BOTTOM:
                if (convertView==null){
                    convertView = mInflater.inflate(R.layout.order_foot_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // The listeners are set again on every bind and replace those from the row's
                // earlier position; the callbacks carry no position or order data.
                viewHolder.mBtnOrderLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderDetailInterface.doLeftOrderButton();
                    }
                });
                viewHolder.mBtnOrderCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderDetailInterface.doCenterOrderButton();
                    }
                });
                viewHolder.mBtnOrderRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderDetailInterface.doRightOrderButton();
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Receives footer button taps; which row was tapped is not passed along.
     */
    public interface OrderDetailInterface {
        public void doLeftOrderButton();
        public void doCenterOrderButton();
        public void doRightOrderButton();

    }


    private class ViewHolder {
        private CheckBox mCbSelect;
        private TextView mTvSellerStoreName;
        private TextView mTvMyOrderStatus;
        private ImageView mIvOrderProductPic;
        private TextView mTvOrderProductName;
        private TextView mTvProductArgument;
        private TextView mTvOrderProductPrice;
        private TextView mTvOrderProductScore;
        private TextView mTvOrderProductNumber;
        private TextView mTvOrderProductCountNum;
        private TextView mTvOrderProductCountPriice;
        private TextView mTvOrderProductCountScore;
        private Button mBtnOrderLeft;
        private Button mBtnOrderCenter;
        private Button mBtnOrderRight;

        /**
         * One holder class serves all three layouts; findViewById returns null for an id that a
         * layout lacks, so only the fields present in the inflated layout can be used.
         */
        private ViewHolder(View convertView) {
            mCbSelect = (CheckBox) convertView.findViewById(R.id.mCbSelect);
            mTvSellerStoreName = (TextView) convertView.findViewById(R.id.mTvSellerStoreName);
            mTvMyOrderStatus = (TextView) convertView.findViewById(R.id.mTvMyOrderStatus);
            mIvOrderProductPic = (ImageView) convertView.findViewById(R.id.mIvOrderProductPic);
            mTvOrderProductName = (TextView) convertView.findViewById(R.id.mTvOrderProductName);
            mTvProductArgument = (TextView) convertView.findViewById(R.id.mTvProductArgument);
            mTvOrderProductPrice = (TextView) convertView.findViewById(R.id.mTvOrderProductPrice);
            mTvOrderProductScore = (TextView) convertView.findViewById(R.id.mTvOrderProductScore);
            mTvOrderProductNumber = (TextView) convertView.findViewById(R.id.mTvOrderProductNumber);
            mTvOrderProductCountNum = (TextView) convertView.findViewById(R.id.mTvOrderProductCountNum);
            mTvOrderProductCountPriice = (TextView) convertView.findViewById(R.id.mTvOrderProductCountPriice);
            mTvOrderProductCountScore = (TextView) convertView.findViewById(R.id.mTvOrderProductCountScore);
            mBtnOrderLeft = (Button) convertView.findViewById(R.id.mBtnOrderLeft);
            mBtnOrderCenter = (Button) convertView.findViewById(R.id.mBtnOrderCenter);
            mBtnOrderRight = (Button) convertView.findViewById(R.id.mBtnOrderRight);
        }
    }

}
