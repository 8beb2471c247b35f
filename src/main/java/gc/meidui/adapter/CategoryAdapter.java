/*
 * Lists top-level categories, and each row can expand into a grid of its subcategories fetched
 * from /category/children. Expansion state lives in two places kept in step: the Category's show
 * flag, which the row click toggles, and the subShow id set, which getView reads so a recycled row
 * shows the state of the category it now binds. Fetched children are cached in subCates by parent
 * id, and loadSubCategory either posts a request or fills the grid from that cache. Taps on a
 * subcategory or on a row's all-products link go to the ICategoryClickListener with an id and
 * name.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import gc.meidui.R;
import gc.meidui.entity.Category;
import gc.meidui.fragment.CategoryFragment;
import gc.meidui.network.HttpService;
import gc.meidui.network.RResult;
import gc.meidui.utils.MToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<Category> mCategoryList;
    private LayoutInflater mInflater;
    private FragmentManager manager;
    private static final String tag = "ct";
    private CategoryFragment.ICategoryClickListener clickListener;
    /**
     * Scratch reference shared by getView and loadSubCategory; each assigns it the adapter of the
     * grid it is working on, so it holds whichever grid was touched last.
     */
    private SubCategoryAdapter subCategoryAdapter;
    /**
     * Children per parent category id. Entries are only added, so after one successful response
     * later expansions of that category read from here.
     */
    private Map<String, List<Category>> subCates = new HashMap<>();
    /**
     * Ids of expanded categories; only the keys are read, and each value is 1.
     */
    private Map<String, Object> subShow = new HashMap<>();
    private boolean isFlag = false;

    public CategoryAdapter(Context mContext, FragmentManager fragmentManager, CategoryFragment.ICategoryClickListener categoryClickListener) {
        this.mContext = mContext;
        this.manager = fragmentManager;
        mInflater = LayoutInflater.from(mContext);
        clickListener = categoryClickListener;
    }

    /**
     * Keeps the given list by reference and does not notify; the caller must call
     * notifyDataSetChanged for the rows to appear.
     */
    public void addCategory(List<Category> mCategoryList) {
        this.mCategoryList = mCategoryList;
    }

    @Override
    public int getCount() {
        return mCategoryList == null ? 0 : mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners created below capture this row's category.
        final Category category = (Category) getItem(position);


        viewHolder.setData(category);
        // Expansion is restored from subShow, not from the recycled view, which may still be
        // showing another category's grid.
        if (subShow.containsKey(category.getId())) {
            Log.i(tag, "subShow contains");
            viewHolder.mRChildrenCategory.setVisibility(View.VISIBLE);
            // The grid's adapter travels with the recycled row, so one is created, with its item
            // listener, only the first time that row is shown expanded.
            subCategoryAdapter = (SubCategoryAdapter) viewHolder.mGvChildrenCategory.getAdapter();
            if (subCategoryAdapter == null) {
                subCategoryAdapter = new SubCategoryAdapter(mContext);
                viewHolder.mGvChildrenCategory.setAdapter(subCategoryAdapter);
                viewHolder.mGvChildrenCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Category sub = (Category) parent.getItemAtPosition(position);
                        if (clickListener != null) {
                            clickListener.categoryClick(sub.getId(), sub.getName());
                        }
                    }
                });
            }
            // Until the children of this id have arrived, subCates has no entry and setDatas
            // receives null.
            subCategoryAdapter.setDatas(subCates.get(category.getId()));
            subCategoryAdapter.notifyDataSetChanged();
        } else {
            Log.i(tag, "showview subShow not contains");
            viewHolder.mRChildrenCategory.setVisibility(View.GONE);
        }

        final ViewHolder holder = viewHolder;
        // Listeners are set again on each bind so they act on the category and holder of the
        // current position, not one from an earlier bind.
        viewHolder.mRCategoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!category.isShow()) {
                    Log.i(tag, category.getId() + " open ");
                    subShow.put(category.getId(), 1);
                    holder.mRChildrenCategory.setVisibility(View.VISIBLE);
                    category.setShow(true);
                    // Fetches the children on first expansion or fills the grid from the cache.
                    loadSubCategory(category, holder.mGvChildrenCategory);
                } else {
                    holder.mRChildrenCategory.setVisibility(View.GONE);
                    subShow.remove(category.getId());
                    category.setShow(false);
                }
            }
        });

        // Collapses whatever the current flag is, clearing both subShow and the show flag so a
        // later row click opens it again.
        viewHolder.mCloseImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, category.getId() + " close ");
                subShow.remove(category.getId());
                holder.mRChildrenCategory.setVisibility(View.GONE);
                category.setShow(false);
            }
        });

        viewHolder.allProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.allProduct(category.getId(), category.getName());
                }
            }
        });


        return convertView;
    }

    /**
     * On a cache miss posts the parent id and parses the result array of the JSON response into
     * Category objects; on a hit reuses or creates the grid's adapter and hands it the cached
     * list.
     */
    private void loadSubCategory(final Category category, final GridView gridView) {
        if (!subCates.containsKey(category.getId())) {
            Log.i(tag, "querydata subcats not contains");
            Map<String, Object> params = new HashMap<>();
            params.put("id", category.getId());
            HttpService.postJson(manager, "/category/children", params, new HttpService.HttpCallBack() {
                @Override
                public void doAfter(RResult result) {
                    if (result.isSuccess()) {
                        result.getJsonContent().toString();
                        JSONArray arry = result.getJsonContent().getJSONArray("result");
                        final List<Category> datas = JSON.parseArray(arry.toJSONString(), Category.class);
                        // Cached before the grid is touched, so the notifyDataSetChanged below
                        // finds the list when getView rebinds the rows.
                        subCates.put(category.getId(), datas);
                        // A new adapter replaces whatever the grid had, so its listener reads
                        // items from this adapter directly.
                        final SubCategoryAdapter adapter = new SubCategoryAdapter(mContext, datas);
                        gridView.setAdapter(adapter);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Category sub = (Category) adapter.getItem(position);
                                if (clickListener != null) {
                                    clickListener.categoryClick(sub.getId(), sub.getName());
                                }
                            }
                        });
                        // The row may have been reused for another category meanwhile; binding the
                        // rows again gives each grid the children of the category it now shows.
                        notifyDataSetChanged();
                    } else {
                        // Nothing is cached on failure, so expanding the category again sends a
                        // new request.
                        MToast.makeText(mContext, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            // Same lazy setup as in getView, for a row expanded by a click while its data is
            // already cached.
            subCategoryAdapter = (SubCategoryAdapter) gridView.getAdapter();
            if (subCategoryAdapter == null) {
                subCategoryAdapter = new SubCategoryAdapter(mContext);
                gridView.setAdapter(subCategoryAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Category sub = (Category) parent.getItemAtPosition(position);
                        if (clickListener != null) {
                            clickListener.categoryClick(sub.getId(), sub.getName());
                        }
                    }
                });
            }
            subCategoryAdapter.setDatas(subCates.get(category.getId()));
            subCategoryAdapter.notifyDataSetChanged();
            Log.i(tag, "querydata subcats contains");
        }
    }

    /**
     * Holds one row's views; looked up once per inflated row and stored in the view tag.
     */
    private class ViewHolder {
        private RelativeLayout mRCategoryContainer;
        private RelativeLayout mRChildrenCategory;
        private TextView mCategoryLetterTitle;
        private TextView mCategoryChinaTitle;
        private TextView allProduct;
        public GridView mGvChildrenCategory;
        private ImageButton mCloseImgBtn;

        private ViewHolder(View convertView) {
            mRCategoryContainer = (RelativeLayout) convertView.findViewById(R.id.mRCategoryContainer);
            mRChildrenCategory = (RelativeLayout) convertView.findViewById(R.id.mRChildrenCategory);
            mCategoryLetterTitle = (TextView) convertView.findViewById(R.id.mCategoryLetterTitle);
            mCategoryChinaTitle = (TextView) convertView.findViewById(R.id.mCategoryChinaTitle);
            allProduct = (TextView) convertView.findViewById(R.id.allProduct);
            mGvChildrenCategory = (GridView) convertView.findViewById(R.id.mGvChildrenCategory);
            mCloseImgBtn = (ImageButton) convertView.findViewById(R.id.mCloseImgBtn);
        }

        /**
         * Writes the name to the letter title and keeps the id in that view's tag.
         */
        public void setData(Category category) {
            mCategoryLetterTitle.setText(category.getName());
            mCategoryLetterTitle.setTag(category.getId());
        }
    }
}
