/*
 * Shows a bottom-anchored popup for one product, where the user picks a style variant, sets a
 * quantity and then adds to cart or buys through the ProductDetailInfoActivity.IProductBuy
 * callback. showProductDetailPopupWindow inflates the layout and wires the listeners. A tag click
 * stores the chosen variant in matrixSelect and refreshes the price, credits and stock text, and
 * the action buttons read that field. Opening the popup dims the host activity window, and its
 * dismiss listener restores the brightness. The context given to the constructor must be an
 * Activity, because setWindowAlpha casts it.
 */
package gc.meidui.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.adapter.PropertyAdapter;
import gc.meidui.entity.ProductDetail;
import gc.meidui.utils.MToast;
import gc.meidui.widget.FlowLayout.FlowLayout;
import gc.meidui.widget.FlowLayout.TagFlowLayout;

import java.util.List;

public class BottomPopupWindowBacks {
    private PopupWindow mPopupWindow;
    private LayoutInflater mInflater;
    private Context mContext;
    private TextView mTvChooseContent;
    /**
     * Set only by a tag click and read by the action buttons; it stays null until a tag is chosen
     * and is not cleared when another popup is built on the same instance.
     */
    private ProductDetail.StylesBean.MatrixBean matrixSelect;
    private ProductDetail productDetail;

