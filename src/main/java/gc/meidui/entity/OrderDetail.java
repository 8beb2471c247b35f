/*
 * Holds one order's ids, status and amounts as plain get/set properties, with nothing computed
 * here. Points left to pay follow from creditPrices and creditUsed, and money from totalmoney, all
 * read by the caller. items reuses the line type of NewOrderInfoBean and starts as an empty list,
 * so getItems() returns a list, not null, until setItems(null) is called.
 */
package gc.meidui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An order as the payment screen reads the "result" of /order/get: what is left to pay in points
 * and in money.
 */
public class OrderDetail {
    private String id;
    private String code;
    /**
     * Compared with OrderEnums.OrderStatus values (100 waiting for payment).
     */
    private int status;
    /**
     * The money total is a double and can carry fractions such as 12.5, unlike the int points
     * fields.
     */
    private double totalmoney;
    /**
     * Points already paid.
     */
    private int creditUsed;
    /**
     * Points price of the order.
     */
    private int creditPrices;
    private List<NewOrderInfoBean.ItemsBean> items = new ArrayList<>();
    /**
     * Number of products in the order.
     */
    private int number;
    /**
     * All product names sit in one string; this class neither joins nor splits them.
     */
    private String productNames;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public int getCreditUsed() {
        return creditUsed;
    }

    public void setCreditUsed(int creditUsed) {
        this.creditUsed = creditUsed;
    }

    public int getCreditPrices() {
        return creditPrices;
    }

    public void setCreditPrices(int creditPrices) {
        this.creditPrices = creditPrices;
    }

    public List<NewOrderInfoBean.ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<NewOrderInfoBean.ItemsBean> items) {
        this.items = items;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProductNames() {
        return productNames;
    }

    public void setProductNames(String productNames) {
        this.productNames = productNames;
    }
}
