/*
 * Binds a list of shipping addresses to list rows, showing receiver, phone, one joined address
 * line and a default marker. Taps on a row's default, edit and delete areas are passed to a
 * callback together with that row's Address. The caller supplies the list with addShipAddress and
 * the callback with setmOperationUserShipAdrInterface. The list is held by reference, and the
 * adapter never calls notifyDataSetChanged, so the caller must do so after giving it new data. Row
 * views are reused through a ViewHolder kept in each view's tag.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.Address;

import java.util.List;

public class ShipAddressAdapter extends BaseAdapter {
    private static final String TAG = "vivi";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; while it is null the adapter reports zero rows.
     */
    private List<Address> mShipAddressList;
    /**
     * The three click handlers call this directly, so it must be set before any row can be tapped.
     */
    private OperationUserShipAdrInterface mOperationUserShipAdrInterface;


    public ShipAddressAdapter(Context context) {
        mContext = context;
        // 获得LayoutInflater
        mInflater = LayoutInflater.from(mContext);
    }

    // 设置数据源
    public void addShipAddress(List<Address> shipAddressList) {
        mShipAddressList = shipAddressList;
    }

    public void setmOperationUserShipAdrInterface(OperationUserShipAdrInterface operationUserShipAdrInterface) {
        mOperationUserShipAdrInterface = operationUserShipAdrInterface;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows until addShipAddress has been
        // called.
        return mShipAddressList == null ? 0 : mShipAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mShipAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes when rows above it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ship_address_item, null);
            viewHolder = new ViewHolder(convertView);
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Address address = (Address) getItem(position);
        viewHolder.setData(address);
        // The listeners are replaced on every bind, so a recycled row reports the Address it shows
        // now, not the one it was first built for.
        viewHolder.mRDefaultAdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperationUserShipAdrInterface.setDefaultUserAdr(address);
            }
        });
        viewHolder.mLEditorAdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperationUserShipAdrInterface.setEditorUserAdr(address);
            }
        });
        viewHolder.mLDeleteAdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperationUserShipAdrInterface.setDeleteUserAdr(address);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvShipper;
        private TextView mTvPhoneNumber;
        private TextView mTvShipperAddr;
        private RelativeLayout mRDefaultAdr;
        private CheckBox mCbDefaultAdr;
        private TextView mTvDefaultAdr;
        private LinearLayout mLEditorAdr;
        private LinearLayout mLDeleteAdr;

        private ViewHolder(View convertView) {
            this.mTvShipper = (TextView) convertView.findViewById(R.id.mTvShipper);
            this.mTvPhoneNumber = (TextView) convertView.findViewById(R.id.mTvPhoneNumber);
            this.mTvShipperAddr = (TextView) convertView.findViewById(R.id.mTvShipperAddr);
            this.mRDefaultAdr = (RelativeLayout) convertView.findViewById(R.id.mRDefaultAdr);
            this.mCbDefaultAdr = (CheckBox) convertView.findViewById(R.id.mCbDefaultAdr);
            this.mTvDefaultAdr = (TextView) convertView.findViewById(R.id.mTvDefaultAdr);
            this.mLEditorAdr = (LinearLayout) convertView.findViewById(R.id.mLEditorAdr);
            this.mLDeleteAdr = (LinearLayout) convertView.findViewById(R.id.mLDeleteAdr);
        }

        public void setData(Address address) {
            mTvShipper.setText(address.getReceiver());
            mTvPhoneNumber.setText(address.getPhone());
            // Province, city, county and street are joined with no separator between them.
            mTvShipperAddr.setText(address.getProvince() + address.getCity() + address.getCounty()
                    + address.getAddress());
            // Only a value of exactly 1 marks the default. Both branches set the checkbox and
            // label, because a recycled row may still show the last address's state; GONE frees
            // the label's space.
            if (address.getPrefered() == 1) {
                mCbDefaultAdr.setChecked(true);
                mTvDefaultAdr.setVisibility(View.VISIBLE);
            } else {
                mCbDefaultAdr.setChecked(false);
                mTvDefaultAdr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each method gets the Address of the row whose area was tapped.
     */
    public interface OperationUserShipAdrInterface {
        void setDefaultUserAdr(Address address);
        void setEditorUserAdr(Address address);
        void setDeleteUserAdr(Address address);
    }
}
