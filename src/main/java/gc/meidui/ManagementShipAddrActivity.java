/*
 * Lets the user pick a shipping address: the list is filled from "/address/list" for the stored
 * user id. Tapping a row returns that Address to the caller as the "address" extra with RESULT_OK
 * and closes the page. The title-bar button, relabelled "管理", opens SetUserShipAddressActivity
 * with request code 1000. The list is reloaded in onResume, so changes made there show up on
 * return.
 */
package gc.meidui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gc.meidui.adapter.ManagementShipAddrAdapter;
import gc.meidui.entity.Address;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.service.ResolveService;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagementShipAddrActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ManagementShipAddrAdapter  managementShipAddrAdapter;
    private ListView mListViewSelectShipAdr;
    private Button btnManagementShip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_ship_addr);
        ((TextView)findViewById(R.id.mTvTitleBar)).setText("选择收货地址");
        btnManagementShip=(Button)findViewById(R.id.saveBtn);
        btnManagementShip.setText("管理");
        btnManagementShip.setVisibility(View.VISIBLE);
        mListViewSelectShipAdr=(ListView)findViewById(R.id.mListViewSelectShipAdr);
        managementShipAddrAdapter=new ManagementShipAddrAdapter(this);
        mListViewSelectShipAdr.setAdapter(managementShipAddrAdapter);
        // onResume runs right after onCreate, so this call and the one in onResume both send a
        // request when the page first opens.
        initData();
        btnManagementShip.setOnClickListener(this);
        mListViewSelectShipAdr.setOnItemClickListener(this);

    }

    private void initData() {
        Map param=new HashMap();
        param.put("userId", CommonUtil.getUserId(this));
        HttpService.postJson(getSupportFragmentManager(), "/address/list", param, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if (result.isSuccess()) {
                    // ResolveService turns the JSON content into Address objects; they are handed
                    // to the adapter and the list is redrawn.
                    List<Address> datas=  ResolveService.resolveAddrssList(result.getJsonContent());
                    managementShipAddrAdapter.addShipAdr(datas);
                    managementShipAddrAdapter.notifyDataSetChanged();
                }else {
                    showToastError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.saveBtn:
                readyGoForResult(SetUserShipAddressActivity.class,1000);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Results from the manage screen are ignored here; the refresh comes from onResume instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Address address=(Address) managementShipAddrAdapter.getItem(position);
        // The launching intent is reused as the result data, so extras it arrived with go back to
        // the caller together with the chosen address.
        Intent intent=getIntent();
        intent.putExtra("address",address);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
