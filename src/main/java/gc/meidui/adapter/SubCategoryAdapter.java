/*
 * Feeds a grid of Category cells, each a hot_search_item layout showing the category's name. The
 * list is given at construction or swapped in later with setDatas, and while it is null the grid
 * has no cells.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.Category;

import java.util.List;

/**
 * The grid of child categories under an expanded row of CategoryAdapter; each cell shows a name.
 */
public class SubCategoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Category> mDatas;

    public SubCategoryAdapter(Context context) {
        // mDatas stays null, so getCount reports zero until setDatas is called.
        mInflater = LayoutInflater.from(context);
    }

    public SubCategoryAdapter(Context context, List<Category> datas) {
        this(context);
        mDatas = datas;
    }

    /**
     * Replaces the list; null (children not loaded yet) shows no cells. The caller refreshes the
     * grid.
     */
    public void setDatas(List<Category> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // Null counts as zero cells, so the grid can be attached before any children arrive.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Category getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The hot keyword cell: a single TextView, mTvHotTitle.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hot_search_item, null);
        }
        // No holder is kept, so the text view is looked up on every bind. The name is set each
        // time, so a reused cell never keeps an old name.
        TextView name = (TextView) convertView.findViewById(R.id.mTvHotTitle);
        name.setText(getItem(position).getName());
        return convertView;
    }
}
