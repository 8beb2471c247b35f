/*
 * Checks that the main screen first shows the home page cached through GCSys, then replaces it
 * with /home/page from shop. The cached page is stored before the activity is built. stallShop
 * keeps a connection to the shop busy so the served page cannot arrive while the cached values are
 * checked; closing the socket at the end of the try block lets it through, and settle applies it.
 * recordPicasso replaces Picasso's singleton so the image URLs the screen asks for can be checked.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;

import gc.meidui.entity.HomePageBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.GCSys;
import gc.meidui.widget.BannerLayout;

import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Home: the cached page at once, then /home/page: banner, category grid, top products, product rows, search. */
public class HomeTest extends AppTest {

    private static final String CACHED = ("{TOPIMG:[{logoUrl:U}],CATELOG:[{name:'旧|c9',logoUrl:U}],LIST:[{TOP:{logoUrl:U},"
            + "PRO:[{id:'p1',displayName:'旧手机',creditPrice:1,price:2,displayImageUrl:U},"
            + "{id:'p2',displayName:'b',displayImageUrl:U},{id:'p3',displayName:'c',displayImageUrl:U}]}]}")
            .replace("U}", "'http://127.0.0.1:9/u'}");

    @Test
    public void cachedPageShowsAtOnceThenServedPageWithItsLinks() throws Exception {
        // Edits the served page under that key with a TOP4 image whose URL uses a {host}
        // placeholder and three PRO4 product ids.
        JSONObject page = shop.db.getJSONObject("homePages").getJSONObject("57c5265c0cf20400a74e7a12");
        page.put("TOP4", JSON.parseArray("[{logoUrl:'{host}/img/top4.png'}]"));
        page.put("PRO4", JSON.parseArray("['p9','p10','p11']"));
        GCSys.setSharedSerializable("HOME_DATA_PATH", JSON.parseObject(CACHED, HomePageBean.class));
        List<String> images = recordPicasso();
        MeiDuiMainIndexActivity main;
        // try-with-resources closes the socket only after the cached-page checks.
        try (Socket stalled = stallShop()) {
            main = Robolectric.buildActivity(MeiDuiMainIndexActivity.class).setup().get();
            assertEquals("旧手机", text(main, R.id.tv_pro_title_1));
            assertEquals("积分1+￥2", text(main, R.id.tv_pro_price_0));
        }
        settle();
        // After settle the served names and prices have replaced the cached ones.
        assertEquals("智能手机 X1", text(main, R.id.tv_pro_title_1));
        assertEquals("积分2000+￥999", text(main, R.id.tv_pro_price_0));
        assertEquals("积分100+￥49.9", text(main, R.id.tv_pro_price_3));
        BannerLayout banner = main.findViewById(R.id.mBannerLayout);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        for (int i = 1; i <= 3; i++) {
            // Each banner URL is the shop's base with /appv2/APP_ID replaced by the image path
            // plus the suffix "@0o_0l_750w_50q.jpg".
            String url = shop.baseUrl().replace("/appv2/APP_ID", "/img/banner" + i + ".png@0o_0l_750w_50q.jpg");
            assertTrue(url, images.contains(url));
        }

        AdapterView<?> grid = main.findViewById(R.id.mGvIndexChildrenCategory);
        assertEquals(4, grid.getAdapter().getCount());
        // Clicking grid item 1 with its own view opens the search results for that category, which
        // list 3 products.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        SearchProductResultActivity category = follow(main, SearchProductResultActivity.class);
        assertEquals(3, ((ListView) category.findViewById(R.id.mLvShowProductInfo)).getAdapter().getCount());

        click(main, R.id.ly_pro_1);
        assertEquals("p1", shadowOf(main).getNextStartedActivity().getStringExtra("productid"));
        ListView rows = main.findViewById(R.id.lv_home);
        assertEquals(3, rows.getAdapter().getCount());
        // getView with a null convertView builds a new row for position 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("不粘炒锅", text(row, R.id.tv_pro_title_2));
        click(row, R.id.ly_pro_2);
        assertEquals("p5", shadowOf(main).getNextStartedActivity().getStringExtra("productid"));
        // Row 0's view is reused for position 2, so the title must come from the new position.
        row = rows.getAdapter().getView(2, row, rows);
        assertEquals("保温杯", text(row, R.id.tv_pro_title_3));

        click(main, R.id.mSearchImgBtn);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    /** Keeps the stand-in busy (a request whose body never comes) until the socket closes. */
    private Socket stallShop() throws Exception {
        URL url = new URL(shop.baseUrl());
        Socket socket = new Socket(url.getHost(), url.getPort());
        socket.getOutputStream().write("POST /stall HTTP/1.1\r\nHost: x\r\nContent-Length: 9\r\n\r\n".getBytes("US-ASCII"));
        socket.getOutputStream().flush();
        // The 100 ms pause gives the server time to take the headers before the activity is built.
        Thread.sleep(100);
        return socket;
    }

    /** A Picasso singleton that records the URL of every image the screens ask it for. */
    private static List<String> recordPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // setSingletonInstance throws if an instance already exists, so the static field is
        // cleared through reflection first.
        singleton.set(null, null);
        final List<String> urls = new ArrayList<>();
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .requestTransformer(request -> {
                    urls.add(request.uri.toString());
                    return request;
                }).build());
        return urls;
    }
}
