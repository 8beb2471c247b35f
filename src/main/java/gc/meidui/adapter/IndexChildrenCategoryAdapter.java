/*
 * Binds catalogue entries to grid cells, each with an icon and a name. getView reuses a recycled
 * cell's ViewHolder from its tag or inflates a new cell and stores one. It then loads the entry's
 * logo with Glide and shows the part of the entry's name before the "|". addChildrenCategory
 * replaces the whole list.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gc.meidui.R;
import gc.meidui.entity.HomePageBean;

import java.util.List;

public class IndexChildrenCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * A null list counts as empty in getCount.
     */
    private List<HomePageBean.CATELOGBean> mIndexChildrenCategoryList;

    public IndexChildrenCategoryAdapter(Context context,List<HomePageBean.CATELOGBean> list) {
        this.mContext = context;
        this.mIndexChildrenCategoryList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the new list by reference and notifies no observers; the grid shows it the next
     * time the adapter is queried.
     */
    public void addChildrenCategory(List<HomePageBean.CATELOGBean> list) {
        this.mIndexChildrenCategoryList = list;
    }

    @Override
    public int getCount() {
        return mIndexChildrenCategoryList==null?0:mIndexChildrenCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIndexChildrenCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // New cells only; recycled cells already carry their holder in the tag.
            convertView = mInflater.inflate(R.layout.index_children_category_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomePageBean.CATELOGBean catelogBean = mIndexChildrenCategoryList.get(position);
        if(catelogBean!=null){
            // The logo URL is rewritten like the other adapters' image URLs (".oss-" to ".img-"
            // plus a fixed suffix), then Glide loads it into the row's icon.
            String newsUrl = catelogBean.getLogoUrl().replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
            Glide.with(mContext).load(newsUrl).into(holder.mImgCategoryIcon);

            // the part of the name before "|" is the Chinese name
            holder.mTvCategoryChineseName.setText(catelogBean.getName().substring(0,catelogBean.getName().indexOf("|")));
        }
        return convertView;
    }

    /**
     * Caches the cell's views so a recycled cell skips the findViewById calls.
     */
    private class ViewHolder {
        private  ImageView mImgCategoryIcon;
        private TextView mTvCategoryChineseName,mTvCategoryEnglishName;

        private ViewHolder(View convertView) {
            mImgCategoryIcon = convertView.findViewById(R.id.mImgCategoryIcon);
            mTvCategoryChineseName = convertView.findViewById(R.id.mTvCategoryChineseName);
            mTvCategoryEnglishName = convertView.findViewById(R.id.mTvCategoryEnglishName);
        }
    }
}
