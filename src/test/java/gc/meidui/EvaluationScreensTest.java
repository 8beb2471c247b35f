/*
 * Opens the three evaluation activities directly by their intents and checks titles, list sizes,
 * tab backgrounds and the publish toast. background casts a view's background to ColorDrawable, so
 * it works only for views whose background is a plain color.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

/** The evaluation screens opened by their intents: all comments with their tabs, my evaluations, publishing one. */
public class EvaluationScreensTest extends AppTest {

    /** Each screen shows its list; a comment tab lights itself and dims the others; publishing toasts. */
    @Test
    public void evaluationScreensShowTheirContent() {
        MoreEvaluationActivity more = open(MoreEvaluationActivity.class);
        assertEquals("评论", text(more, R.id.mTvTitleBar));
        assertEquals(10, ((ListView) more.findViewById(R.id.mLvEvaluationList)).getAdapter().getCount());
        click(more, R.id.mLTopThr);
        // The tapped tab turns white while the first tab shows #FCDA6E.
        assertEquals(Color.WHITE, background(more, R.id.mLTopThr));
        assertEquals(Color.parseColor("#FCDA6E"), background(more, R.id.mLTopOne));

        MyEvaluationActivity mine = open(MyEvaluationActivity.class);
        assertEquals("我的评价", text(mine, R.id.mTvTitleBar));
        assertEquals(6, ((ListView) mine.findViewById(R.id.mLvEvaluationList)).getAdapter().getCount());

        PublishEvaluationActivity publish = open(PublishEvaluationActivity.class);
        ViewGroup content = publish.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("发表评价", toast());
    }

    private static int background(MoreEvaluationActivity screen, int id) {
        return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
    }
}
