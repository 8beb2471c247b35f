/*
 * Touch handling hangs on one flag. While it is false, the pager neither intercepts touches from
 * its pages nor consumes them, so the pages still receive taps.
 */
package gc.meidui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class MyViewPager extends ViewPager {

    /**
     * Swiping stays on until setmScrollable(false) is called.
     */
    private boolean mScrollable = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** false stops the pages from following the finger. */
    public void setmScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false for a down event also keeps the rest of that gesture away from this
        // pager.
        return mScrollable && super.onTouchEvent(ev);
    }
}
