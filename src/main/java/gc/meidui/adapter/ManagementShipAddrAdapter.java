/*
 * Lists shipping addresses for a management screen, from a list handed in through addShipAdr
 * rather than through the constructor. getView reuses recycled rows through a ViewHolder kept in
 * the view tag and writes the receiver, the phone and the joined address into it. It then sets the
 * row background by position, so the first address stands apart from the rest.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.Address;

import java.util.List;

/**
 *
 * 收货地址管理Adapter
 */
public class ManagementShipAddrAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until addShipAdr is called; getCount treats that as an empty list.
     */
    private List<Address> mShipAdrList;

    public ManagementShipAddrAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addShipAdr(List<Address> shipAdrList) {
        // Only swaps the reference and does not call notifyDataSetChanged, so the caller has to
        // refresh the list after handing in new data.
        mShipAdrList = shipAdrList;
    }

    @Override
    public int getCount() {
        return mShipAdrList == null ? 0 : mShipAdrList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShipAdrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.management_ship_addr_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Address address= (Address) getItem(position);
        // Data is bound before the background is chosen. Both have to be set on every call,
        // because a recycled row may have shown another address at another position.
        viewHolder.setData(address);
        // Only position 0 gets the checked-address background; a recycled row at any other
        // position gets the plain white one back.
        if (position==0){
            viewHolder.mLRootView.setBackgroundResource(R.drawable.shape_checked_adr_bg);
        } else {
            viewHolder.mLRootView.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * Root layout of the row, the view whose background getView switches.
         */
        private LinearLayout mLRootView;
        private TextView mTvShiperName;
        private TextView mTvShiperTelNumber;
        private TextView mTvShiperDetailAdr;

        private ViewHolder(View convertView) {
            mLRootView = (LinearLayout) convertView.findViewById(R.id.mLRootView);
            mTvShiperName = (TextView) convertView.findViewById(R.id.mTvShiperName);
            mTvShiperTelNumber = (TextView) convertView.findViewById(R.id.mTvShiperTelNumber);
            mTvShiperDetailAdr = (TextView) convertView.findViewById(R.id.mTvShiperDetailAdr);
        }

        public void setData(Address address){
            mTvShiperName.setText(address.getReceiver());
            mTvShiperTelNumber.setText(address.getPhone());
            // The four parts are joined with no separator, so province, city, county and street
            // run together as one line of text.
            mTvShiperDetailAdr.setText(address.getProvince()+address.getCity()+address.getCounty()+address.getAddress());
        }
    }

}
