/*
 * Flattens a list of orders into one ListView, each order contributing as many rows as its size()
 * reports. There are three row kinds: a header at each order's first row, a bottom at each order's
 * last row, and product items between. getCount sums the sizes, while getItem and getItemViewType
 * walk the orders with a running offset to map a flat position back to an order. getView inflates
 * the layout matching the computed type, and the bottom row forwards copy-order-number and
 * call-phone taps to the listener registered through setmOrderDetailInfoInterface, which must be
 * set before a tap.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.OrderListDataBean;

import java.util.List;

public class OrderDetailInfoAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BOTTOM = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set by addOrderInfo; null until then, and getCount then reports zero rows.
     */
    private List<OrderListDataBean> mOrderDetailInfoList;
    public OrderDetailInfoAdapter(Context context){
        this.mContext=context;
        mInflater=LayoutInflater.from(context);
    }
    /**
     * Replaces the whole list rather than appending; callers call notifyDataSetChanged afterwards
     * for the list to redraw.
     */
    public void addOrderInfo(List<OrderListDataBean> orderInfoList){
        mOrderDetailInfoList=orderInfoList;
    }
    @Override
    public int getCount() {
       // Example: orders of sizes 3 and 4 give 7 rows.
       int total=0;
        if(mOrderDetailInfoList!=null)
        {
            for(OrderListDataBean orderInfoBean:mOrderDetailInfoList)
            {
                total+=orderInfoBean.size();
            }
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int total=0;
        // total holds the first flat position of the current order; with sizes 3 and 4, position 4
        // skips the first order because 4 is not below 3, then maps to index 1 of the second.
        // Returns null past the last row.
        for(OrderListDataBean orderInfoBean:mOrderDetailInfoList)
        {
            int size=orderInfoBean.size();

            if((position-total)<size)
            {
                return orderInfoBean.getItem(position-total);
            }
            total+=size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants so ListView keeps a separate recycle pool per type
        // and getView only receives a convertView inflated from the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With sizes 3 and 4 (7 rows): 0 and 3 are headers, 2 is a bottom because 2 minus the
        // second order's offset 3 is -1, 6 is a bottom as the last row overall, and 1, 4 and 5
        // fall through to items. Header is tested before bottom, so a row that both starts and
        // ends an order is a header.
        int total=0;
        for(OrderListDataBean orderInfoBean:mOrderDetailInfoList)
        {
            int size=orderInfoBean.size();

            if((position-total)==0)
            {
                return TYPE_HEADER;
            }

            if((position-total)==-1||position==getCount()-1)
            {
                return TYPE_BOTTOM;
            }
            total+=size;
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Makes ListView ask isEnabled for each row instead of assuming every row is enabled.
        return false;
    }

    /**
     * Receives the bottom row's taps; assigned by setmOrderDetailInfoInterface.
     */
    private OrderDetailInfoInterface mOrderDetailInfoInterface;

    public void setmOrderDetailInfoInterface(OrderDetailInfoInterface listener) {
        this.mOrderDetailInfoInterface=listener;
    }
    /**
     * Callbacks for the bottom row's two tappable areas: copying an order number and calling a
     * phone number.
     */
    public interface OrderDetailInfoInterface
    {
        void doCopyOrderNumber(String orderNumber);
        void doCallPhone(String mobilePhone);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides the layout; because getViewTypeCount keeps a pool per type, a non-null
        // convertView here already carries a ViewHolder built from the same layout.
        int  type=getItemViewType(position);
        ViewHolder viewHolder;
        switch (type)
        {
            case TYPE_HEADER:
                if(convertView==null)
                {
                    convertView=mInflater.inflate(R.layout.orderinfo_header_item,null);
                    viewHolder=new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                break;
            case TYPE_ITEM:
                if(convertView==null)
                {
                    convertView=mInflater.inflate(R.layout.orderinfo_product_item,null);
                    viewHolder=new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                break;

            case TYPE_BOTTOM:
                if(convertView==null)
                {
                    convertView=mInflater.inflate(R.layout.orderinfo_foot_item,null);
                    viewHolder=new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder = (ViewHolder)convertView.getTag();
                }
                // Listeners are set on every bind, replacing any left on a recycled bottom row.
                viewHolder.mRCopyOrderNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderDetailInfoInterface.doCopyOrderNumber("20160808104630");
                    }
                });
                viewHolder.mRCallPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOrderDetailInfoInterface.doCallPhone("0123456789");
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * One holder class serves all three layouts; findViewById returns null for an id absent from
     * the inflated layout, so only the fields for that layout's views are non-null.
     */
    private class ViewHolder {
        private TextView mTvOrderInfoSellerStoreName;
        private ImageView mIvOrderInfoProductPic;
        private TextView mTvOrderInfoProductName;
        private TextView mTvOrderInfoProductArgument;
        private TextView mTvOrderInfoProductPrice;
        private TextView mTvOrderInfoProductScore;
        private TextView mTvOrderInfoProductNumber;
        private TextView mTvInDistribution;
        private TextView mTvOrderInfoCourierFees;
        private TextView mTvOrderInfoProductCount;
        private TextView mTvOrderInfoProductCountPrice;
        private TextView mTvOrderInfoProductCountScore;
        private RelativeLayout mRCopyOrderNumber;
        private TextView mTvOrderNumber;
        private TextView mTvOrderCreateDate;
        private TextView mTvOrderCloseDate;
        private TextView mTvBuyerMessage;
        private LinearLayout mRCallPhone;
        private ViewHolder(View convertView) {
            mTvOrderInfoSellerStoreName = (TextView) convertView.findViewById(R.id.mTvOrderInfoSellerStoreName);
            mIvOrderInfoProductPic=(ImageView) convertView.findViewById(R.id.mIvOrderInfoProductPic);
            mTvOrderInfoProductName=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductName);
            mTvOrderInfoProductArgument=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductArgument);
            mTvOrderInfoProductPrice=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductPrice);
            mTvOrderInfoProductScore=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductScore);
            mTvOrderInfoProductNumber=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductNumber);
            mTvInDistribution=(TextView) convertView.findViewById(R.id.mTvInDistribution);
            mTvOrderInfoCourierFees=(TextView) convertView.findViewById(R.id.mTvOrderInfoCourierFees);
            mTvOrderInfoProductCount=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductCount);
            mTvOrderInfoProductCountPrice=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductCountPrice);
            mTvOrderInfoProductCountScore=(TextView) convertView.findViewById(R.id.mTvOrderInfoProductCountScore);
            mRCopyOrderNumber=(RelativeLayout) convertView.findViewById(R.id.mRCopyOrderNumber);
            mTvOrderNumber=(TextView) convertView.findViewById(R.id.mTvOrderNumber);
            mTvOrderCreateDate=(TextView) convertView.findViewById(R.id.mTvOrderCreateDate);
            mTvOrderCloseDate=(TextView) convertView.findViewById(R.id.mTvOrderCloseDate);
            mTvBuyerMessage=(TextView) convertView.findViewById(R.id.mTvBuyerMessage);
            mRCallPhone=(LinearLayout) convertView.findViewById(R.id.mRCallPhone);
        }
    }
}
