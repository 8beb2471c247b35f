/*
 * Supplies the tag views for a TagFlowLayout listing a product's style combinations, one tag per
 * matrix entry, each labelled with its color and size joined by "+", such as "red+L".
 */
package gc.meidui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import gc.meidui.R;
import gc.meidui.entity.ProductDetail;
import gc.meidui.widget.FlowLayout.FlowLayout;
import gc.meidui.widget.FlowLayout.TagAdapter;
import gc.meidui.widget.FlowLayout.TagFlowLayout;

import java.util.List;

public class PropertyAdapter extends TagAdapter {
		private Context context;
		private List<ProductDetail.StylesBean.MatrixBean> matrixBeanList;
		private TagFlowLayout mFlowLayout;


		public PropertyAdapter(List<ProductDetail.StylesBean.MatrixBean> matrixBeanList,
							   Context mContext,TagFlowLayout flowLayout) {
			super(matrixBeanList);
			this.context=mContext;
			this.matrixBeanList=matrixBeanList;
			this.mFlowLayout=flowLayout;
		}

		@Override
		public View getView(FlowLayout parent, int position, Object o) {
			// Passing the flow layout as parent with attachToRoot false gives the tag that
			// layout's layout params without adding it; the layout's root must be a TextView for
			// the cast.
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.product_property_select_item,mFlowLayout,false);
			ProductDetail.StylesBean.MatrixBean matrixBean=matrixBeanList.get(position);
			tv.setText(matrixBean.getColor() + "+" + matrixBean.getSize());
			return tv;
		}

		@Override
		public Object getItem(int position) {
			return matrixBeanList.get(position);
		}

	}
