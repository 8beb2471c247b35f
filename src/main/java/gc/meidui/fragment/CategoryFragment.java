/*
 * Lists the top-level product categories fetched from "/category/tops" and opens the product
 * search screen when one is picked. getInstance keeps a single fragment in a static field. Each
 * onCreateView builds a new adapter around the click listener and then calls showData. showData
 * fills that adapter from the "result" array of the response, parsed with fastjson. Both click
 * paths pass only the category id on to SearchProductResultActivity.
 */
package gc.meidui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import gc.meidui.R;
import gc.meidui.SearchProductResultActivity;
import gc.meidui.adapter.CategoryAdapter;
import gc.meidui.entity.Category;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  分类
 */
public class CategoryFragment extends BaseFragment {
    private  ListView mCategoryListView;
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static CategoryFragment mCategoryFragmentInstance;
    private List<Category> mList;
    private CategoryAdapter mCategoryAdapter;



    public static final String TAG = "CategoryFragment";
    /**
     * Handed to the adapter. categoryName is received but not put into the bundle by either
     * method.
     */
    private ICategoryClickListener categoryClickListener = new ICategoryClickListener() {
        @Override
        public void categoryClick(String categoryId,String categoryName) {
            Bundle bundle = new Bundle();
            // isShow=false marks a plain category click, as against the "all" flag set by
            // allProduct.
            bundle.putBoolean("isShow",false);
            bundle.putString("categoryid", categoryId);
            readyGo(SearchProductResultActivity.class, bundle);
        }

        @Override
        public void allProduct(String categoryId,String categoryName) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryid", categoryId);
            bundle.putBoolean("all",true);
            readyGo(SearchProductResultActivity.class, bundle);
        }
    };

    public interface ICategoryClickListener {
        public void categoryClick(String categoryId,String categoryName);
        public void allProduct(String categoryId,String categoryName);
    }

    public static CategoryFragment getInstance(){
        if(mCategoryFragmentInstance == null)
            mCategoryFragmentInstance = new CategoryFragment();

        return  mCategoryFragmentInstance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_category_layout, container, false);
        mCategoryListView= (ListView) view.findViewById(R.id.mCategoryListView);
        // A fresh adapter on each view creation means a recreated view starts empty until
        // showData's reply arrives.
        mCategoryAdapter = new CategoryAdapter(getActivity(), getFragmentManager(), categoryClickListener);
        mCategoryListView.setAdapter(mCategoryAdapter);

        showData();
        return view;
    }

    private void  showData(){
        Map<String,Object>  params = new HashMap<String,Object>();
        // The request sends an empty parameter map.
        HttpService.postJson(getFragmentManager(), "/category/tops", params, new HttpService.HttpCallBack() {
            @Override
            public void doAfter(RResult result) {
                if(result.isSuccess()){
                    String data=result.getJsonContent().toString();
                    JSONArray arry=result.getJsonContent().getJSONArray("result");
                    // The rows are added to the current adapter, then notifyDataSetChanged redraws
                    // the list.
                    List<Category> datas= JSON.parseArray(arry.toJSONString(), Category.class);
                    mCategoryAdapter.addCategory(datas);
                    mCategoryAdapter.notifyDataSetChanged();
                }else{
                    // A failed reply shows the server's error message and leaves the list as it
                    // was.
                    showToastError(result.getErrorMsg());
                }
            }
        });

    }
}
