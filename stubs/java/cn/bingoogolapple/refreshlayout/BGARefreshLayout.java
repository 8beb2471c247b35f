// Stand-in replacement for the BGARefreshLayout library, which no registry here serves: only the
// pull-up "load more" the product detail screen uses; no pull-down refresh and no drawn header or footer.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical container for a scroll view (its first child, from XML). Dragging up by more than
 * 60 dp while that child cannot scroll further down asks the delegate to load more.
 * A true answer means the delegate is now loading; this stand-in has no call that ends a load, so
 * after a true answer it asks no more. After a false answer a new pull of the same length asks again.
 */
public class BGARefreshLayout extends LinearLayout {
    /** How far, in dp, the finger must pull up past the bottom of the content. */
    private static final int PULL_UP_DP = 60;

    private BGARefreshLayoutDelegate mDelegate;
    /**
     * Never reset: the library's endLoadingMore(), which clears this state there, is not offered
     * here.
     */
    private boolean mIsLoadingMore;
    /** Where the current pull began: the last touch point at which the content could still scroll. */
    private float mPullStartY;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** This stand-in has no pull-down refresh, so there is nothing to turn off. */
    public void setPullDownRefreshEnable(boolean enable) {
    }

    /** This stand-in draws no "loading more" footer. */
    public void setIsShowLoadingMoreView(boolean isShow) {
    }

    /** Watches the touches on their way to the content, without taking them from it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (content != null && content.canScrollVertically(1)) {
                    mPullStartY = ev.getY();
                } else if (!mIsLoadingMore && mDelegate != null
                        && mPullStartY - ev.getY() > PULL_UP_DP * getResources().getDisplayMetrics().density) {
                    mIsLoadingMore = mDelegate.onBGARefreshLayoutBeginLoadingMore(this);
                    mPullStartY = ev.getY();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface BGARefreshLayoutDelegate {
        /** Pull-down refresh; this stand-in never calls it. */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** Returns true when it starts loading more. */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
