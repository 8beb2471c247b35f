/*
 * Shows an order confirmation as one flat list built from several groups, where each
 * OrderListDataBean contributes group.size() positions read through group.getItem with a position
 * local to that group. getCount sums the group sizes, and getItem and getItemViewType walk the
 * groups in order to map a flat position back to its group. Each group renders as a shop header,
 * product rows and a totals footer, each with its own layout, and getView picks the layout from
 * getItemViewType. All three layouts share one ViewHolder class.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.R;
import gc.meidui.entity.OrderBottom;
import gc.meidui.entity.OrderListDataBean;
import gc.meidui.entity.OrderTop;
import gc.meidui.entity.ProductOrderBean;

import java.util.List;

@Deprecated
public class ConfirmOrderAdapter extends BaseAdapter {

    //头部
    private static final int TYPE_HEADER = 0;
    //行
    private static final int TYPE_ITEM = 1;
    //底部
    private static final int TYPE_BOTTOM = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    private ConfirmOrderInterface mConfirmOrderInterface;

    /**
     * Groups in display order, kept by reference; the mapping methods assume it is set whenever
     * getCount is above zero.
     */
    private List<OrderListDataBean> mOrderDetailList;

    public ConfirmOrderAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the groups without notifying; the caller must call notifyDataSetChanged.
     */
    public void addOrderInfo(List<OrderListDataBean> listDataBeans) {
        this.mOrderDetailList = listDataBeans;
    }

    public void setmConfirmOrderInterface(ConfirmOrderInterface confirmOrderInterface) {
        this.mConfirmOrderInterface = confirmOrderInterface;
    }

    @Override
    public int getCount() {
        // Each group counts with all its positions, headers and footers included, since they are
        // rows too.
        int all = 0;
        if (mOrderDetailList != null) {
            for (OrderListDataBean orderList : mOrderDetailList) {
                all += orderList.size();
            }
        }
        return all;
    }

    @Override
    public Object getItem(int position) {
        // Subtracts each group's size until the position falls inside a group. With sizes 4 and 3,
        // position 5 skips the first group (5 is not below 4) and returns item 1 of the second.
        int enditemposition = 0;
        for (OrderListDataBean group : mOrderDetailList) {
            int size = group.size();
            int localPosition = position - enditemposition;
            if (localPosition < size) {
                return group.getItem(localPosition);
            }
            enditemposition += size;
        }
        // Past the last group an empty string is returned instead of an entry.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so the convertView in each getView case was
        // inflated from that case's layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header when it is local index 0 of a group, and a footer when it is the
        // index just before the next group's start (local -1) or the last position overall. With
        // sizes 4 and 3: 0 and 4 are headers, 3 and 6 footers, and 2 falls through both groups and
        // is a product row.
        int enditemposition = 0;
        for (OrderListDataBean group : mOrderDetailList) {
            int size = group.size();
            int localPosition = position - enditemposition;
            if (localPosition == 0) {
                return TYPE_HEADER;
            } else if (localPosition == -1) {
                return TYPE_BOTTOM;
            } else if (position == getCount() - 1) {
                return TYPE_BOTTOM;
            } else {
                enditemposition += size;
            }
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is decided first because the three cases bind different entry classes to
        // different layouts.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_HEADER:
                ViewHolder headerHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.confirm_order_header_item, null);
                    headerHolder = new ViewHolder(convertView);
                    convertView.setTag(headerHolder);
                } else {
                    headerHolder = (ViewHolder) convertView.getTag();
                }
                // Each group must put its OrderTop at local index 0 and its OrderBottom last, or
                // these casts fail.
                OrderTop orderTop = (OrderTop) getItem(position);
                headerHolder.mTvConfirmOrderSellerStoreName.setText(orderTop.getShopname());
                headerHolder.mTvConfirmOrderSellerStoreName.setTag(orderTop.getShopid());
                break;
            case TYPE_ITEM:
                ViewHolder itemHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.confirm_order_product_item, null);
                    itemHolder = new ViewHolder(convertView);
                    convertView.setTag(itemHolder);
                } else {
                    itemHolder = (ViewHolder) convertView.getTag();
                }
                ProductOrderBean productOrder = (ProductOrderBean) getItem(position);

                itemHolder.mTvConfirmOrderProductName.setText(productOrder.getName());

                // tag(mContext) groups the request under the context so Picasso can pause or
                // cancel all of them at once.
                Picasso.with(mContext).load(productOrder.getImage()).tag(mContext).into(itemHolder.mIvConfirmOrderProductPic);
                // INVISIBLE keeps the row height unchanged. If only one of color or size is set,
                // only that one is shown, as in "红".
                if (TextUtils.isEmpty(productOrder.getColor()) && TextUtils.isEmpty(productOrder.getSize())) {
                    itemHolder.mTvConfirmOrderProductIntroduce.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.mTvConfirmOrderProductIntroduce.setVisibility(View.VISIBLE);
                    // With both set, say 红 and XL, the text is 红+XL.
                    itemHolder.mTvConfirmOrderProductIntroduce.setText(TextUtils.isEmpty(productOrder.getColor()) ? productOrder.getSize()
                            : TextUtils.isEmpty(productOrder.getSize()) ? productOrder.getColor() : productOrder.getColor() + "+" + productOrder.getSize());
                }

                // Score 100 and price 9.9 give 积分100+￥9.9.
                String priceScore = "积分" + productOrder.getScore() + "+￥" + productOrder.getPrice();
                itemHolder.tvShowProductPriceScore.setText(priceScore);
                // Concatenating with an empty string passes a String; an int would be taken by
                // setText as a resource id.
                itemHolder.mTvConfirmOrderProductNumber.setText("" + productOrder.getQuantity());
                break;
            case TYPE_BOTTOM:
                ViewHolder bottomHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.confirm_order_foot_item, null);
                    bottomHolder = new ViewHolder(convertView);
                    convertView.setTag(bottomHolder);
                } else {
                    bottomHolder = (ViewHolder) convertView.getTag();
                }
                OrderBottom orderBottom = (OrderBottom) getItem(position);
                // Nums, money and score are made into Strings for the same reason as the quantity
                // above.
                bottomHolder.mTvConfirmOrderNumber.setText("" + orderBottom.getNums());
                bottomHolder.mTvConfirmOrderProductCountPrice.setText(orderBottom.getMoney() + "");
                bottomHolder.mTvConfirmOrderProductCountScore.setText(orderBottom.getScore() + "");
                break;
        }
        return convertView;
    }

    /**
     * One holder type for all three layouts. findViewById returns null for ids a layout lacks, so
     * each field is usable only in the view type whose layout has it.
     */
    private class ViewHolder {

        private CheckBox mCbMultiSelect; // 多选
        private TextView mTvConfirmOrderSellerStoreName; // 店铺名称
        private ImageView mIvConfirmOrderProductPic;    //产品图片
        private TextView mTvConfirmOrderProductName;    //产品名称
        private TextView mTvConfirmOrderProductIntroduce;  //产品简介描述
        private TextView tvShowProductPriceScore; // 产品价格积分
        private TextView mTvConfirmOrderWay;            //配送方式
        private TextView mTvConfirmOrderProductNumber; //数量
        private TextView mTvConfirmOrderNumber;         //共计件数
        private TextView mEtConfirmOrderBuyerMessage;   // 买家留言
        private TextView mTvConfirmOrderProductCountNumber; //总计多少件数
        private TextView mTvConfirmOrderCourierFees; // 运输费
        private TextView mTvConfirmOrderProductCountPrice; // 合计金额
        private TextView mTvConfirmOrderProductCountScore; // 合计积分
        private RelativeLayout mRConfirmOrderCallPhone;             // 联系卖家

        private ViewHolder(View convertView) {
            mCbMultiSelect = (CheckBox) convertView.findViewById(R.id.mCbMultiSelect); // 多选
            mTvConfirmOrderSellerStoreName = (TextView) convertView.findViewById(R.id.mTvConfirmOrderSellerStoreName); // 店铺名称
            mIvConfirmOrderProductPic = (ImageView) convertView.findViewById(R.id.mIvConfirmOrderProductPic);    //产品图片
            mTvConfirmOrderProductName = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductName);    //产品名称
            mTvConfirmOrderProductIntroduce = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductIntroduce);  //产品简介描述
            tvShowProductPriceScore = (TextView) convertView.findViewById(R.id.tvShowProductPriceScore);
            mTvConfirmOrderWay = (TextView) convertView.findViewById(R.id.mTvConfirmOrderWay);            //配送方式
            mTvConfirmOrderProductNumber = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductNumber); //数量
            mTvConfirmOrderNumber = (TextView) convertView.findViewById(R.id.mTvConfirmOrderNumber);         //共计件数
            mEtConfirmOrderBuyerMessage = (TextView) convertView.findViewById(R.id.mEtConfirmOrderBuyerMessage);    // 买家留言
            mTvConfirmOrderProductCountNumber = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductCountNumber); //总计多少件数
            mTvConfirmOrderProductCountPrice = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductCountPrice); // 合计金额
            mTvConfirmOrderProductCountScore = (TextView) convertView.findViewById(R.id.mTvConfirmOrderProductCountScore); // 合计积分
            mRConfirmOrderCallPhone = (RelativeLayout) convertView.findViewById(R.id.mRConfirmOrderCallPhone);             // 联系卖家
        }

    }

    /**
     * Receives a phone number; set through setmConfirmOrderInterface.
     */
    public interface ConfirmOrderInterface {
        void callPhone(String number);
    }

}
