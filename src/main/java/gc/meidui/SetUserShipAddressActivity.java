/*
 * Shows the signed-in user's shipping addresses and lets the user add, edit or delete one, or mark
 * one as preferred. Each time the screen resumes, it posts the user id to the address list
 * endpoint. It then either fills the adapter or swaps in the empty-state layout. The adapter calls
 * back into this activity through its operation interface for row actions. Setting the preferred
 * address and deleting both post a request and then call queryData again, so the list matches the
 * server. Adding and editing open AddNewAddressActivity, and onResume reloads the list when that
 * screen closes.
 */
package gc.meidui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gc.meidui.adapter.ShipAddressAdapter;
import gc.meidui.entity.Address;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.service.ResolveService;
import gc.meidui.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetUserShipAddressActivity extends BaseActivity implements ShipAddressAdapter.OperationUserShipAdrInterface {

    private ListView mUserShipAddressListView;
    private ShipAddressAdapter mShipAddressAdapter;
    private LinearLayout mLNoAdr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_ship_address);

        TextView titlebar = (TextView) findViewById(R.id.mTvTitleBar);
        titlebar.setText("地址管理");

        mUserShipAddressListView = (ListView) findViewById(R.id.mUserShipAddressListView);
        mLNoAdr = (LinearLayout) findViewById(R.id.mLNoAdr);
        mShipAddressAdapter = new ShipAddressAdapter(this);
        mUserShipAddressListView.setAdapter(mShipAddressAdapter);

        // Registering this activity is how the adapter's row actions reach setDefaultUserAdr,
        // setEditorUserAdr and setDeleteUserAdr.
        mShipAddressAdapter.setmOperationUserShipAdrInterface(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate refreshes the list on first display and also
        // after returning from the add or edit screen.
        queryData();
    }

    /**
     * Fetches the addresses for the stored user id. A non-empty list shows the ListView and hands
     * the rows to the adapter. A null or empty list hides the ListView and shows mLNoAdr. A failed
     * request shows the server's error message.
     */
    private void queryData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", CommonUtil.getUserId(this));
        HttpService.postJson(getSupportFragmentManager(), "/address/list", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult mResult) {

                if (mResult.isSuccess()) {
                    List<Address> datas = ResolveService.resolveAddrssList(mResult.getJsonContent());

                    if (datas != null && datas.size() > 0) {
                        mUserShipAddressListView.setVisibility(View.VISIBLE);
                        mLNoAdr.setVisibility(View.GONE);
                        mShipAddressAdapter.addShipAddress(datas);
                        // The ListView redraws with the rows just handed to the adapter only after
                        // this notification.
                        mShipAddressAdapter.notifyDataSetChanged();

                    } else {
                        mUserShipAddressListView.setVisibility(View.GONE);
                        mLNoAdr.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToastError(mResult.getErrorMsg());
                }
            }
        });
    }


    public void doAddNewAddress(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "添加新地址");
        // Request code 1001 marks an add, and 1002 below marks an edit.
        readyGoForResult(AddNewAddressActivity.class, 1001, bundle);
    }

    @Override
    public void setDefaultUserAdr(Address address) {
        Map<String, Object> params = new HashMap<>();
        // The preferred-address update sends both the address id and the owning user id.
        params.put("id", address.getId());
        params.put("userId", CommonUtil.getUserId(this));

        HttpService.postJson(getSupportFragmentManager(), "/address/prefered/update", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult mResult) {
                if (mResult.isSuccess()) {
                    showToastSuccess("修改成功");
                    queryData();
                } else {
                    showToastError(mResult.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void setEditorUserAdr(Address address) {

        Bundle bundle = new Bundle();
        bundle.putString("title", "编辑地址");

        // The Address goes in as a Serializable so the edit screen receives the full record under
        // the "address" key.
        bundle.putSerializable("address", address);

        readyGoForResult(AddNewAddressActivity.class, 1002, bundle);
    }

    @Override
    public void setDeleteUserAdr(Address address) {



        // The id is copied into a final local so the nested click listener and the HTTP callback
        // can read it.
        final String addressId = address.getId();

        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.MyDialog).create();
        View view = View.inflate(this, R.layout.alert_dialog_layout, null);
        TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
        mChinaMsg.setText("是否删除此地址？");

        Button noBtn = (Button) view.findViewById(R.id.noBtn);

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        Button yesBtn = (Button) view.findViewById(R.id.yesBtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("id", addressId);
                // Delete sends only the address id, unlike the preferred-address update, which
                // also sends the user id.
                HttpService.postJson(getSupportFragmentManager(), "/address/delete", params, new HttpService.HttpCallBack() {
                    @Override
                    public void doAfter(RResult mResult) {
                        if (mResult.isSuccess()) {
                            showToastSuccess("删除成功");
                            queryData();
                        } else {
                            showToastError(mResult.getErrorMsg());
                        }
                    }
                });
                // The dialog closes as soon as the request is sent; the success toast and the
                // refresh come later from the callback.
                mDialog.dismiss();
            }
        });


        mUserShipAddressListView.setVisibility(View.VISIBLE);

        mDialog.setView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // Dialog sizing uses integer division of the display width: on a 1080-pixel display,
        // mWidth / 6 is 180 and mWidth / 4 is 270, giving 900 and 810.
        int mWidth = getWindowManager().getDefaultDisplay().getWidth();

        // The window attributes are changed after show() so they act on the dialog's displayed
        // window.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        mDialog.getWindow().setLayout(mWidth - mWidth / 4, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);

    }

}
