/*
 * Fills a grid with hot search terms, one text cell per string, reusing recycled cells through a
 * holder kept in each view's tag.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gc.meidui.R;

import java.util.List;

public class GridViewHotSearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mHotSearchList;
    private LayoutInflater mInflater;

    public GridViewHotSearchAdapter(Context mContext, List<String> mHotSearchList) {
        this.mContext = mContext;
        // Kept by reference, so later changes to the caller's list show up after
        // notifyDataSetChanged.
        this.mHotSearchList = mHotSearchList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return mHotSearchList == null ? 0 : mHotSearchList.size();
    }

    @Override
    public String getItem(int position) {
        // Narrows the return type to String, which Java allows for an override.
        return mHotSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hot_search_item, null);
            // Looked up once per inflated cell; recycled cells reuse this holder instead of
            // searching the view again.
            viewHolder = new ViewHolder();
            viewHolder.mTvHotTitle = (TextView) convertView.findViewById(R.id.mTvHotTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvHotTitle.setText(mHotSearchList.get(position));
        return convertView;
    }


    private class ViewHolder {

        private TextView mTvHotTitle;

    }


}
