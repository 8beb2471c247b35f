/*
 * First step of address selection: lists top-level areas and starts SelectCityActivity with the
 * one tapped. onCreate posts a fixed parentId to the district endpoint; a successful reply's
 * result array is parsed into AreaBean rows for the list, and a failure toasts the server's error
 * message. A tap puts the area's name and id under mProvince and mProvinceId in a new bundle,
 * which the city and district screens extend in turn.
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

public class SelectProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView mLvSelectProvince;

    /**
     * Null until the reply arrives; the list has no rows before that, so onItemClick cannot run
     * early.
     */
    private SelectAreaAdapter mSelectProvinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ((TextView)findViewById(R.id.mTvTitleBar)).setText("选择地区");
        mLvSelectProvince = (ListView) findViewById(R.id.mLvSelectProvince);

        Map<String, Object> params = new HashMap<>();
        params.put("parentId", "00");

        HttpService.postJson(getSupportFragmentManager(), "/address/district/get", params, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    JSONArray arr = result.getJsonContent().getJSONArray("result");
                    List<AreaBean> datas = JSON.parseArray(arr.toJSONString(), AreaBean.class);
                    mSelectProvinceAdapter = new SelectAreaAdapter(SelectProvinceActivity.this, datas);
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
        // A fresh bundle starts the chain, so none of this screen's own intent extras are passed
        // on.
        Bundle bundle = new Bundle();
        AreaBean province=(AreaBean)mSelectProvinceAdapter.getItem(position);
        bundle.putString("mProvince",province.getName());
        bundle.putString("mProvinceId",province.getId());
        readyGo(SelectCityActivity.class,bundle);
    }
}
