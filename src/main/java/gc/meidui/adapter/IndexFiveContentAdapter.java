/*
 * Repeats one fixed layout once for each string in its list; the strings themselves are never
 * read, so only the list size matters. Before addFiveContentList is called the list is null and
 * the count is 0. getView reuses a recycled row from its tag or inflates a new one with an empty
 * holder.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gc.meidui.R;

import java.util.List;

public class IndexFiveContentAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Only its size is read by this adapter's code.
     */
    private List<String> mFiveContentList;

    public IndexFiveContentAdapter(Context context) {
        this.mContext= context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference; no observers are notified here.
     */
    public void addFiveContentList(List<String> mList) {
        this.mFiveContentList = mList;
    }

    @Override
    public int getCount() {
        return mFiveContentList==null?0:mFiveContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFiveContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Every row gets this same layout, and no data is written into it.
            convertView = mInflater.inflate(R.layout.index_top_content_five_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        return convertView;
    }

    /**
     * Holds no views; it only marks the row as already inflated.
     */
    private class ViewHolder {

        private ViewHolder(View convertView) {
        }
    }
}
