/*
 * Second step of address selection: lists the areas under the province picked on the previous
 * screen and passes the choice on. onCreate sends the mProvinceId extra as parentId to the
 * district endpoint; on success the reply's result array becomes the list adapter, and on failure
 * the error message is toasted and the list stays empty. A tap adds the city name and id to the
 * incoming extras, so SelectDistrictActivity receives the province and the city together.
 */
package gc.meidui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import gc.meidui.adapter.SelectAreaAdapter;
import gc.meidui.entity.AreaBean;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener  {

    private ListView mLvSelectProvince;
    /**
     * Created only in the success callback; until then the list has no adapter and so no rows to
     * tap.
     */
    private SelectAreaAdapter mSelectProvinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ((TextView)findViewById(R.id.mTvTitleBar)).setText("选择地区");
        mLvSelectProvince = (ListView) findViewById(R.id.mLvSelectProvince);
        String pid=getIntent().getStringExtra("mProvinceId");
        Map<String, Object> params = new HashMap<>();
        params.put("parentId", pid);

        HttpService.postJson(getSupportFragmentManager(), "/address/district/get", params, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    JSONArray arr = result.getJsonContent().getJSONArray("result");
                    List<AreaBean> datas = JSON.parseArray(arr.toJSONString(), AreaBean.class);
                    mSelectProvinceAdapter = new SelectAreaAdapter(SelectCityActivity.this, datas);
                    mLvSelectProvince.setAdapter(mSelectProvinceAdapter);
                } else {
                    showToastError(result.getErrorMsg());
                }
            }
        });
        mLvSelectProvince.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reusing the incoming extras keeps mProvince and mProvinceId alongside the new mCity and
        // mCityId values.
        Bundle bundle=getIntent().getExtras();
        AreaBean city=(AreaBean)mSelectProvinceAdapter.getItem(position);
        bundle.putString("mCity",city.getName());
        bundle.putString("mCityId",city.getId());
        readyGo(SelectDistrictActivity.class,bundle);
    }
}
