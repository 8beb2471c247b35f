/*
 * Shows the user's products in a sliding list and the dialogs its actions open. onCreateView finds
 * the views, sets the list to slide from the right, fills a MyProductAdapter in initData and then
 * wires the listeners. The adapter is given this fragment as its ProductInterface, and this
 * fragment implements that interface's shareProduct and deleteProduct. deleteProduct and the
 * remove-failed button both go through showAlertDialog, which tags the dialog with a sign number,
 * while shareProduct builds its own three-entry dialog. Both dialogs are sized from the display
 * width after they are shown.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.adapter.MyProductAdapter;
import gc.meidui.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

public class MyProductFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MyProductAdapter.ProductInterface {

    private Button mBtnRemoveFailureProduct;
    private SlideListView mProductSlideListView;
    private MyProductAdapter mProductAdapter;
    private TextView mTvNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_product_fragment_layout, container, false);
        mTvNumber = (TextView) view.findViewById(R.id.mTvNumber);
        mBtnRemoveFailureProduct = (Button) view.findViewById(R.id.mBtnRemoveFailureProduct);

        mProductSlideListView = (SlideListView) view.findViewById(R.id.mProductSlideListView);
        mProductSlideListView.initSlideMode(SlideListView.MOD_RIGHT);
        // The adapter is created here but only attached to the list in initData.
        mProductAdapter = new MyProductAdapter(getActivity());

        initData();
        addListener();
        return view;
    }

    /**
     * Attaches the adapter before filling it with seven strings, "0" through "6". It then
     * registers this fragment as the adapter's ProductInterface, and notifyDataSetChanged redraws
     * the list with the added rows.
     */
    private void initData() {
        List<String> mList = new ArrayList<>();
        for (int i=0; i<7; i++){
            mList.add(i+"");
        }
        mProductSlideListView.setAdapter(mProductAdapter);
        mProductAdapter.addMyProduct(mList);
        mProductAdapter.setmProductInterface(this);
        mProductAdapter.notifyDataSetChanged();
    }

    private void addListener() {
        mBtnRemoveFailureProduct.setOnClickListener(this);
        mProductSlideListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the remove-failed button is registered for clicks, so it is the single id handled.
        switch (v.getId()){
            case R.id.mBtnRemoveFailureProduct:
                doRemoveFailureProduct();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 移除失效产品
     */
    private void doRemoveFailureProduct() {
        // Sign 1 marks this request for the yes handler in showAlertDialog.
        showAlertDialog("是否清除失效产品？","Remove failure products?",1);
    }

    @Override
    public void shareProduct() {
        // The dialog is final so the three share-entry listeners can reach it; each entry only
        // closes the dialog.
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog).create();
        View view = getActivity().getLayoutInflater().inflate(R.layout.share_dialog_layout,null);
        LinearLayout mLShare1 = (LinearLayout) view.findViewById(R.id.mLShare1);
        mLShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout mLShare2 = (LinearLayout) view.findViewById(R.id.mLShare2);
        mLShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        LinearLayout mLShare3 = (LinearLayout) view.findViewById(R.id.mLShare3);
        mLShare3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Zero spacing on all four sides lets the inflated layout fill the dialog, and touching
        // outside it cancels the dialog.
        mDialog.setView(view,0,0,0,0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // Sizing uses the display width in pixels. For a 1080-pixel display, params.width becomes
        // 1080 - 180 = 900, while setLayout asks for 1080 - 270 = 810; setAttributes then applies
        // params to the window.
        int mWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth/6;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; //设置对话框高
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth-mWidth/4, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);

    }

    @Override
    public void deleteProduct() {
        // Sign 2 marks this request for the yes handler in showAlertDialog.
        showAlertDialog("是否删除产品？","Delete the product?",2);
    }

    /**
     * Builds a yes/no dialog with one Chinese and one English line of text. sign is final so the
     * yes listener can read it: 1 comes from doRemoveFailureProduct and 2 from deleteProduct. Both
     * buttons dismiss the dialog first.
     */
    private void showAlertDialog(String china,String english,final int sign) {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity(),R.style.MyDialog).create();

        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_layout,null);
        TextView mChinaMsg = (TextView) view.findViewById(R.id.mChinaMsg);
        mChinaMsg.setText(china);
        TextView mLetterMsg = (TextView) view.findViewById(R.id.mLetterMsg);
        mLetterMsg.setText(english);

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
                mDialog.dismiss();

                if (sign == 1){

                }else if(sign == 2){

                }
            }
        });

        mDialog.setView(view,0,0,0,0);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // Same sizing as in shareProduct: the width minus a sixth goes into params, the width
        // minus a quarter goes to setLayout, and the height wraps the content.
        int mWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth/6;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; //设置对话框高
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth-mWidth/4, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);
    }


}