    public BottomPopupWindowBacks(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public BottomPopupWindowBacks(Context mContext, ProductDetail productDetail) {
        this.mContext = mContext;
        this.productDetail = productDetail;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Shows only if a popup exists and is hidden, but the dimming animation runs on every call.
     */
    private void show(View v) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(true);
    }

    /**
     * Dismissing triggers the OnDismissListener set in showProductDetailPopupWindow, which
     * animates the alpha back to 1.0.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    /**
     * Modify the activity transparency
     *
     * @param open
     */
    public void setWindowAlpha(boolean open) {
        // ValueAnimator exists from API 11 (Honeycomb), so on older devices the window is not
        // dimmed at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Throws ClassCastException if the context is not an Activity.
            final Window window = ((Activity) mContext).getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            // Sets FLAG_DIM_BEHIND on the activity window before the animation changes its alpha.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ValueAnimator valueAnimator;
            if (open) {
                valueAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);//1 to 0.5
            } else {
                valueAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);//0.5 to 1
            }
            // Each direction takes 400 ms, for example from 1.0 down to 0.5 when opening.
            valueAnimator.setDuration(400);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    // The same LayoutParams object is changed and reapplied on every frame, so the
                    // window alpha follows the animated value.
                    lp.alpha = alpha;
                    window.setAttributes(lp);
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * Builds the product popup and shows it. A non-zero type shows the confirm button and hides
     * the layout ly_color_size. The context parameter is used for image loading and toasts, while
     * the dimming uses the constructor's context.
     */
    public void showProductDetailPopupWindow(Context context, final ProductDetail productDetail, final ProductDetailInfoActivity.IProductBuy productBuy, int type) {
        View view = mInflater.inflate(R.layout.show_product_detail_layout, null);
        ImageButton mBtnShowProductPic = (ImageButton) view.findViewById(R.id.mBtnShowProductPic);
        mTvChooseContent = (TextView) view.findViewById(R.id.mTvChooseContent);
        TextView priceTextView = (TextView) view.findViewById(R.id.mTvProductPrice);
        TextView scoreTextView = (TextView) view.findViewById(R.id.tv_score);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ly_color_size);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        if (type != 0) {
            btnConfirm.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        }
        TagFlowLayout tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.id_flowlayout_size);
        final TextView num = (TextView) view.findViewById(R.id.mTvNumber);
        // Tagging the Picasso request with the context groups this image load under that tag.
        Picasso.with(context).load(productDetail.getDisplayImageUrl()).tag(context).into(mBtnShowProductPic);
        Double price = productDetail.getPrice();
        String strPrice = String.valueOf(price);
        // String.valueOf(Double) always uses a dot, so the text from the last "." is the fraction;
        // 12.0 gives ".0" and is shown as "12", while 12.5 is shown as "12.5".
        strPrice = strPrice.substring(strPrice.lastIndexOf("."));
        if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0")) {
            strPrice = String.valueOf(price);
            strPrice = strPrice.substring(0, strPrice.lastIndexOf("."));
        } else {
            strPrice = String.valueOf(price);
        }
        priceTextView.setText(strPrice);
        scoreTextView.setText("" + productDetail.getCreditPrice());
        final ProductDetail.StylesBean style = productDetail.getStyles();
        // Variant tags are shown only when styles are enabled; if the matrix list is null or
        // empty, the flow layout keeps its inflated visibility.
        if (style.getEnable()) {
            final List<ProductDetail.StylesBean.MatrixBean> matrixBeen = style.getMatrix();
            if (matrixBeen != null && matrixBeen.size() != 0) {
                tagFlowLayout.setVisibility(View.VISIBLE);
                final PropertyAdapter propertyAdapter = new PropertyAdapter(matrixBeen, context, tagFlowLayout);
                tagFlowLayout.setAdapter(propertyAdapter);
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        matrixSelect = matrixBeen.get(position);
                        // Shows color, size and remaining stock in the form "color+size   库存:qty",
                        // then replaces the price and credits with this variant's values.
                        mTvChooseContent.setText(matrixSelect.getColor() + "+" + matrixSelect.getSize() + "   库存:" + matrixSelect.getQty());
                        Double price = matrixSelect.getPrice();
                        String strPrice = String.valueOf(price);
                        // Trims the price the same way as the base price, so 99.0 becomes "99".
                        strPrice = strPrice.substring(strPrice.lastIndexOf("."));
                        if (strPrice.equals(".00") || strPrice.equals(".000") || strPrice.equals(".0")) {
                            strPrice = String.valueOf(price);
                            strPrice = strPrice.substring(0, strPrice.lastIndexOf("."));
                        } else {
                            strPrice = String.valueOf(price);
                        }
                        priceTextView.setText(strPrice);
                        scoreTextView.setText(matrixSelect.getCredits() + "");
                        return true;
                    }
                });
            }
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }

        view.findViewById(R.id.mBtnReduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf parses the current text, so mTvNumber must hold a whole number;
                // the quantity never goes below 1.
                int number = Integer.valueOf(num.getText().toString());
                if (number > 1) {
                    number--;
                    num.setText(String.valueOf(number));
                } else {
                    num.setText("1");
                }
            }
        });
        view.findViewById(R.id.mBtnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int number = Integer.valueOf(num.getText().toString());
                // No upper bound is applied here; stock is checked only as zero or not zero when
                // an action button is pressed.
                number++;
                num.setText(String.valueOf(number));

            }
        });
        view.findViewById(R.id.mIvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Add-to-cart flow: with no callback nothing happens. A chosen variant with stock is added
        // and the popup closes, while zero stock shows sku_empty. With no choice, products without
        // styles are added with null color and size, and otherwise the user is asked to pick a
        // color and size.
        view.findViewById(R.id.mLJoinShopCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productBuy != null) {
                    if (matrixSelect != null) {
                        if (matrixSelect.getQty() != 0) {
                            productBuy.add2Car(productDetail.getId(), matrixSelect.getColor(), matrixSelect.getSize(), num.getText().toString().trim(), matrixSelect);
                            dismiss();
                        } else {
                            MToast.makeText(context, context.getResources().getString(R.string.sku_empty), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (!style.getEnable()) {
                            productBuy.add2Car(productDetail.getId(), null, null, num.getText().toString().trim(), null);
                            dismiss();
                        } else {
                            MToast.makeText(context, context.getResources().getString(R.string.pls_select_color_size), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // Same branching as add-to-cart, but it passes the whole ProductDetail to buyNow instead
        // of its id.
        view.findViewById(R.id.mLNowBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productBuy != null) {
                    if (matrixSelect != null) {
                        if (matrixSelect.getQty() != 0) {
                            productBuy.buyNow(productDetail, matrixSelect.getColor(), matrixSelect.getSize(), num.getText().toString().trim(), matrixSelect);
                            dismiss();
                        } else {
                            MToast.makeText(context, context.getResources().getString(R.string.sku_empty), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (!style.getEnable()) {
                            // matrixSelect is null in this branch, so buyNow receives null for the
                            // color, the size and the variant.
                            productBuy.buyNow(productDetail, null, null, num.getText().toString().trim(), matrixSelect);
                            dismiss();
                        } else {
                            MToast.makeText(context, context.getResources().getString(R.string.pls_select_color_size), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

        // Confirm acts only when a variant is chosen and adds it to the cart; with no choice,
        // pressing it does nothing.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matrixSelect != null) {
                    if (matrixSelect.getQty() != 0) {
                        productBuy.add2Car(productDetail.getId(), matrixSelect.getColor(), matrixSelect.getSize(), num.getText().toString().trim(), matrixSelect);
                        dismiss();
                    } else {
                        // A sold-out variant here shows the pls_select_color_size message rather
                        // than sku_empty.
                        MToast.makeText(context, context.getResources().getString(R.string.pls_select_color_size), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Full width and as tall as its content, sliding in with the SecurityAnimation style.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.SecurityAnimation);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the popup take key input, and with outside touch off, touches outside it
        // are not sent to its content.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        // Every dismissal, whether from the close button, an action or the system, runs
        // setWindowAlpha(false) and undims the activity.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(false);
            }
        });
        // The popup's own content view is passed as the anchor for showAtLocation.
        show(view);
    }
}
