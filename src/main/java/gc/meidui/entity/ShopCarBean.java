/*
 * Holds one cart entry: the entry id, the product it points to, the chosen colour and size, the
 * count, the unit prices in money and points, and a client-side tick. checked starts false, so
 * every entry arrives unticked and only setChecked marks it.
 */
package gc.meidui.entity;

/**
 * A cart entry from /shoppingcart/search (and /shoppingcart/updatenum).
 */
public class ShopCarBean {
    /**
     * The cart entry's own id, separate from productId; it is the id that ProductOrderBean keeps
     * as carid.
     */
    private String id;
    private String productId;
    private String productName;
    private String productLogo;
    private String color;
    private String size;
    /**
     * Count of pieces in this entry; 0 until set.
     */
    private int num;
    private double price;
    /**
     * Points price as a double, whereas ProductDetail and ProductBasicInfo keep their points price
     * as an int.
     */
    private double creditPrice;
    /**
     * Whether the entry is ticked in the cart; kept on the client only.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCreditPrice() {
        return creditPrice;
    }

    public void setCreditPrice(double creditPrice) {
        this.creditPrice = creditPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
