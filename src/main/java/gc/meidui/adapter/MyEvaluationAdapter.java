/*
 * Backs a list of the user's own evaluations with a string list supplied through addEvaluation.
 * Rows come from my_evaluation_item: getView inflates one only when the list has no recycled view
 * to give, and a ViewHolder in the view tag holds its image and text views.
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

import java.util.List;

/**
 *
 * 我的评价Adapter
 */
public class MyEvaluationAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until addEvaluation is called, which getCount reports as zero rows.
     */
    private List<String> mEvaluationList;

    public MyEvaluationAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void addEvaluation(List<String> evaluationList) {
        // Keeps the caller's list by reference and triggers no refresh of the list view.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_evaluation_item, null);
            viewHolder =new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The same row view, new or recycled, is handed back to the list.
        return convertView;
    }

    private class ViewHolder {

        private ImageView mIvProductPic;
        private TextView mTvProductName;
        private TextView mTvEvaluationContent;
        private TextView mTvEvaluationTime;

        /**
         * Child views are found once per inflated row and then travel with it through the tag.
         */
        private ViewHolder(View convertView) {
            mIvProductPic = (ImageView) convertView.findViewById(R.id.mIvProductPic);
            mTvProductName = (TextView) convertView.findViewById(R.id.mTvProductName);
            mTvEvaluationContent = (TextView) convertView.findViewById(R.id.mTvEvaluationContent);
            mTvEvaluationTime = (TextView) convertView.findViewById(R.id.mTvEvaluationTime);
        }
    }

}
