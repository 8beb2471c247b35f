/*
 * Maps a fastjson response to Address entities by converting each element of its "result" array
 * with fastjson's bean mapping.
 */
package gc.meidui.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import gc.meidui.entity.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns server answers into entity lists.
 */
public class ResolveService {

    /**
     * The addresses in the answer's "result" array; an empty list when it has none.
     */
    public static List<Address> resolveAddrssList(JSONObject json) {
        JSONArray array = json.getJSONArray("result");
        // getJSONArray gives null both for a missing key and for a JSON null value.
        if (array == null) {
            return new ArrayList<>();
        }
        return array.toJavaList(Address.class);
    }
}
