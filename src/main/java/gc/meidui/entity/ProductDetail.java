/*
 * Holds one product's full record: identity, HTML content, seller id, prices, freight, two image
 * lists and a nested style table. StylesBean names the colours and sizes, and each MatrixBean in
 * its matrix gives the stock, price and points of one colour and size pair, so choosing a style
 * means finding the matching pair there. Only MatrixBean is serializable, not ProductDetail or
 * StylesBean; it is a static nested class with no link to an outer instance, so one matrix entry
 * can be passed between screens on its own.
 */
package gc.meidui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product with its images, prices and styles, the "result" of /product/get.
 */
public class ProductDetail {
    private String id;
    private String displayName;
    private String displayImageUrl;
    /**
     * HTML shown under the detail images.
     */
    private String content;
    /**
     * The seller's shop id.
     */
    private String supplierid;
    /**
     * Money price as a double, while creditPrice and marketPrice are ints; each MatrixBean carries
     * its own price and credits for one style.
     */
    private double price;
    private int creditPrice;
    private int marketPrice;
    /**
     * Freight is a separate double and is not included in price.
     */
    private double freight;
    /**
     * Both image lists start empty, so their getters return a list, not null, until a setter
     * passes null.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> detailImageUrls = new ArrayList<>();
    /**
     * Null until setStyles is called, so a product without style data has no StylesBean at all.
     */
    private StylesBean styles;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSupplierid() {
        return supplierid;
    }

    public void setSupplierid(String supplierid) {
        this.supplierid = supplierid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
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

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getDetailImageUrls() {
        return detailImageUrls;
    }

    public void setDetailImageUrls(List<String> detailImageUrls) {
        this.detailImageUrls = detailImageUrls;
    }

    public StylesBean getStyles() {
        return styles;
    }

    public void setStyles(StylesBean styles) {
        this.styles = styles;
    }

    /**
     * The colours and sizes the product comes in; enable tells whether there is a choice.
     */
    public static class StylesBean {
        /**
         * Colours and sizes are each held as one string, not as lists, while every matrix entry
         * names a single colour and a single size.
         */
        private String colors;
        private String sizes;
        private boolean enable;
        /**
         * Not initialised, unlike the image lists, so getMatrix() returns null until set.
         */
        private List<MatrixBean> matrix;

        public String getColors() {
            return colors;
        }

        public void setColors(String colors) {
            this.colors = colors;
        }

        public String getSizes() {
            return sizes;
        }

        public void setSizes(String sizes) {
            this.sizes = sizes;
        }

        public boolean getEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public List<MatrixBean> getMatrix() {
            return matrix;
        }

        public void setMatrix(List<MatrixBean> matrix) {
            this.matrix = matrix;
        }

        /**
         * One colour and size of the product, with its stock, price and points. Serializable, as
         * the buy flow passes it on.
         */
        public static class MatrixBean implements Serializable {
            private String color;
            private String size;
            /**
             * Stock.
             */
            private int qty;
            /**
             * Price and credits of this one colour and size; they are stored apart from the
             * product-level price and creditPrice and can differ from them.
             */
            private double price;
            private int credits;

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

            /**
             * Stock for this pair; an entry that was never set also reads 0.
             */
            public int getQty() {
                return qty;
            }

            public void setQty(int qty) {
                this.qty = qty;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getCredits() {
                return credits;
            }

            public void setCredits(int credits) {
                this.credits = credits;
            }
        }
    }
}
