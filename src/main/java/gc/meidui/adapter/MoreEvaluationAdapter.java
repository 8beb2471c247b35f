/*
 * Adapter for a list of all evaluations, backed by a list of strings given through addEvaluation
 * after construction. getView inflates the more_evaluation_item layout when no recycled row is
 * offered and otherwise reuses the recycled one. It keeps the row's child views in a ViewHolder
 * stored as the view's tag and returns the row.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.widget.CircleImageView;
import gc.meidui.widget.MyGridView;

import java.util.List;

/**
 *
 * 全部评价Adapter
 */
public class MoreEvaluationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until addEvaluation runs; getCount then reports 0 rows.
     */
    private List<String> mEvaluationList;

    public MoreEvaluationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addEvaluation(List<String> evaluationList) {
        // Replaces the reference without notifying the list, so a refresh is up to the caller.
        mEvaluationList = evaluationList;
    }

    @Override
    public int getCount() {
        return mEvaluationList == null ? 0 : mEvaluationList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEvaluationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row index rather than the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A null parent is passed, so the layout's root parameters are not resolved against
            // the list.
            convertView = mInflater.inflate(R.layout.more_evaluation_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag on a recycled row is the holder created when that row was inflated, since
            // every row comes from the one layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder {

        private CircleImageView mIvUserHeadImg;
        private TextView mTvUserEvaluationName;
        private ImageView mIvLevelIcon;
        private TextView mTvLevelTxt;
        private TextView mTvUserEvaluationContent;
        private MyGridView mMyGridViewProductList;
        private TextView mTvProductArgument;
        private TextView mTvUserEvaluationDate;

        /**
         * Each child is looked up once by id, so later reuse of the row avoids repeated
         * findViewById walks.
         */
        private ViewHolder(View convertView) {
            mIvUserHeadImg = (CircleImageView) convertView.findViewById(R.id.mIvUserHeadImg);
            mTvUserEvaluationName = (TextView) convertView.findViewById(R.id.mTvUserEvaluationName);
            mIvLevelIcon = (ImageView) convertView.findViewById(R.id.mIvLevelIcon);
            mTvLevelTxt = (TextView) convertView.findViewById(R.id.mTvLevelTxt);
            mTvUserEvaluationContent = (TextView) convertView.findViewById(R.id.mTvUserEvaluationContent);
            mMyGridViewProductList = (MyGridView) convertView.findViewById(R.id.mMyGridViewProductList);
            mTvProductArgument = (TextView) convertView.findViewById(R.id.mTvProductArgument);
            mTvUserEvaluationDate = (TextView) convertView.findViewById(R.id.mTvUserEvaluationDate);
        }

    }

}
