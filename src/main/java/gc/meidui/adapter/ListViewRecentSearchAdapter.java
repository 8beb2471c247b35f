/*
 * Lists recent search strings, one text row each. addRecentSearch sets the list, and until then
 * getCount returns 0. getView reuses a recycled row's ViewHolder from its tag or inflates a new
 * row, then writes the string at that position into the row's title. getItemData returns the
 * string at a position, or an empty string when the position is out of range.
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

public class ListViewRecentSearchAdapter extends BaseAdapter {

    private List<String> mRecentSearchList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ListViewRecentSearchAdapter(Context context) {
        this.mContext =context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the list by reference without copying it and notifies no observers.
     */
    public void addRecentSearch(List<String> list) {
        this.mRecentSearchList = list;
    }

    @Override
    public int getCount() {
        return mRecentSearchList == null?0:mRecentSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecentSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recent_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The title is set on every bind, so a recycled row never keeps an earlier search's text.
        holder.mTvRecentSearchTitle.setText(mRecentSearchList.get(position));
        return convertView;
    }

    /**
     * Caches the row's title view so recycled rows skip the lookup.
     */
    private class ViewHolder {
        private TextView mTvRecentSearchTitle;
        private ViewHolder(View convertView) {
            this.mTvRecentSearchTitle = convertView.findViewById(R.id.mTvRecentSearchTitle);
        }
    }
    /**
     * Positions outside the list give "", e.g. with three entries, 0 to 2 return the entries while
     * -1 and 3 return "".
     */
    public String getItemData(int mPosition) {
        String str = "";
        if(mPosition>=0 && mPosition<mRecentSearchList.size()) {
            str = mRecentSearchList.get(mPosition);
        }
        return str;
    }

}
