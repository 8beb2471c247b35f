/*
 * Lists credit records as rows showing an order number, a type icon, a date, a quantity and the
 * rest of the remark text. getCount and getItem both pick the source list from rechargeOnly, and
 * getView binds each record through the holder's setData. The remark string is split by two
 * helpers: the part from the first [ to the first ] becomes the title after 订单号, and the text
 * after that ] becomes the content, both only when the remark contains 订单号.
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.Credit;

import java.util.ArrayList;
import java.util.List;

/**
 * When rechargeOnly is true, only the type-7 records collected through setList are shown. When it
 * is false, the constructor list is shown.
 */
public class GciTopUpDetailInfoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Constructor list, kept by reference and read only when rechargeOnly is false.
     */
    private List<Credit> credits;
    private List<Credit> creditList = new ArrayList<>();
    /**
     * Accumulated type-7 records, read only when rechargeOnly is true; starts empty so getCount is
     * 0 until setList runs.
     */
    private List<Credit> creditLists = new ArrayList<>();
    private boolean rechargeOnly;

    public GciTopUpDetailInfoAdapter(Context mContext, List<Credit> res, boolean rechargeOnly) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        credits = res;
        this.rechargeOnly = rechargeOnly;

    }

    @Override
    public int getCount() {
        int count = 0;
        if (rechargeOnly) {
            count = creditLists == null ? 0 : creditLists.size();
        } else {
            // A null constructor list counts as empty.
            count = credits == null ? 0 : credits.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (rechargeOnly) {
            // Positions index whichever list getCount counted, so both must use the same
            // rechargeOnly branch.
            o = creditLists.get(position);
        } else {
            o = credits.get(position);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gci_top_up_detail_info_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Credit credit = (Credit) getItem(position);
        viewHolder.setData(credit);
        return convertView;
    }

    private class ViewHolder {

        private ImageView mIvDetailPic;
        private TextView mTvDetailTitle;
        private TextView mTvDetailDate; // 交易时间
        private TextView mTvDetailPrice; // 交易数量
        private TextView mTvDetailStatus; // 交易状态，成功或处理中
        private TextView tvContent;


        private ViewHolder(View convertView) {
            mIvDetailPic = (ImageView) convertView.findViewById(R.id.mIvDetailPic);
            mTvDetailTitle = (TextView) convertView.findViewById(R.id.mTvDetailTitle);
            mTvDetailDate = (TextView) convertView.findViewById(R.id.mTvDetailDate);
            mTvDetailPrice = (TextView) convertView.findViewById(R.id.mTvDetailPrice);
            mTvDetailStatus = (TextView) convertView.findViewById(R.id.mTvDetailStatus);
            tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        }

        public void setData(Credit credit) {

            String remark = credit.getRemarks();
            String orderNumber = getNewsRemarks(remark);
            // A remark without 订单号 yields null, shown as empty brackets.
            if (orderNumber == null) {
                mTvDetailTitle.setText("订单号[]");
            } else {
                mTvDetailTitle.setText("订单号" + orderNumber);
            }

            int type = credit.getType();
            // Types 2, 3, 4 and any other value have no icon; the image is cleared first so a
            // recycled row does not keep the icon of the record it showed before.
            mIvDetailPic.setImageDrawable(null);
            // Type 7 marks a recharge, the same value setList filters on.
            if (type == 7) {
                mIvDetailPic.setImageResource(R.drawable.recharge);
            } else if (type == 0) {
                mIvDetailPic.setImageResource(R.drawable.consume);
            } else if (type == 2) {

            } else if (type == 3) {

            } else if (type == 4) {

            } else if (type == 1) {
                mIvDetailPic.setImageResource(R.drawable.deduct);
            }

            mTvDetailDate.setText(credit.getDate());
            // The quantity is turned into a String so setText does not treat it as a resource id.
            mTvDetailPrice.setText(credit.getQty() + "");
            String content = getNewsString(remark);
            // When there is no order number, tvContent is left empty.
            if (content != null) {
                tvContent.setText(content);
            } else {
                tvContent.setText("");
            }
        }
    }

    /**
     * @param res
     * @describe 筛选出类型为7的充值记录
     */
    public void setList(List<Credit> res) {
        // Each call appends to creditLists, which is never cleared, so it takes one page at a
        // time. creditList serves only as a temporary buffer.
        for (int i = 0; i < res.size(); i++) {
            Credit c = res.get(i);
            if (c.getType() == 7) {
                //类型为7说明是充值的
                creditList.add(c);
            }
        }

        creditLists.addAll(creditList);
        creditList.clear();
        // Redraws so rows from the appended page appear.
        notifyDataSetChanged();
    }

    /**
     * Returns the remark after its first ]; for 订单号[A123]note that is note. Without any ] indexOf
     * gives -1 and the whole remark is returned. The remark must not be null, as contains is
     * called on it.
     */
    private String getNewsString(String str) {
        String result = null;
        if (str.contains("订单号")) {
            int s = str.indexOf("]");
            result = str.substring(s + 1);
        }
        return result;
    }


    /**
     * Returns the bracketed part with both brackets: 订单号[A123]note gives [A123], so the title
     * reads 订单号[A123]. A remark with 订单号 must then have its first [ before its first ], or
     * substring throws.
     */
    private String getNewsRemarks(String str) {
        String result = null;
        if (str.contains("订单号")) {
            int s = str.indexOf("[");
            int e = str.indexOf("]");
            result = str.substring(s, e + 1);
        }
        return result;
    }
}
