/*
 * Drives the collection screens through Robolectric. Each test opens an activity with the shared
 * open helper, reads list and pager state, and acts through click and the local swipeLeft.
 * swipeLeft sends a raw touch sequence to the first visible row and then calls settle, so the
 * row's delete area and any dialog exist before the next assertion. Dialog text is read from
 * ShadowDialog's latest dialog, so each check must come right after the action that opened that
 * dialog.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My collection (products and shops pages) and the collector's swipe-delete list, opened by their intents. */
public class CollectionScreensTest extends AppTest {

    /** "CurrentItem" 100 opens the shops page with its header lit; the header taps switch pages. */
    @Test
    public void myCollectionOpensOnItsPageAndSwitchesByHeader() {
        // The extra's value 100 is not a page index; the assertion below shows it selects the
        // second page, index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class).putExtra("CurrentItem", 100);
        MyCollectionActivity screen = open(MyCollectionActivity.class, intent);
        ViewPager pager = screen.findViewById(R.id.mMyViewPager);
        assertEquals(1, pager.getCurrentItem());
        // The lit header has the color #FAD150 and the unlit one stays white; the same pair is
        // checked again after switching to the products page.
        assertEquals(Color.parseColor("#FAD150"), ((TextView) screen.findViewById(R.id.mRStore)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.mTvProduct)).getCurrentTextColor());
        ListView stores = screen.findViewById(R.id.mStoreSlideListView);
        assertEquals(7, stores.getAdapter().getCount());

        // The delete area is looked up inside row 0 only after the swipe, so the swipe must come
        // first.
        swipeLeft(stores);
        click(stores.getChildAt(0), R.id.mRDeleteStore);
        // Only the confirmation text is checked here; the dialog is left open and the store count
        // is not checked again.
        assertEquals("是否删除店铺？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.mChinaMsg));

        click(screen, R.id.mRMyProduct);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.parseColor("#FAD150"), ((TextView) screen.findViewById(R.id.mTvProduct)).getCurrentTextColor());
        // Both pages hold 7 rows, so the count alone does not tell the lists apart; the list is
        // found by its own id.
        assertEquals(7, ((ListView) screen.findViewById(R.id.mProductSlideListView)).getAdapter().getCount());
    }

    /** A swiped row's delete asks first: "no" keeps the row, "yes" removes it and closes the row. */
    @Test
    public void collectorDeletesSwipedRowAfterConfirmation() {
        CollectorActivity screen = open(CollectorActivity.class);
        ListView list = screen.findViewById(R.id.slv_collctor);
        assertEquals(20, list.getAdapter().getCount());

        // Twenty rows before the swipe; the swipe opens only the first visible row.
        swipeLeft(list);
        View area = list.getChildAt(0).findViewById(R.id.mRDeleteProduct);
        assertEquals(View.VISIBLE, area.getVisibility());
        area.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("确定删除该商品吗？", text(dialog, R.id.mChinaMsg));
        // Choosing no must leave all 20 rows in place.
        click(dialog, R.id.noBtn);
        assertEquals(20, list.getAdapter().getCount());

        // The same area view is clicked again; nothing was removed, so it still belongs to row 0.
        area.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.yesBtn);
        assertEquals(19, list.getAdapter().getCount());
        // After the removal, position 0 is bound to the next item, and its delete area is hidden,
        // so the open state does not carry over to the neighbouring row.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.mRDeleteProduct).getVisibility());
    }

    /** Swipes the list's first row to the left. */
    private static void swipeLeft(ListView list) {
        // All three events share the down time t, with later event times, so the list reads them
        // as one gesture.
        long t = SystemClock.uptimeMillis();
        float y = list.getChildAt(0).getHeight() / 2f;
        // The gesture starts 10 pixels in from the right edge at the first row's vertical middle
        // and moves 200 pixels left. For example, on a 480-pixel list it runs from x=470 to x=270.
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        // settle lets the row's open animation and layout finish before the caller looks for the
        // delete area.
        settle();
    }
}
