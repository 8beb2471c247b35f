/*
 * Last step of address selection: lists the areas under the city picked before and hands the full
 * choice to AddNewAddressActivity. onCreate sends the mCityId extra as parentId to the same
 * district endpoint the province and city screens use, then shows the reply's result array or
 * toasts the error message. A tap adds mArea and mAreaId to the incoming extras, which already
 * carry the province and city values, starts the address form and finishes this screen.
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

public class SelectDistrictActivity extends BaseActivity  implements AdapterView.OnItemClickListener{
    private ListView mLvSelectProvince;
    /**
     * Set only after a successful reply, so no row can be tapped while it is still null.
     */
    private SelectAreaAdapter mSelectProvinceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_province);
        ((TextView)findViewById(R.id.mTvTitleBar)).setText("选择地区");
        mLvSelectProvince = (ListView) findViewById(R.id.mLvSelectProvince);
        String pid=getIntent().getStringExtra("mCityId");
        Map<String, Object> params = new HashMap<>();
        params.put("parentId", pid);

        HttpService.postJson(getSupportFragmentManager(), "/address/district/get", params, new HttpService.HttpCallBack() {

            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    JSONArray arr = result.getJsonContent().getJSONArray("result");
                    List<AreaBean> datas = JSON.parseArray(arr.toJSONString(), AreaBean.class);
                    mSelectProvinceAdapter = new SelectAreaAdapter(SelectDistrictActivity.this, datas);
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
        Bundle bundle=getIntent().getExtras();
        AreaBean area=(AreaBean)mSelectProvinceAdapter.getItem(position);
        bundle.putString("mArea",area.getName());
        bundle.putString("mAreaId",area.getId());
        readyGo(AddNewAddressActivity.class, bundle);
        // Of the three selection screens, only this one calls finish after starting the next
        // screen.
        finish();
    }
}
