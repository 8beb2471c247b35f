/*
 * Shows the evaluation screen: it sets the title, finds the score label and a list nested inside a
 * ScrollView, then fills the list through MyEvaluationAdapter with six short strings.
 */
package gc.meidui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import gc.meidui.adapter.MyEvaluationAdapter;
import gc.meidui.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价
 */
public class MyEvaluationActivity extends BaseActivity {

    private MyListView mLvEvaluationList;
    private TextView mTvEvaluationScore;
    private MyEvaluationAdapter mEvaluationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluation);
        TextView mTvTitleBar = (TextView) findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("我的评价");
        mTvEvaluationScore = (TextView) findViewById(R.id.mTvEvaluationScore);
        mLvEvaluationList = (MyListView) findViewById(R.id.mLvEvaluationList);

        ScrollView scrollView = (ScrollView) findViewById(R.id.mScrollView);
        scrollView.smoothScrollTo(0,20);

        //解决ScrollView嵌套MyListView时滑动不流畅现象
        mLvEvaluationList.setFocusable(false);

        mEvaluationAdapter = new MyEvaluationAdapter(this);
        List<String> list = new ArrayList<>();
        // Each item is just its index as text, "0" to "5", so the list shows six rows.
        for(int i=0;i<6;i++){
            list.add(i+"");
        }
        // The adapter is attached while still empty, so calling notifyDataSetChanged after
        // addEvaluation is what makes the rows appear.
        mLvEvaluationList.setAdapter(mEvaluationAdapter);
        mEvaluationAdapter.addEvaluation(list);
        mEvaluationAdapter.notifyDataSetChanged();
    }
}
