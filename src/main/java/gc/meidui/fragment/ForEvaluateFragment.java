/*
 * Order list with the paging of AllOrderFragment for the status it is given. It also answers the
 * order-detail adapter's three button callbacks. Left shows a toast and opens PayWayActivity,
 * right opens PublishEvaluationActivity, and center only shows a toast. Becoming visible to the
 * user shows a toast too.
 */
package gc.meidui.fragment;

import android.annotation.SuppressLint;
import android.widget.ListView;
import android.widget.Toast;

import gc.meidui.PayWayActivity;
import gc.meidui.PublishEvaluationActivity;
import gc.meidui.adapter.MyOrderDetailAdapter;
import gc.meidui.entity.OrderListDataBean;

import java.util.List;

/**
 * 待评价fragment
 */
@SuppressLint("ValidFragment")
public class ForEvaluateFragment extends AllOrderFragment implements MyOrderDetailAdapter.OrderDetailInterface {

    private List<OrderListDataBean> mOrderListDataBeenList;
    private ListView mLvOrderProductInfo;
    private MyOrderDetailAdapter myOrderDetailAdapter;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when the fragment becomes visible to the user, for example when a pager switches to
        // its tab.
        if (isVisibleToUser) {
        //如果需要在切换到该界面时做一些事情
            Toast.makeText(getActivity(), "待评价", Toast.LENGTH_SHORT).show();
        }
    }

    public ForEvaluateFragment(int status) {
        super(status);
    }

    @Override
    public void doLeftOrderButton() {
        Toast.makeText(getContext(), "左边", Toast.LENGTH_SHORT).show();
        readyGo(PayWayActivity.class);
    }

    @Override
    public void doCenterOrderButton() {
        Toast.makeText(getContext(), "中间", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void doRightOrderButton() {
        Toast.makeText(getContext(), "右边", Toast.LENGTH_SHORT).show();
        readyGo(PublishEvaluationActivity.class);
    }
}
