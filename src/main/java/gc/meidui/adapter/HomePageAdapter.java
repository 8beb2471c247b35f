/*
 * Feeds the home page list, where each row is one LISTBean shown as a banner from its TOP logo
 * plus up to five product slots from its PRO list. On first inflation getView builds a ViewTag
 * that gathers the five slots' layouts, images, prices and titles into parallel lists indexed 0 to
 * 4. On every bind it shows or hides each slot by the PRO count and fills the shown slots in
 * order. Each filled slot gets a Listener holding its product, which on click opens
 * ProductDetailInfoActivity through the activity's readyGo. priceText formats the slot prices.
 */
package gc.meidui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gc.meidui.ProductDetailInfoActivity;
import gc.meidui.R;
import gc.meidui.entity.HomePageBean;
import gc.meidui.fragment.MeiDuiMainIndexActivity;
import gc.meidui.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {

    /**
     * Each entry is one row; the list is used by reference.
     */
    private List<HomePageBean.LISTBean> homePageBeanList;
    /**
     * Typed as the activity rather than a plain Context because Listener calls its readyGo; it
     * also serves as the Context for inflation and Picasso.
     */
    private MeiDuiMainIndexActivity context;
    public HomePageAdapter(List<HomePageBean.LISTBean> homePageBeanList, MeiDuiMainIndexActivity context){
        this.homePageBeanList = homePageBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return homePageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return homePageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        if (convertView == null) {
            // The slot views are collected once per inflated row, so a recycled row is bound from
            // its tag without new lookups.
            viewTag = new ViewTag();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_page_one, null);
            viewTag.imageView = convertView.findViewById(R.id.iv_pro_type);
            viewTag.ly1 = convertView.findViewById(R.id.ly_pro_1);
            viewTag.ly2 = convertView.findViewById(R.id.ly_pro_2);
            viewTag.ly3 = convertView.findViewById(R.id.ly_pro_3);
            viewTag.ly4 = convertView.findViewById(R.id.ly_pro_4);
            viewTag.ly5 = convertView.findViewById(R.id.ly_pro_5);
            // Insertion order fixes the slot index: list position i holds ly_pro_(i+1). The image,
            // price and title lists below follow the same order, so one index addresses one slot
            // in all four lists.
            viewTag.lyList.add(viewTag.ly1);
            viewTag.lyList.add(viewTag.ly2);
            viewTag.lyList.add(viewTag.ly3);
            viewTag.lyList.add(viewTag.ly4);
            viewTag.lyList.add(viewTag.ly5);
            viewTag.ivPhotoone = convertView.findViewById(R.id.iv_photo_1);
            viewTag.ivPhototwo = convertView.findViewById(R.id.iv_photo_2);
            viewTag.ivPhotothree = convertView.findViewById(R.id.iv_photo_3);
            viewTag.ivPhotofour = convertView.findViewById(R.id.iv_photo_4);
            viewTag.ivPhotofive = convertView.findViewById(R.id.iv_photo_5);
            viewTag.imageViewTitleList.add(viewTag.ivPhotoone);
            viewTag.imageViewTitleList.add(viewTag.ivPhototwo);
            viewTag.imageViewTitleList.add(viewTag.ivPhotothree);
            viewTag.imageViewTitleList.add(viewTag.ivPhotofour);
            viewTag.imageViewTitleList.add(viewTag.ivPhotofive);

            // The first price view has no number suffix, unlike the other four.
            viewTag.tvPriceone = convertView.findViewById(R.id.tv_pro_price);
            viewTag.tvPricetwo = convertView.findViewById(R.id.tv_pro_price_2);
            viewTag.tvPricethree = convertView.findViewById(R.id.tv_pro_price_3);
            viewTag.tvPricefour = convertView.findViewById(R.id.tv_pro_price_4);
            viewTag.tvPricefive = convertView.findViewById(R.id.tv_pro_price_5);
            viewTag.textViewPriceList.add(viewTag.tvPriceone);
            viewTag.textViewPriceList.add(viewTag.tvPricetwo);
            viewTag.textViewPriceList.add(viewTag.tvPricethree);
            viewTag.textViewPriceList.add(viewTag.tvPricefour);
            viewTag.textViewPriceList.add(viewTag.tvPricefive);
            viewTag.tvTitleone = convertView.findViewById(R.id.tv_pro_title_1);
            viewTag.tvTitletwo = convertView.findViewById(R.id.tv_pro_title_2);
            viewTag.tvTitlethree = convertView.findViewById(R.id.tv_pro_title_3);
            viewTag.tvTitlefour = convertView.findViewById(R.id.tv_pro_title_4);
            viewTag.tvTitlefive = convertView.findViewById(R.id.tv_pro_title_5);
            viewTag.textViewTitleList.add(viewTag.tvTitleone);
            viewTag.textViewTitleList.add(viewTag.tvTitletwo);
            viewTag.textViewTitleList.add(viewTag.tvTitlethree);
            viewTag.textViewTitleList.add(viewTag.tvTitlefour);
            viewTag.textViewTitleList.add(viewTag.tvTitlefive);
            // The banner is as wide as the screen and two fifths as high, e.g. a width of 1080
            // gives a height of 432.
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(DeviceUtils.getScreenWdith(), DeviceUtils.getScreenWdith()*2/5);
            viewTag.imageView.setLayoutParams(bannerParams);
            convertView.setTag(viewTag);
        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
        HomePageBean.LISTBean photoBean = homePageBeanList.get(position);

        // The row's TOP logo URL gets ".oss-" replaced by ".img-" and a fixed suffix, then it is
        // loaded into the banner.
        String newsUrl = photoBean.getTOP().getLogoUrl().replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
        Picasso.with(context).load(newsUrl).placeholder(R.mipmap.productimgsmall).into(viewTag.imageView);
        if(photoBean != null){
            List<HomePageBean.LISTBean.PROBean> listBeanPRO = photoBean.getPRO();
            // A slot without a product of this row is hidden, also on a recycled row.
            for (int i=0;i<viewTag.lyList.size();i++){
                // INVISIBLE rather than GONE keeps an empty slot's space, so the shown slots stay
                // in place. For example, two products leave slots 0 and 1 visible and slots 2 to 4
                // invisible.
                viewTag.lyList.get(i).setVisibility(listBeanPRO != null && i < listBeanPRO.size() ? View.VISIBLE : View.INVISIBLE);
            }
            // Slots are filled only when the row has PRO entries, one slot per entry up to the
            // five slots.
            if(photoBean !=null && listBeanPRO != null && photoBean.getPRO().size()>0 && listBeanPRO.size() != 0){
                // The loop stops at the smaller of the five slots and the product count, e.g.
                // three products fill slots 0 to 2 only.
                for (int i=0;i<viewTag.textViewPriceList.size() && i<listBeanPRO.size();i++){
                    // Credits are whole. A whole price shows without decimals (￥9), any other in
                    // full (￥9.99).
                    int creditPrice =(int) listBeanPRO.get(i).getCreditPrice();
                    double price = listBeanPRO.get(i).getPrice();
                    viewTag.textViewPriceList.get(i).setText("积分"+creditPrice+"+￥"+priceText(price));
                    viewTag.textViewTitleList.get(i).setText(listBeanPRO.get(i).getDisplayName());
                    // The first slot gets a larger image request than the other four, resized to
                    // dp_300dp by dp_220dp instead of dp_100dp square.
                    if(i==0){
                        String imageUrl = listBeanPRO.get(i).getDisplayImageUrl().replace(".oss-", ".img-") + "@4e_0o_0l_250h_250w_80q.jpg";
                        Picasso.with(context).load(imageUrl).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.dp_300dp, R.dimen.dp_220dp).into(viewTag.imageViewTitleList.get(i));
                    }else{
                        String imageUrl = listBeanPRO.get(i).getDisplayImageUrl().replace(".oss-", ".img-") + "@0o_0l_450w_70q.jpg";
                        Picasso.with(context).load(imageUrl).placeholder(R.mipmap.productimgsmall).resizeDimen(R.dimen.dp_100dp, R.dimen.dp_100dp).into(viewTag.imageViewTitleList.get(i));
                    }
                    // A new Listener is set on each bind, so a recycled slot opens the product now
                    // shown in it, not the earlier one.
                    viewTag.lyList.get(i).setOnClickListener(new Listener(listBeanPRO.get(i)));
                }

            }
        }

        return convertView;
    }
        /**
         * Holds the views of one row; the four lists are filled in slot order during inflation and
         * are read only by index afterwards.
         */
        class ViewTag {
            private ImageView  imageView,ivPhotoone,ivPhototwo,ivPhotothree,ivPhotofour,ivPhotofive;
            private TextView  tvPriceone,tvPricetwo,tvPricethree,tvPricefour,tvPricefive,tvTitleone,tvTitletwo,tvTitlethree,tvTitlefour,tvTitlefive;
            private LinearLayout ly1,ly2,ly3,ly4,ly5;
            private List<TextView> textViewTitleList = new ArrayList<>();
            private List<TextView> textViewPriceList = new ArrayList<>();
            private List<ImageView> imageViewTitleList = new ArrayList<>();
            private List<LinearLayout> lyList = new ArrayList<>();
        }
        /**
         * An inner class, so onClick can reach the adapter's activity to navigate.
         */
        class Listener implements View.OnClickListener{
            HomePageBean.LISTBean.PROBean proBean;
            public Listener(HomePageBean.LISTBean.PROBean proBean){
                this.proBean = proBean;
            }
            @Override
            public void onClick(View view) {
                // Every case does the same thing: it puts the held product's id under "productid"
                // and opens ProductDetailInfoActivity. A view with any other id does nothing.
                switch (view.getId()) {
                    case R.id.ly_pro_1:
                        Bundle b1 = new Bundle();
                        b1.putString("productid", proBean.getId());
                        context.readyGo(ProductDetailInfoActivity.class, b1);
                        break;
                    case R.id.ly_pro_2:
                        Bundle b2 = new Bundle();
                        b2.putString("productid", proBean.getId());
                        context.readyGo(ProductDetailInfoActivity.class, b2);
                        break;
                    case R.id.ly_pro_3:
                        Bundle b3 = new Bundle();
                        b3.putString("productid", proBean.getId());
                        context.readyGo(ProductDetailInfoActivity.class, b3);
                        break;
                    case R.id.ly_pro_4:
                        Bundle b4 = new Bundle();
                        b4.putString("productid", proBean.getId());
                        context.readyGo(ProductDetailInfoActivity.class, b4);
                        break;
                    case R.id.ly_pro_5:
                        Bundle b5 = new Bundle();
                        b5.putString("productid", proBean.getId());
                        context.readyGo(ProductDetailInfoActivity.class, b5);
                        break;
                }
            }
        }

    /**
     * A whole price without decimals (9), any other in full (9.99); the home page's top products
     * show their prices the same way.
     */
    public static String priceText(double price) {
        // The check compares the price with its truncation to long, e.g. 12.0 equals 12 and prints
        // "12", while 12.5 differs from 12 and prints "12.5".
        return price == (long) price ? String.valueOf((long) price) : String.valueOf(price);
    }
}
