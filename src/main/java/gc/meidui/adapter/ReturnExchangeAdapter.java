/*
 * Feeds an expandable list of after-sale orders: each group row is one AfterSaleBean showing its
 * order id, and its children are the products from getOrderdata. The constructor's type picks one
 * of two modes, used in both views and in the click handler. Type 0 shows the order time and a
 * button to apply for a return; any other type shows a review status and a button that opens the
 * return record screen. The fragment is used only to reach its activity when starting those
 * screens.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.DrawbackMoneyActivity;
import gc.meidui.R;
import gc.meidui.ReturnRecordActivity;
import gc.meidui.entity.AfterSaleBean;
import gc.meidui.fragment.ReturnAndExchangeFragment;

import java.util.List;

/**
 * 退货退款的适配器
 */

public class ReturnExchangeAdapter extends BaseExpandableListAdapter{
    private Context context;
    /**
     * 0 selects the apply mode; any other value selects the record mode, in the group rows, the
     * button styling and the click target.
     */
    private int type;
    private ReturnAndExchangeFragment fragment;
    /**
     * Must not be null, since getGroupCount calls size on it directly; each bean's getOrderdata
     * must not be null either.
     */
    private List<AfterSaleBean> returnExchangeBeanList;

    public ReturnExchangeAdapter(List<AfterSaleBean> returnExchangeBeanList,Context context,int type,
                                 ReturnAndExchangeFragment fragment) {
        this.returnExchangeBeanList = returnExchangeBeanList;
        this.context=context;
        this.type =type;
        this.fragment=fragment;
    }

    @Override
    public int getGroupCount() {
        return returnExchangeBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come straight from the order's product list, so a group with an empty list
        // expands to nothing.
        return returnExchangeBeanList.get(groupPosition).getOrderdata().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return returnExchangeBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return returnExchangeBeanList.get(groupPosition).getOrderdata().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // The holder is filled once per inflated row and stored in the tag, so recycled group
            // rows skip the findViewById lookups.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_return_exchange_group,null);
            groupViewHolder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_orderid);
            groupViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            groupViewHolder.tvstate= (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(groupViewHolder);
            
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        AfterSaleBean afterSaleBean =returnExchangeBeanList.get(groupPosition);
        groupViewHolder.tvOrderNum.setText("订单编号: "+afterSaleBean.getId());
        // Only the view for the current mode is made visible: with type 0 the time shows,
        // otherwise the state view shows a fixed review-status text.
        if(type==0){
            groupViewHolder.tvTime.setVisibility(View.VISIBLE);
            groupViewHolder.tvTime.setText(afterSaleBean.getTime());
        }else {
            groupViewHolder.tvstate.setVisibility(View.VISIBLE);
            groupViewHolder.tvstate.setText("审核中");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_return_exchange_child, null);
            childViewHolder.ivGoods = (ImageView)convertView.findViewById(R.id.iv_goods);
            childViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_context);
            childViewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            childViewHolder.tvGoodType= (TextView) convertView.findViewById(R.id.tv_goods_type);
            childViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            childViewHolder.tvLiner= (TextView) convertView.findViewById(R.id.tv_liner);
            childViewHolder.relativeLayout= (RelativeLayout) convertView.findViewById(R.id.ly_info);
            childViewHolder.btnInfo= (Button) convertView.findViewById(R.id.btn_info);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Reads the group's bean again and takes the product at childPosition; both positions come
        // from the list and stay within the sizes reported by getGroupCount and getChildrenCount.
        AfterSaleBean afterSaleBean =returnExchangeBeanList.get(groupPosition);
        final AfterSaleBean.OrderdataBean orderdataBean = afterSaleBean.getOrderdata().get(
                childPosition);
        Picasso.with(context).load(orderdataBean.getUrl()).into(childViewHolder.ivGoods);
        childViewHolder.tvPrice.setText("\u00A5"+ orderdataBean.getPrice()+"积分"+orderdataBean.getIntegral());
        childViewHolder.tvCount.setText("x"+orderdataBean.getCount());
        childViewHolder.tvContent.setText(orderdataBean.getContent());
        childViewHolder.tvGoodType.setText(orderdataBean.getGoodtype());
        // Captured as final so the click listener created below uses this row's state when tapped
        // later.
        final int state=orderdataBean.getState();
        if(type==0){
            childViewHolder.btnInfo.setBackgroundColor(context.getResources().getColor(R.color.blue_bg));
            childViewHolder.btnInfo.setTextColor(context.getResources().getColor(R.color.after_sale_yellow_bg));
            childViewHolder.btnInfo.setText("申请退换货");
        }else {
            childViewHolder.btnInfo.setTextColor(context.getResources().getColor(R.color.blue_bg));
            // In record mode a state of 0 gets the progress label, and every other state gets the
            // details label.
            if(state==0){
                childViewHolder.btnInfo.setText("查看进度");
            }else{
                childViewHolder.btnInfo.setText("查看详情");
            }
        }

        // A new listener is set on every bind, so a recycled child row never fires with a previous
        // row's type or state.
        childViewHolder.btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到详情界面
                if(type==0){
                    // getActivity must be non-null at tap time, so the fragment has to be attached
                    // to an activity.
                    Intent intent=new Intent(fragment.getActivity(),DrawbackMoneyActivity.class);
                    fragment.getActivity().startActivity(intent);
                }else {
                    Intent intent=new Intent(fragment.getActivity(),ReturnRecordActivity.class);
                    // The "aftersale" extra is 0 for state 0 and 1 for any other state, so state 5
                    // also sends 1.
                    if(state==0){
                        intent.putExtra("aftersale",0);
                    }else{
                        intent.putExtra("aftersale",1);
                    }
                    fragment.getActivity().startActivity(intent);
                }

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView tvOrderNum;
        TextView tvTime;
       TextView tvstate;

    }

    class ChildViewHolder {
        ImageView ivGoods;
        TextView tvContent;
        TextView tvCount;
        TextView tvGoodType;
        TextView tvPrice;
        TextView tvLiner;
        RelativeLayout relativeLayout;
        Button btnInfo;
    }
}
