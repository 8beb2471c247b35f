/*
 * Turns a vertical drag past either end of the wrapped view into a refresh callback. The
 * constructor makes the wrapped view this layout's only direct child, and addView forwards any
 * later children into it. dispatchTouchEvent records where each gesture goes down and asks
 * pullDirection on every move until one counts as a pull. It then sends the children a cancel and
 * keeps the rest of the gesture, and on release it asks pullDirection again, calling the listener
 * only if the direction still matches. mMode gates all of this, and mPullDirection carries the
 * pull across the events of one gesture.
 */
package gc.meidui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view (the refreshable view) and reports pulls past its ends: a drag down while
 * it is at its top calls onPullDownToRefresh on release, a drag up while it is at its bottom calls
 * onPullUpToRefresh. Both directions are on until setPullToRefreshEnabled(false). Children added to
 * this layout (e.g. from XML) go into the refreshable view. No loading view is shown.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are reported; also the direction of one pull. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    /** The pull states an OnPullEventListener would be told about; this widget reports none. */
    public enum State {
    }

    public interface OnRefreshListener2<V extends View> {
        /** The refreshable view was pulled down from its top. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** The refreshable view was pulled up from its bottom. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T mRefreshableView;
    /**
     * Vertical distance in pixels, from ViewConfiguration, that a drag must exceed before it can
     * count as a pull.
     */
    private final int mTouchSlop;
    /**
     * Only DISABLED versus anything else is tested, and BOTH is the default, so pulls work with no
     * setup.
     */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mOnRefreshListener;
    /**
     * Where the current gesture went down; pullDirection measures every later event from here.
     */
    private float mInitialX, mInitialY;
    /** The direction of the pull under way, null while the gesture is no pull. */
    private Mode mPullDirection;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = refreshableView;
        // super.addView is needed because this class's own addView sends children into the
        // refreshable view, so calling it here would try to add the view to itself.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Children go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    /**
     * Holds a single listener: a later call replaces it, and with null a release reports nothing.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.mOnRefreshListener = listener;
    }

    /** Turns pulling in both directions on or off. */
    public void setPullToRefreshEnabled(boolean enable) {
        mMode = enable ? Mode.BOTH : Mode.DISABLED;
    }

    /**
     * Called by the listener when its refresh has finished. Nothing waits for it: there is no
     * loading view to hide, and a later pull is reported whether or not it was called.
     */
    public void onRefreshComplete() {
    }

    /**
     * Watches every gesture before the children get it: once a drag turns into a pull, the
     * children get a cancel and the rest of the gesture, and the release reports the pull if it
     * still is one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While disabled, events pass to the children untouched and mPullDirection is not reset,
        // so it is cleared only by the next down seen while enabled.
        if (mMode == Mode.DISABLED) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                // Clearing here ends the previous gesture's pull, so every new gesture starts out
                // as no pull.
                mPullDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a pull is found, its direction is fixed for the rest of the gesture and
                // later moves don't test it again, even if the view could scroll once more.
                if (mPullDirection == null) {
                    mPullDirection = pullDirection(ev);
                    if (mPullDirection != null) {
                        // The children already saw the down and the earlier moves, so they get a
                        // cancel copied from this event to drop any press or scroll they began;
                        // the copy is recycled because obtain takes it from a pool.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release point is tested again, so a drag down that comes back to within the
                // touch slop of its start before lifting gives null here and reports nothing; with
                // no listener set, the pull is dropped.
                if (mPullDirection != null && mPullDirection == pullDirection(ev) && mOnRefreshListener != null) {
                    if (mPullDirection == Mode.PULL_FROM_START) {
                        mOnRefreshListener.onPullDownToRefresh(this);
                    } else {
                        mOnRefreshListener.onPullUpToRefresh(this);
                    }
                }
                break;
        }
        // A gesture no child takes is kept all the same, so that it can still become a pull.
        return mPullDirection != null || super.dispatchTouchEvent(ev)
                || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /**
     * PULL_FROM_START for a mainly vertical drag down past the touch slop while the refreshable
     * view can't scroll up, PULL_FROM_END for one up while it can't scroll down, else null.
     */
    private Mode pullDirection(MotionEvent ev) {
        // A positive dy is a drag down. With the down at (100, 100) and the event at (110, 160),
        // dy is 60 and |dx| is 10, so it passes if the slop is under 60; at (170, 160), |dx| is
        // 70, which is more than 60, and the drag counts as horizontal.
        float dy = ev.getY() - mInitialY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mInitialX)) {
            return null;
        }
        // canScrollVertically(-1) being false means the view is already at its top, so a drag down
        // there can't be a scroll.
        if (dy > 0 && !mRefreshableView.canScrollVertically(-1)) {
            return Mode.PULL_FROM_START;
        }
        if (dy < 0 && !mRefreshableView.canScrollVertically(1)) {
            return Mode.PULL_FROM_END;
        }
        return null;
    }
}
