/*
 * Tests the search screen and its result screen. Search history is stored through MeiduiAppManage
 * under "searchhistory", newest keyword first, and cleared only after confirmation. Results come
 * ten to a page: scrollToEnd replays the list's scroll listener to request the next page, and a
 * short page ends paging. The list and grid views share one result screen, and mIBtnSwitch toggles
 * between them. Several tests add copies of product 7 to shop.db so that a keyword matches more
 * than one page.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Search: hot and recent keywords, keyword and credit-range searches, history; the result list's pages, grid, empty view. */
public class SearchTest extends AppTest {

    @Test
    public void searchesByKeywordSavesItAndClearsHistoryAfterConfirmation() throws Exception {
        // History is seeded before the screen opens, so the recent list reads it at start.
        MeiduiAppManage.getInstance().saveObject(new ArrayList<>(Arrays.asList("耳机")), "searchhistory");
        SearchActivity search = open(SearchActivity.class);
        AdapterView<?> hot = search.findViewById(R.id.mGvHotSearch);
        assertEquals(4, hot.getAdapter().getCount());
        // getView builds hot row 1 off screen, just to read its title.
        assertEquals("T恤", text(hot.getAdapter().getView(1, null, hot), R.id.mTvHotTitle));
        ListView recent = search.findViewById(R.id.mLvRecentSearch);
        assertEquals("耳机", text(recent.getAdapter().getView(0, null, recent), R.id.mTvRecentSearchTitle));

        click(search, R.id.mImageBtnSearch);
        assertEquals("请输入关键字搜索", toast());
        // An empty box refuses the search and starts nothing.
        assertNull(shadowOf(search).getNextStartedActivity());

        // A hot keyword searches at once and fills the result box with that keyword.
        hot.performItemClick(null, 1, 1);
        SearchProductResultActivity result = follow(search, SearchProductResultActivity.class);
        assertEquals("T恤", text(result, R.id.mEtSearchResultContent));
        ListView list = result.findViewById(R.id.mLvShowProductInfo);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("纯棉T恤", text(row, R.id.mTvLvShowProductName));
        assertEquals("积分100+￥49", text(row, R.id.mTvShowProductPriceScore));
        assertEquals("市场价￥99", text(row, R.id.tv_markprice));
        // The new keyword is put in front of the one already saved.
        assertEquals(Arrays.asList("T恤", "耳机"), MeiduiAppManage.getInstance().readObject("searchhistory"));
        list.performItemClick(row, 0, 0);
        assertEquals("p3", shadowOf(result).getNextStartedActivity().getStringExtra("productid"));

        click(search, R.id.mBtnClearRecord);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否清除历史记录？", text(confirm.getWindow().getDecorView(), R.id.mChinaMsg));
        click(confirm.getWindow().getDecorView(), R.id.noBtn);
        // Declining the dialog leaves the history as it was.
        assertEquals(1, recent.getAdapter().getCount());
        click(search, R.id.mBtnClearRecord);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.yesBtn);
        assertEquals(0, recent.getAdapter().getCount());
        // Confirming empties both the list and the stored history, which then reads back as null.
        assertNull(MeiduiAppManage.getInstance().readObject("searchhistory"));
    }

    /** An empty (unreadable) history file reads as no history: the search screen opens with no recent keywords. */
    @Test
    public void emptyHistoryFileShowsNoRecentKeywords() throws Exception {
        // Writes a zero-length file with the history's name into the app's files directory.
        Files.write(RuntimeEnvironment.getApplication().getFileStreamPath("searchhistory").toPath(), new byte[0]);
        SearchActivity search = open(SearchActivity.class);
        assertEquals(0, ((ListView) search.findViewById(R.id.mLvRecentSearch)).getAdapter().getCount());
    }

    @Test
    public void creditRangeResultsPageOnScrollAndSwitchToGrid() throws Exception {
        SearchActivity search = open(SearchActivity.class);
        // A minimum this large is refused as an invalid credit value, and nothing starts.
        type(search, R.id.etMinScore, "10000000000");
        click(search, R.id.mImageBtnSearch);
        assertEquals("请输入正确的积分", toast());
        assertNull(shadowOf(search).getNextStartedActivity());
        type(search, R.id.etMinScore, "007");
        click(search, R.id.mImageBtnSearch);
        // Leading zeros are dropped in the box: 007 becomes 7.
        assertEquals("7", text(search, R.id.etMinScore));
        Intent sent = shadowOf(search).getNextStartedActivity();
        // The "search" extra marks a credit-range search for the result screen.
        assertTrue(sent.getBooleanExtra("search", false));
        SearchProductResultActivity result = open(SearchProductResultActivity.class, sent);
        ListView list = result.findViewById(R.id.mLvShowProductInfo);
        assertEquals(10, list.getAdapter().getCount());

        scrollToEnd(list);
        // One scroll loads a second page of 2, making 12; the next scroll adds nothing because
        // that page was short.
        assertEquals(12, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getCount());

        click(result, R.id.mIBtnSwitch);
        AdapterView<?> grid = result.findViewById(R.id.mGvShowProductInfo);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Switching views reloads from the first page: the grid shows 10, the list shows 10 again,
        // and it pages back up to 12.
        assertEquals(10, grid.getAdapter().getCount());
        click(result, R.id.mIBtnSwitch);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        assertEquals(12, list.getAdapter().getCount());

        click(result, R.id.mIBtnSwitch);
        type(result, R.id.mEtSearchResultContent, "T恤");
        click(result, R.id.mImageBtnSearchResult);
        assertEquals(View.GONE, list.getVisibility());
        // A typed search made in grid mode keeps the grid showing, with its single match.
        assertEquals(1, grid.getAdapter().getCount());
        click(result, R.id.mIBtnSwitch);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());

        Intent range = new Intent(RuntimeEnvironment.getApplication(), SearchProductResultActivity.class)
                .putExtra("key", "").putExtra("minScore", 250).putExtra("maxScore", 300).putExtra("search", true);
        ListView ranged = open(SearchProductResultActivity.class, range).findViewById(R.id.mLvShowProductInfo);
        // An empty key with a 250 to 300 range finds four products.
        assertEquals(4, ranged.getAdapter().getCount());
    }

    @Test
    public void noMatchShowsEmptyViewAndResultBoxRefusesEmptySearch() {
        SearchActivity search = open(SearchActivity.class);
        type(search, R.id.mEtSearchContent, "不存在的商品");
        click(search, R.id.mImageBtnSearch);
        SearchProductResultActivity result = open(SearchProductResultActivity.class, shadowOf(search).getNextStartedActivity());
        assertEquals(View.VISIBLE, result.findViewById(R.id.mLNoProductShow).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.mLvShowProductInfo).getVisibility());

        type(result, R.id.mEtSearchResultContent, " ");
        click(result, R.id.mImageBtnSearchResult);
        // A blank keyword is refused, as it is on the search screen.
        assertEquals("请输入关键字搜索", toast());
        type(result, R.id.mEtSearchResultContent, "耳机");
        click(result, R.id.mImageBtnSearchResult);
        assertEquals(View.VISIBLE, result.findViewById(R.id.mLvShowProductInfo).getVisibility());
        // Searching from the result box reloads this screen rather than leaving it.
        assertFalse(result.isFinishing());

        // The 21 copies plus the original give 22 tea matches, that is pages of 10, 10 and 2.
        for (int i = 1; i <= 21; i++) {
            JSONObject tea = (JSONObject) shop.db.getJSONArray("products").getJSONObject(7).clone();
            tea.put("id", "tea" + i);
            tea.put("displayName", "花茶" + i);
            shop.db.getJSONArray("products").add(tea);
        }
        type(result, R.id.mEtSearchResultContent, "茶");
        click(result, R.id.mImageBtnSearchResult);
        ListView list = result.findViewById(R.id.mLvShowProductInfo);
        assertEquals(10, list.getAdapter().getCount());
        // Pointing the API at another base makes the next page request fail, so the list keeps its
        // 10 rows.
        MeiduiAppManage.getInstance().setAPIVersion("http://127.0.0.1:9/appv2/APP_ID");
        scrollToEnd(list);
        assertEquals(10, list.getAdapter().getCount());
        MeiduiAppManage.getInstance().setAPIVersion(shop.baseUrl());
        scrollToEnd(list);
        // After the base is restored the failed page is asked for again, not skipped: row 10 is
        // 花茶10, since row 0 is the original product.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("花茶10", text(list.getAdapter().getView(10, null, list), R.id.mTvLvShowProductName));
        scrollToEnd(list);
        // The short last page brings the total to 22 and ends with 花茶21.
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("花茶21", text(list.getAdapter().getView(21, null, list), R.id.mTvLvShowProductName));
    }

    /** A keyword typed into a category's results searches every category, on later pages too. */
    @Test
    public void typedSearchInCategoryResultsPagesOverAllCategories() {
        // Eleven tea copies go into c41 while the screen lists category c42, so finding them shows
        // that a typed keyword drops the category.
        for (int i = 1; i <= 11; i++) {
            JSONObject tea = (JSONObject) shop.db.getJSONArray("products").getJSONObject(7).clone();
            tea.put("id", "tea" + i);
            tea.put("categoryId", "c41");
            shop.db.getJSONArray("products").add(tea);
        }
        Intent category = new Intent(RuntimeEnvironment.getApplication(), SearchProductResultActivity.class)
                .putExtra("isShow", false).putExtra("categoryid", "c42");
        SearchProductResultActivity result = open(SearchProductResultActivity.class, category);
        ListView list = result.findViewById(R.id.mLvShowProductInfo);
        assertEquals(1, list.getAdapter().getCount());
        type(result, R.id.mEtSearchResultContent, "茶");
        click(result, R.id.mImageBtnSearchResult);
        assertEquals(10, list.getAdapter().getCount());
        scrollToEnd(list);
        // The original plus 11 copies make 12, and they are reached by paging, so later pages drop
        // the category as well.
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * Lays the list out scrolled to its last row, as a user's scroll leaves it, and ends the scroll there
     * with one more drag of the finger (a touch scroll, then idle) before the server answers.
     */
    private static void scrollToEnd(ListView list) {
        // Selects the last row; layout at a fixed 480 by 800 then makes the list's visible
        // positions match that selection.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The listener is read from AbsListView's private field, because ListView offers no getter
        // for it.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits for the page request started by the idle state to be answered.
        settle();
    }
}
