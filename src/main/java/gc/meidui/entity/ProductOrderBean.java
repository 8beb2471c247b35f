/*
 * Holds one line of a pending order: which product and style, the money and points price of one
 * piece, the quantity and the freight. The bean stores no line total; whoever needs one works it
 * out from these fields.
 */
package gc.meidui.entity;

import java.io.Serializable;

/**
 * A product line about to be ordered, built from the product details (buy now) or from a cart
 * entry. Serializable, as it goes to the confirm-order screens in extras.
 */
public class ProductOrderBean implements Serializable {
    private String productid;
    /**
     * The cart entry id, for lines from the cart.
     */
    private String carid;
    private String name;
    private String image;
    private String color;
    private String size;
    /**
     * Money price of one piece as a double, next to the per-piece points in score.
     */
    private double price;
    /**
     * Points price of one piece.
     */
    private double score;
    /**
     * Number of pieces; a new bean reads 0.
     */
    private int quantity;
    /**
     * Freight is a double of the same type as ProductDetail's freight and is not included in
     * price.
     */
    private double freight;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
