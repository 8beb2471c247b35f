/*
 * Opens product p1's detail, follows its shop link and checks the store screen. It checks the
 * supplier id passed as "shopid" and the product list the store loads. It also checks that the
 * search box refuses empty and blank keywords, and how the sales and new-product tabs switch their
 * underline views and text colours.
 */
package gc.meidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Seller store: opened from the product's shop link, its tabs and its empty-search check. */
public class SellerStoreTest extends AppTest {

    /** The product's shop link opens the store with the product's supplier; an empty or blank search is refused. */
    @Test
    public void sellerStoreFromProduct() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailInfoActivity.class)
                .putExtra("productid", "p1");
        ProductDetailInfoActivity product = open(ProductDetailInfoActivity.class, intent);
        click(product, R.id.mLStore);
        SellerStoreActivity store = follow(product, SellerStoreActivity.class);
        assertEquals("s1", store.getIntent().getStringExtra("shopid"));
        // The store loads 30 products for supplier s1.
        assertEquals(30, ((ListView) store.findViewById(R.id.mMyLVSellerProduct)).getAdapter().getCount());

        click(store, R.id.mImageBtnSearch);
        assertEquals("请输入关键字搜索", toast());
        ShadowToast.reset();
        // A box holding only spaces counts as empty.
        type(store, R.id.mEtSearchContent, "   ");
        click(store, R.id.mImageBtnSearch);
        assertEquals("请输入关键字搜索", toast());
        ShadowToast.reset();
        type(store, R.id.mEtSearchContent, "手机");
        click(store, R.id.mImageBtnSearch);
        // A real keyword starts the search without any toast.
        assertNull(toast());

        click(store, R.id.mBtnSellerSales);
        assertEquals(View.VISIBLE, store.findViewById(R.id.mVSellerSales).getVisibility());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.mVSellerComprehensive).getVisibility());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.mVSellerNewProduct).getVisibility());
        // The selected tab's text takes 0xFF112945, while the others keep 0xFFFAD150.
        assertEquals(0xFF112945, ((Button) store.findViewById(R.id.mBtnSellerSales)).getCurrentTextColor());
        assertEquals(0xFFFAD150, ((Button) store.findViewById(R.id.mBtnSellerComprehensive)).getCurrentTextColor());
        click(store, R.id.mBtnSellerNewProduct);
        assertEquals(View.VISIBLE, store.findViewById(R.id.mVSellerNewProduct).getVisibility());
        // Only one underline is visible at a time: choosing new products hides the sales underline
        // again.
        assertEquals(View.INVISIBLE, store.findViewById(R.id.mVSellerSales).getVisibility());
    }
}
