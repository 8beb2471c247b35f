/*
 * Lists area entries by name, one addr_item row per AreaBean, and stores each area's id in the
 * name TextView's tag. The list comes from the two-argument constructor or later from addProvince,
 * and each call replaces it.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.AreaBean;

import java.util.List;

public class SelectAreaAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null after the one-argument constructor until addProvince runs; getCount treats null as
     * empty.
     */
    private List<AreaBean> mSelectProvinceList;
    private LayoutInflater mInflater;

    public SelectAreaAdapter(Context context){
        this.mContext=context;
        mInflater= LayoutInflater.from(context);
    }
    public SelectAreaAdapter(Context context,List<AreaBean> areaBeanList){
        this.mContext=context;
        mInflater= LayoutInflater.from(context);
        mSelectProvinceList=areaBeanList;
    }
    /**
     * Swaps the reference only; callers call notifyDataSetChanged afterwards to redraw.
     */
    public void addProvince(List<AreaBean> provinceList){
        mSelectProvinceList=provinceList;
    }
    @Override
    public int getCount() {
        return mSelectProvinceList==null?0:mSelectProvinceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSelectProvinceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null==convertView)
        {
            convertView=mInflater.inflate(R.layout.addr_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AreaBean areaBean=mSelectProvinceList.get(position);
        viewHolder.mTvAddrName.setText(areaBean.getName());
        // Keeps the id with the row's text view, so code holding the row can read the area id back
        // from the tag without the list.
        viewHolder.mTvAddrName.setTag(areaBean.getId());
        return convertView;
    }
    private class ViewHolder {
        private TextView mTvAddrName;
        private ViewHolder(View view) {
            mTvAddrName = (TextView) view.findViewById(R.id.mTvAddrName);
        }
    }
}
