/*
 * Fills a sliding list with seven rows labelled 0 to 6 and registers itself with the adapter as
 * StoreInterface, so the rows' share and delete actions call shareStore and deleteStore here. Each
 * of those inflates a layout, shows it through showDialog and wires every button in it to close
 * the dialog.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.adapter.MyStoreAdapter;
import gc.meidui.widget.SlideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的商铺: the collected shops in a sliding list, the twin of MyProductFragment. Like it, the rows
 * are placeholders and the share and delete dialogs change nothing.
 */
public class MyStoreFragment extends BaseFragment implements MyStoreAdapter.StoreInterface {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.my_store_fragment_layout, container, false);
        SlideListView mStoreSlideListView = (SlideListView) view.findViewById(R.id.mStoreSlideListView);
        mStoreSlideListView.initSlideMode(SlideListView.MOD_RIGHT);

        List<String> mList = new ArrayList<>();
        // Seven strings, "0" through "6", become the rows.
        for (int i = 0; i < 7; i++) {
            mList.add(i + "");
        }
        MyStoreAdapter mStoreAdapter = new MyStoreAdapter(getActivity());
        mStoreAdapter.addStore(mList);
        // Registers this fragment as the StoreInterface that receives the rows' share and delete
        // callbacks.
        mStoreAdapter.setmStoreinterface(this);
        mStoreSlideListView.setAdapter(mStoreAdapter);
        return view;
    }

    @Override
    public void shareStore() {
        // Inflated with a null root because the dialog supplies the parent view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.share_dialog_layout, null);
        final AlertDialog mDialog = showDialog(view);
        // One listener serves all three share entries, and each of them only closes the dialog.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        view.findViewById(R.id.mLShare1).setOnClickListener(dismiss);
        view.findViewById(R.id.mLShare2).setOnClickListener(dismiss);
        view.findViewById(R.id.mLShare3).setOnClickListener(dismiss);
    }

    @Override
    public void deleteStore() {
        // The alert layout is shared with other dialogs; its two message views get this fragment's
        // question before the dialog is shown.
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_layout, null);
        ((TextView) view.findViewById(R.id.mChinaMsg)).setText("是否删除店铺？");
        ((TextView) view.findViewById(R.id.mLetterMsg)).setText("Delete the store?");
        final AlertDialog mDialog = showDialog(view);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        view.findViewById(R.id.noBtn).setOnClickListener(dismiss);
        view.findViewById(R.id.yesBtn).setOnClickListener(dismiss);
    }

    /**
     * Shows the view in a dialog sized as MyProductFragment sizes its dialogs (after show(), which
     * would otherwise replace the size).
     */
    private AlertDialog showDialog(View view) {
        AlertDialog mDialog = new AlertDialog.Builder(getActivity(), R.style.MyDialog).create();
        mDialog.setView(view, 0, 0, 0, 0);
        // A touch outside the dialog also closes it, so it can be left without using a button.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // Width of the default display; with integer division a 1080-pixel width gives 1080 - 180
        // = 900 for params.width and 1080 - 270 = 810 for setLayout.
        int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = mWidth - mWidth / 6;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mDialog.getWindow().setLayout(mWidth - mWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setAttributes(params);
        return mDialog;
    }
}
