/*
 * Lists the user's stores from a string list set through addStore, and reuses inflated
 * my_store_item rows through a ViewHolder in the view tag. Each bind wires the share icon and the
 * delete area to a StoreInterface registered with setmStoreinterface, which gets the tap with no
 * position or item.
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
 * 我的小店Adapter
 */
public class MyStoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until addStore runs; getCount reports that as an empty list.
     */
    private List<String> mStoreList;
    /**
     * Needs to be set before a share or delete tap, since the handlers call it directly.
     */
    private StoreInterface mStoreInterface;

    public MyStoreAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addStore(List<String> storeList) {
        // Keeps the given list by reference; refreshing the view is left to the caller.
        mStoreList = storeList;
    }

    public void setmStoreinterface(StoreInterface storeinterface) {
        this.mStoreInterface = storeinterface;
    }

    @Override
    public int getCount() {
        return mStoreList == null ? 0 : mStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a row slot rather than a store.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_store_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The handlers are replaced on each bind, so a recycled row never keeps the ones from its
        // previous position.
        viewHolder.mVShareStoreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoreInterface.shareStore();
            }
        });

        viewHolder.mRDeleteStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStoreInterface.deleteStore();
            }
        });
        return convertView;
    }

    /**
     * Both methods take no arguments, so which store was tapped is not part of the call.
     */
    public interface StoreInterface {
        public void shareStore();

        public void deleteStore();
    }

    private class ViewHolder {

        private ImageView mVStorePic;
        private ImageView mVShareStoreIcon;
        private TextView mTvProductTitle;
        private RelativeLayout mRDeleteStore;

        /**
         * Each child view is found once when the row is inflated and then reused with the row.
         */
        private ViewHolder(View convertView) {
            mVStorePic = (ImageView) convertView.findViewById(R.id.mVStorePic);
            mVShareStoreIcon = (ImageView) convertView.findViewById(R.id.mVShareStoreIcon);
            mTvProductTitle = (TextView) convertView.findViewById(R.id.mTvProductTitle);
            mRDeleteStore = (RelativeLayout) convertView.findViewById(R.id.mRDeleteStore);
        }
    }

}
