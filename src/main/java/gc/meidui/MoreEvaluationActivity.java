/*
 * Shows a list of evaluations under four tab-like headers. onCreate finds the views, fills the
 * adapter with the strings "0" through "9" and attaches it, then registers this activity as the
 * click handler for the four headers. A click only repaints the headers, making the tapped one
 * white and the other three #FCDA6E; the list contents do not change.
 */
package gc.meidui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gc.meidui.adapter.MoreEvaluationAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreEvaluationActivity extends BaseActivity implements View.OnClickListener {
    private ListView mLvEvaluationList;
    private LinearLayout mLTopOne, mLTopTwo, mLTopThr, mLTopFour;
    private MoreEvaluationAdapter moreEvaluationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_evaluation);
        ((TextView) findViewById(R.id.mTvTitleBar)).setText("评论");
        mLvEvaluationList = (ListView) findViewById(R.id.mLvEvaluationList);
        mLTopOne = (LinearLayout) findViewById(R.id.mLTopOne);
        mLTopTwo = (LinearLayout) findViewById(R.id.mLTopTwo);
        mLTopThr = (LinearLayout) findViewById(R.id.mLTopThr);
        mLTopFour = (LinearLayout) findViewById(R.id.mLTopFour);
        // The adapter is created before initData, which fills it and only then attaches it to the
        // list.
        moreEvaluationAdapter = new MoreEvaluationAdapter(this);
        initData();
        addListener();
    }

    private void addListener() {
        mLTopOne.setOnClickListener(this);
        mLTopTwo.setOnClickListener(this);
        mLTopThr.setOnClickListener(this);
        mLTopFour.setOnClickListener(this);
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        // Ten rows, each labelled by its index.
        for (int i = 0; i < 10; i++) {
            list.add(i + "");
        }
        moreEvaluationAdapter.addEvaluation(list);
        mLvEvaluationList.setAdapter(moreEvaluationAdapter);
        // Data is added before setAdapter, so the list already sees it; this call only repeats the
        // refresh.
        moreEvaluationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // After any click exactly one header is white; before the first click the layout decides
        // the colors.
        switch (v.getId()) {
            case R.id.mLTopOne:
                mLTopOne.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mLTopTwo.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopThr.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopFour.setBackgroundColor(Color.parseColor("#FCDA6E"));
                break;
            case R.id.mLTopTwo:
                mLTopOne.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopTwo.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mLTopThr.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopFour.setBackgroundColor(Color.parseColor("#FCDA6E"));
                break;
            case R.id.mLTopThr:
                mLTopOne.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopTwo.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopThr.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mLTopFour.setBackgroundColor(Color.parseColor("#FCDA6E"));
                break;
            case R.id.mLTopFour:
                mLTopOne.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopTwo.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopThr.setBackgroundColor(Color.parseColor("#FCDA6E"));
                mLTopFour.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }
}
