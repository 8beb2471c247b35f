/*
 * Opening a row is a visibility flip, not an animation. applySlideState shows or hides each
 * visible row's area from two pieces of state: mAllOpen for every row and mOpenPosition for one
 * row. Rows are recycled, so it runs again after each layout and scroll. dispatchTouchEvent
 * recognises a sideways swipe, cancels the gesture for the rows and the list, and on release sets
 * or clears mOpenPosition.
 */
package gc.meidui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import gc.meidui.R;

/**
 * A ListView whose rows have a right-hand area (the view with id mRDeleteProduct, or mRDeleteStore
 * in the shop rows) that stays hidden (GONE) until it is opened: scrollLeft opens it in every row,
 * slideBack closes them all. In MOD_RIGHT mode a swipe to the left over a row opens that row's
 * area and a swipe to the right closes it.
 */
public class SlideListView extends ListView {

    /** Rows open by a swipe to the left, revealing their right-hand area. */
    public static final int MOD_RIGHT = 1;

    /**
     * Any value other than MOD_RIGHT, including the default 0, turns swipe handling off;
     * scrollLeft and slideBack still work.
     */
    private int mSlideMode;
    private boolean mAllOpen;
    /**
     * An adapter position, compared with the first visible position plus the child index;
     * INVALID_POSITION matches no row.
     */
    private int mOpenPosition = INVALID_POSITION;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void initSlideMode(int mode) {
        this.mSlideMode = mode;
    }

    /** Opens the right-hand area of every row. */
    public void scrollLeft() {
        mAllOpen = true;
        applySlideState();
    }

    /** Closes every open row. */
    public void slideBack() {
        mAllOpen = false;
        mOpenPosition = INVALID_POSITION;
        applySlideState();
    }

    /**
     * Shows or hides each row's right-hand area as the state says.
     *
     * @return whether any row changed
     */
    private boolean applySlideState() {
        boolean changed = false;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View area = row.findViewById(R.id.mRDeleteProduct);
            if (area == null) {
                area = row.findViewById(R.id.mRDeleteStore);
            }
            // While mAllOpen is true, every row shows its area, whatever mOpenPosition holds.
            int visibility = mAllOpen || first + i == mOpenPosition ? VISIBLE : GONE;
            // Rows with neither id are skipped.
            if (area != null && area.getVisibility() != visibility) {
                area.setVisibility(visibility);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows just bound show their area as the XML has it; a second pass measures them again.
        if (applySlideState()) {
            super.layoutChildren();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rows scrolled into view are added without layoutChildren.
        if (applySlideState()) {
            requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideMode != MOD_RIGHT) {
            return super.dispatchTouchEvent(ev);
        }
        // Measured from the last ACTION_DOWN; the value computed for a down event itself is not
        // used.
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe needs more than the touch slop sideways and more sideways travel than
                // vertical. With a slop of 24 px, moving 30 px left and 10 px down starts one,
                // while 20 px left does not.
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    // A sideways swipe: the rows and the list stop handling this gesture.
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    if (dx < 0) {
                        // The row under the gesture's starting point opens. A start outside any
                        // row gives INVALID_POSITION, so no row opens. mAllOpen is left unchanged.
                        mOpenPosition = pointToPosition((int) mDownX, (int) mDownY);
                        applySlideState();
                    } else {
                        // A swipe to the right closes all rows, including those opened by
                        // scrollLeft.
                        slideBack();
                    }
                }
                break;
        }
        // Once swiping starts, the rest of the gesture is consumed here and never reaches the list
        // or the rows.
        return mSwiping || super.dispatchTouchEvent(ev);
    }
}
