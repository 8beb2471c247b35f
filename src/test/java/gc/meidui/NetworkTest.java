/*
 * Checks HttpService through SelectProvinceActivity and through direct posts. Results reach
 * HttpCallBack.doAfter on the main looper, and only after settle runs the pending work. After
 * shop.stop(), both the screen's own region load and a direct postJsonNoDialog fail and report the
 * same network message.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;

import gc.meidui.entity.AreaBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The server calls every screen makes, seen through the region screen: answers on the main thread, failures as a toast. */
public class NetworkTest extends AppTest {

    /** A post reaches the stand-in and doAfter gets the parsed body on the main thread; with the stand-in stopped it gets a readable failure. */
    @Test
    public void postsAnswerOnMainThreadAndFailuresToast() {
        SelectProvinceActivity screen = open(SelectProvinceActivity.class);
        ListView list = screen.findViewById(R.id.mLvSelectProvince);
        // The province screen loads its own list on open: two areas, with the first name checked
        // through the adapter's AreaBean.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京市", ((AreaBean) list.getAdapter().getItem(0)).getName());

        Map<String, Object> params = new HashMap<>();
        params.put("parentId", "44");
        // Array slots let the anonymous callback hand values back to the test. got[0] holds the
        // looper the callback ran on, and got[1] holds the RResult.
        final Object[] got = new Object[2];
        HttpService.postJson(screen.getSupportFragmentManager(), "/address/district/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                got[0] = Looper.myLooper();
                got[1] = result;
            }
        });
        // Nothing has arrived yet. The callback only runs once settle drains the pending work, so
        // a direct call inside postJson would fail here.
        assertNull(got[1]);
        settle();
        assertSame(Looper.getMainLooper(), got[0]);
        RResult answer = (RResult) got[1];
        assertTrue(answer.isSuccess());
        // The first district returned must match the first entry of the db's regions under key 44,
        // the parentId that was posted.
        assertEquals(shop.db.getJSONObject("regions").getJSONArray("44").getJSONObject(0).getString("name"),
                answer.getJsonContent().getJSONArray("result").getJSONObject(0).getString("name"));

        // With the server stopped, the screen's own load fails. No adapter is ever set on the
        // list, and the failure message is toasted.
        shop.stop();
        SelectProvinceActivity offline = open(SelectProvinceActivity.class);
        assertNull(((ListView) offline.findViewById(R.id.mLvSelectProvince)).getAdapter());
        assertEquals("网络连接失败，请稍后重试", toast());
        // got[0] is reset so that the looper check below proves the second callback ran, not the
        // first.
        got[0] = null;
        // A null fragment manager is passed to the no-dialog variant. It must still call back on
        // the main looper, with isSuccess false and the readable message as getErrorMsg.
        HttpService.postJsonNoDialog(null, "/address/district/get", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                got[0] = Looper.myLooper();
                got[1] = result;
            }
        });
        settle();
        assertSame(Looper.getMainLooper(), got[0]);
        assertFalse(((RResult) got[1]).isSuccess());
        assertEquals("网络连接失败，请稍后重试", ((RResult) got[1]).getErrorMsg());
    }
}
