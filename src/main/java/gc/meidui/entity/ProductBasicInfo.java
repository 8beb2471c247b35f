/*
 * Holds one product row's id, name, image and three prices as get/set properties. The price is
 * kept as text while creditPrice and marketPrice are whole numbers, so any sum or comparison with
 * price has to parse it first.
 */
package gc.meidui.entity;

/**
 * A product of a list (search, category and home page results).
 */
public class ProductBasicInfo {
    private String id;
    private String displayName;
    private String displayImageUrl;
    /**
     * The price as text, e.g. "12.99".
     */
    private String price;
    /**
     * Points price as an int, so there are no fractional points.
     */
    private int creditPrice;
    /**
     * Market price in whole units, a different type from both price here and price in
     * ProductDetail.
     */
    private int marketPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayImageUrl() {
        return displayImageUrl;
    }

    public void setDisplayImageUrl(String displayImageUrl) {
        this.displayImageUrl = displayImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCreditPrice() {
        return creditPrice;
    }

    public void setCreditPrice(int creditPrice) {
        this.creditPrice = creditPrice;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }
}
