/*
 * Binds each LogisticesInfo.DataBean of a list to an item_logistics row that shows the event's
 * context and time. Rows are recycled through a ViewHolder kept in each row view's tag, so the two
 * text views are looked up once per row view, not once per bind.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.LogisticesInfo;

import java.util.List;

/**
 * The logistics events of an order, each row its time and what happened. It shows the list it is
 * given, so the caller refills that list and calls notifyDataSetChanged.
 */
public class LogiticesAdapter extends BaseAdapter {

    private List<LogisticesInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public LogiticesAdapter(List<LogisticesInfo.DataBean> list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LogisticesInfo.DataBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when the list offers none to reuse. Passing parent with false
            // gives the row the parent's layout params without attaching it, because the list view
            // attaches rows itself.
            convertView = mInflater.inflate(R.layout.item_logistics, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so no findViewById
            // runs here.
            holder = (ViewHolder) convertView.getTag();
        }
        LogisticesInfo.DataBean dataBean = mList.get(position);
        // Both texts are set on every bind, because a recycled row still shows the previous item's
        // text.
        holder.mTvLogisticsContext.setText(dataBean.getContext());
        holder.mTvLogisticsTime.setText(dataBean.getTime());
        return convertView;
    }

    private class ViewHolder {
        private TextView mTvLogisticsContext;
        private TextView mTvLogisticsTime;

        private ViewHolder(View convertView) {
            mTvLogisticsContext = (TextView) convertView.findViewById(R.id.mTvLogisticsContext);
            mTvLogisticsTime = (TextView) convertView.findViewById(R.id.mTvLogisticsTime);
        }
    }
}
