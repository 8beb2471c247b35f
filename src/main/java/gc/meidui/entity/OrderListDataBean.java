/*
 * Lays out one order as an indexed sequence: a top entry, then each product, then a bottom entry
 * that keeps running totals. addProduct appends a product and updates the bottom's count, money
 * and score through PriceCalculate. size and getItem index that sequence as position 0 for top, 1
 * to n for products and n+1 for bottom.
 */
package gc.meidui.entity;

import gc.meidui.utils.PriceCalculate;

import java.util.ArrayList;
import java.util.List;

/** 订单列表的数据
 */
public class OrderListDataBean {
    private List<ProductOrderBean> products;
    /**
     * Created up front so addProduct can add to its totals without a null check.
     */
    private OrderBottom bottom = new OrderBottom();
    private OrderTop top;

    public List<ProductOrderBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductOrderBean> products) {
        this.products = products;
    }

    public OrderBottom getBottom() {
        return bottom;
    }

    public void setBottom(OrderBottom bottom) {
        this.bottom = bottom;
    }

    public OrderTop getTop() {
        return top;
    }

    public void setTop(OrderTop top) {
        this.top = top;
    }

    /**
     * @Title: size
     * @Description: 返回总数
     * @Return int
     */
    public int size() {
        // Counts top and bottom as two extra rows, so three products give 5. With no product list
        // yet it reports 0, not 2.
        return products == null ? 0 : products.size() + 2;
    }

    public void addProduct(ProductOrderBean product) {
        if (products == null) {
            products = new ArrayList<>();
        }
        products.add(product);
        // Counts one per call, so adding the same product twice counts it twice.
        bottom.setNums(bottom.getNums() + 1);
        bottom.setMoney(PriceCalculate.add(bottom.getMoney(), PriceCalculate.multiply(product.getPrice(), product.getQuantity())));
        bottom.setScore(PriceCalculate.add(bottom.getScore(), PriceCalculate.multiply(product.getScore(), product.getQuantity())));
    }

    /**
     * @Title: getItem
     * @Description: 获取位置对应的条目（头部、商品或底部）
     * @Param @param position  位置
     * @Return Object
     */
    public Object getItem(int position) {
        // Reads products.size(), so call it only after setProducts or addProduct. With 3 products,
        // position 0 gives top, 4 gives bottom, and 2 gives the second product.
        return position == 0 ? top : position == products.size() + 1 ? bottom : products.get(position - 1);
    }
}
