/*
 * Shows shop groups and their products as two-level rows of an ExpandableListView. Groups come
 * from groupInfoList by position, and each group's children come from childrenInfoList under that
 * group's sId. Rows are inflated once and reused through view holders kept in each view's tag.
 * Tapping a check box updates the model's choosed flag and passes the positions to CheckInterface.
 * The count buttons change nothing themselves; they pass positions to ModifyCountInterface, so
 * both setters must be called before the user taps a row.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.GroupInfo;
import gc.meidui.entity.ProductInfo;

import java.util.List;
import java.util.Map;

public class ShopCarMyExpandableListViewAdapter extends BaseExpandableListAdapter {
    private boolean isEdit = true;
    private List<GroupInfo> groupInfoList;
    /**
     * Keyed by GroupInfo sId; every group in groupInfoList needs a non-null entry, because
     * getChildrenCount and getChild use the looked-up list without checking it.
     */
    private Map<String, List<ProductInfo>> childrenInfoList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stays null until setCheckInterface is called, and the check box listeners call it without a
     * null check.
     */
    private CheckInterface checkInterface;
    /**
     * Same rule as checkInterface: set it through setModifyCountInterface before any count button
     * can be tapped.
     */
    private ModifyCountInterface modifyCountInterface;

    public ShopCarMyExpandableListViewAdapter(List<GroupInfo> groupInfoList, Map<String, List<ProductInfo>> childrenInfoList, Context mContext) {
        this.groupInfoList = groupInfoList;
        this.childrenInfoList = childrenInfoList;
        this.mContext = mContext;
        // Built once from the constructor's context and reused for every row inflation.
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups, so the list shows nothing; the other methods assume
        // the list is non-null.
        return groupInfoList == null ? 0 : groupInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: if the group at position 0 has sId "s1", this returns
        // childrenInfoList.get("s1").size(), and an empty list there gives a group with no
        // children.
        String groupId = groupInfoList.get(groupPosition).getsId();
        return childrenInfoList.get(groupId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupInfoList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<ProductInfo> childList = childrenInfoList.get(groupInfoList.get(groupPosition).getsId());
        return childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, which matches hasStableIds returning false, so the
        // list does not use ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the XML root are not applied
            // to the row.
            convertView = mInflater.inflate(R.layout.shop_car_group_item, null);
            groupHolder = new GroupViewHolder(convertView);
            // The holder is stored in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        final GroupInfo group = (GroupInfo) getGroup(groupPosition);
        if (group != null) {
            groupHolder.mTvGroupStoreName.setText(group.getsName());
            // A new listener is set on every bind, replacing the one left by an earlier use of the
            // view, so a click always refers to the current groupPosition and group.
            groupHolder.mCbMultiSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the click has already toggled the check box; the
                    // model is updated first, so the callback sees the new choosed value.
                    group.setChoosed(((CheckBox) v).isChecked());
                    checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());// 暴露组选接口
                }
            });
            // setChecked does not fire an OnClickListener, so restoring the state while rebinding
            // never calls checkGroup.
            groupHolder.mCbMultiSelect.setChecked(group.isChoosed());
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildrenViewHolder childHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.shop_car_children_item, null);
            childHolder = new ChildrenViewHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildrenViewHolder) convertView.getTag();
        }

        // The row's data is reached through getChild, which looks up the group's sId in
        // childrenInfoList and then takes the entry at childPosition.
        final ProductInfo product = (ProductInfo) getChild(groupPosition, childPosition);
        if (product != null) {
            childHolder.mTvShopCarChildProductName.setText("商品名称");
            childHolder.mTvShopCarChildProductPrice.setText("￥" + product.getPrice());
            // The count is written to two text views; only mTvNumber is passed to the count
            // callbacks as showCountView.
            childHolder.mTvShopCarChildProductNumber.setText(product.getCount() + "");
            childHolder.mTvNumber.setText(product.getCount() + "");
            // The check box is restored from the model before its listener is replaced, and
            // setChecked does not call the click listener in any case.
            childHolder.mCbMultiSelect.setChecked(product.isChoosed());

            childHolder.mCbMultiSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    product.setChoosed(((CheckBox) v).isChecked());
                    childHolder.mCbMultiSelect.setChecked(((CheckBox) v).isChecked());
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());// 暴露子选接口
                }
            });
            // 增加
            childHolder.mIBtnAddOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler gets the row's number view and the row's current check state, so
                    // it can write the new count straight into this row.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, childHolder.mTvNumber, childHolder.mCbMultiSelect.isChecked());// 暴露增加接口
                }
            });
            // 删减
            childHolder.mIBtnPlusOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyCountInterface.doDecrease(groupPosition, childPosition, childHolder.mTvNumber, childHolder.mCbMultiSelect.isChecked());// 暴露删减接口
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means child rows are not delivered as list item clicks; all interaction
        // goes through the widgets inside the row.
        return false;
    }

    /**
     * Caches the widgets of one group row, built once per inflated view.
     */
    private class GroupViewHolder {
        private CheckBox mCbMultiSelect;
        private TextView mTvGroupStoreName;
        private Button mBtnEdit;

        private GroupViewHolder(View convertView) {
            mCbMultiSelect = (CheckBox) convertView.findViewById(R.id.mCbMultiSelect);
            mTvGroupStoreName = (TextView) convertView.findViewById(R.id.mTvGroupStoreName);
            mBtnEdit = (Button) convertView.findViewById(R.id.mBtnEdit);
        }
    }

    /**
     * Caches the widgets of one product row, built once per inflated view.
     */
    private class ChildrenViewHolder {
        private TextView mTvUseless;
        private CheckBox mCbMultiSelect;
        private ImageView mIVShopCarChildProductPic;
        private TextView mTvShopCarChildProductName;
        private TextView mTvShopCarChildProductIntroduce;
        private TextView mTvShopCarChildProductPrice;
        private TextView mTvShopCarChildProductScore;
        private TextView mTvShopCarChildProductNumber;
        private RelativeLayout rlShopCarNumber;
        private ImageButton mIBtnPlusOne;
        private TextView mTvNumber;
        private ImageButton mIBtnAddOne;
        private TextView mTvProductColor;
        private ImageView mIvShowParams;
        private Button mBtnDelete;

        private ChildrenViewHolder(View convertView) {
            mTvUseless = (TextView) convertView.findViewById(R.id.mTvUseless);
            mCbMultiSelect = (CheckBox) convertView.findViewById(R.id.mCbMultiSelect);
            mIVShopCarChildProductPic = (ImageView) convertView.findViewById(R.id.mIVShopCarChildProductPic);
            mTvShopCarChildProductName = (TextView) convertView.findViewById(R.id.mTvShopCarChildProductName);
            mTvShopCarChildProductIntroduce = (TextView) convertView.findViewById(R.id.mTvShopCarChildProductIntroduce);
            mTvShopCarChildProductPrice = (TextView) convertView.findViewById(R.id.mTvShopCarChildProductPrice);
            mTvShopCarChildProductScore = (TextView) convertView.findViewById(R.id.mTvShopCarChildProductScore);
            mTvShopCarChildProductNumber = (TextView) convertView.findViewById(R.id.mTvShopCarChildProductNumber);
            rlShopCarNumber = (RelativeLayout) convertView.findViewById(R.id.rlShopCarNumber);
            mIBtnPlusOne = (ImageButton) convertView.findViewById(R.id.mIBtnPlusOne);
            mTvNumber = (TextView) convertView.findViewById(R.id.mTvNumber);
            mIBtnAddOne = (ImageButton) convertView.findViewById(R.id.mIBtnAddOne);
            mTvProductColor = (TextView) convertView.findViewById(R.id.mTvProductColor);
            mIvShowParams = (ImageView) convertView.findViewById(R.id.mIvShowParams);
            mBtnDelete = (Button) convertView.findViewById(R.id.mBtnDelete);
        }
    }

    /**
     * 单选接口
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 改变数量的接口
     */
    public interface ModifyCountInterface {
        /**
         * 增加操作
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示变化后数量的View
         * @param isChecked     子元素选中与否
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        /**
         * 删减操作
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示变化后数量的View
         * @param isChecked     子元素选中与否
         */
        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

    }
}
