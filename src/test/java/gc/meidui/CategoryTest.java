/*
 * Opens the main screen's category tab against the local shop server. It checks that the top
 * categories load into the list, that a row expands to show its children in a grid, and that a
 * child or the all button opens SearchProductResultActivity with matching results. The second test
 * stops the server before a row is expanded and checks the error toast.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import gc.meidui.fragment.MeiDuiMainIndexActivity;

import org.junit.Test;

/** Categories: /category/tops rows open their /category/children grid; a child or "all" opens the result list. */
public class CategoryTest extends AppTest {

    @Test
    public void rowOpensChildGridWhoseChildOrAllOpensTheResults() throws Exception {
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRCategoryFragment);
        ListView list = main.findViewById(R.id.mCategoryListView);
        assertEquals(4, list.getAdapter().getCount());
        // row lays the list out so that row 1's view exists; that view stays usable for the clicks
        // below.
        View clothes = row(list, 1);
        assertEquals("服饰", text(clothes, R.id.mCategoryLetterTitle));

        // Expanding the row requests its children, and settle waits for the answer.
        click(clothes, R.id.mRCategoryContainer);
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.mRChildrenCategory).getVisibility());
        AdapterView<?> grid = clothes.findViewById(R.id.mGvChildrenCategory);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("鞋靴", text(grid.getAdapter().getView(1, null, grid), R.id.mTvHotTitle));
        // Clicks grid position 1 as a tap would; follow then opens the intent this records.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        SearchProductResultActivity shoes = follow(main, SearchProductResultActivity.class);
        ListView results = shoes.findViewById(R.id.mLvShowProductInfo);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("跑步鞋", text(results.getAdapter().getView(0, null, results), R.id.mTvLvShowProductName));

        click(clothes, R.id.allProduct);
        // The intent is read before opening: it carries the category id and all=true instead of a
        // child id.
        Intent all = shadowOf(main).getNextStartedActivity();
        assertEquals("c2", all.getStringExtra("categoryid"));
        assertTrue(all.getBooleanExtra("all", false));
        SearchProductResultActivity allClothes = open(SearchProductResultActivity.class, all);
        // All of c2's products: 3, against 1 for the shoe child alone.
        assertEquals(3, ((ListView) allClothes.findViewById(R.id.mLvShowProductInfo)).getAdapter().getCount());

        click(clothes, R.id.mCloseImgBtn);
        assertEquals(View.GONE, clothes.findViewById(R.id.mRChildrenCategory).getVisibility());
    }

    @Test
    public void failedChildRequestToastsItsError() {
        MeiDuiMainIndexActivity main = open(MeiDuiMainIndexActivity.class);
        click(main, R.id.mRCategoryFragment);
        View digital = row(main.findViewById(R.id.mCategoryListView), 0);
        // The server is stopped after the list has loaded, so only the children request fails.
        shop.stop();
        click(digital, R.id.mRCategoryContainer);
        assertEquals("网络连接失败，请稍后重试", toast());
        // The failure is reported, but the main screen stays open.
        assertFalse(main.isFinishing());
    }
}
