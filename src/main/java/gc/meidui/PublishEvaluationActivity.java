/*
 * Sets up the evaluation-publishing screen by titling its bar and binding a checkbox. The publish
 * handler doPublishEvaluation, which takes the clicked View, only shows a short toast and sends
 * nothing.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

public class PublishEvaluationActivity extends BaseActivity {

    private CheckBox mCbSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_evaluation);
        TextView mTvTitleBar = (TextView)findViewById(R.id.mTvTitleBar);
        mTvTitleBar.setText("发表评价");
        mCbSelected = (CheckBox) findViewById(R.id.mCbSelected);
    }

    public void doPublishEvaluation(View v){
        Toast.makeText(this, "发表评价", Toast.LENGTH_SHORT).show();
    }
}
