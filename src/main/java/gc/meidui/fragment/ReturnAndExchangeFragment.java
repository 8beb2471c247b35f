/*
 * Shows after-sale entries in an expandable list, read from a raw JSON resource instead of from
 * the network. The list is created once in the constructor and handed to the ReturnExchangeAdapter
 * made in onCreate, with the type argument and this fragment. onCreateView attaches the adapter
 * before initData refills the list, notifies the adapter and expands every group.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.gson.reflect.TypeToken;

import gc.meidui.R;
import gc.meidui.adapter.ReturnExchangeAdapter;
import gc.meidui.entity.AfterSaleBean;
import gc.meidui.utils.JsonPaserUitls;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 退货换货Fragment
 */
public class ReturnAndExchangeFragment extends BaseFragment {

    /**
     * Cleared and refilled in place, never replaced, so the object handed to the adapter in
     * onCreate stays the one being filled.
     */
    private List<AfterSaleBean> returnExchangebeanList;
    private ExpandableListView expandableListView;
    private int type;
    private ReturnExchangeAdapter adapter;

    public ReturnAndExchangeFragment() {
        returnExchangebeanList=new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // type stays 0 when there are no arguments, and getInt also returns 0 when the bundle
            // has no "type" key.
            type = getArguments().getInt("type");
        }
        adapter = new ReturnExchangeAdapter(returnExchangebeanList, getActivity(), type, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  v  = inflater.inflate(R.layout.fragment_return_exchange,null);
        // findView attaches the adapter before initData runs, so the expandGroup calls act on an
        // adapter that is already set.
        findView(v);
        initData();
        return  v;
    }


    private void initData() {
        //获取数据
        Type responseType = new TypeToken<List<AfterSaleBean>>(){}.getType();
        // Entries are read from the raw aftersale resource and replace those of an earlier view. A
        // null result leaves the list as it was and nothing expanded.
        List<AfterSaleBean> afterSaleList  = (List) JsonPaserUitls.getInstance().parserLocalJson(getActivity(), R.raw.aftersale, null,responseType);
        if (afterSaleList!=null){
            returnExchangebeanList.clear();
            returnExchangebeanList.addAll(afterSaleList);
            setExpangroup(afterSaleList);
            adapter.notifyDataSetChanged();
        }
    }

    private void findView(View v) {
        expandableListView= (ExpandableListView) v.findViewById(R.id.mExpandableListView);
        expandableListView.setAdapter(adapter);
    }


    /**
     * Expands one group per list index; with three entries, groups 0, 1 and 2 open.
     */
    private void setExpangroup(List<AfterSaleBean> groupList) {
        for (int i = 0; i < groupList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

}
