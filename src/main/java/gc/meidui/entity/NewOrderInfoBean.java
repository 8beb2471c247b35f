/*
 * Plain data holder for one order: identity and code, status, receiver and address, amounts, the
 * time of each step and the product lines. The amounts use three types: freight is an int,
 * totalmoney a double and creditPrices a String, so each needs its own handling when shown or
 * summed. No method checks status against the listed codes, so any string is stored as received.
 */
package gc.meidui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An order with its receiver, amounts, times and items, the "result" of /order/get as the order
 * details screen reads it.
 */
public class NewOrderInfoBean {
    private String id;
    private String code;
    private String createDate;
    /**
     * The status code as a String: "100" waiting for payment, "200" paid, "300" shipped, "400"
     * finished, "1000" cancelled, "1200" revoked.
     */
    private String status;
    /**
     * The receiver.
     */
    private String custom;
    private String phone;
    private String province;
    private String city;
    private String area;
    /**
     * The part of the address below the area, held apart from the three region names.
     */
    private String addr;
    private String remark;
    /**
     * The points price of the whole order, shown as it is.
     */
    private String creditPrices;
    /**
     * An int, so freight is a whole amount unlike totalmoney; it is 0 on a new object.
     */
    private int freight;
    /**
     * A double, so a value such as 19.9 is held only approximately and prints cleanly only after
     * formatting.
     */
    private double totalmoney;
    /**
     * Each step has its own time string, kept as received. Steps that were never set stay null on
     * a new object.
     */
    private String payTime;
    private String receivedTime;
    private String deliveryTime;
    private String finishedTime;
    private String cancelTime;
    /**
     * Starts empty, so getItems on a new object is not null.
     */
    private List<ItemsBean> items = new ArrayList<>();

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreditPrices() {
        return creditPrices;
    }

    public void setCreditPrices(String creditPrices) {
        this.creditPrices = creditPrices;
    }

    public int getFreight() {
        return freight;
    }

    public void setFreight(int freight) {
        this.freight = freight;
    }

    public double getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(double totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One product line of the order.
     */
    public static class ItemsBean {
        /**
         * The product id.
         */
        private String pid;
        private String productName;
        private String color;
        private String size;
        private String displayImageUrl;
        /**
         * The line's price and creditPrice are doubles, whereas the order's creditPrices is a
         * String, so the two need different formatting.
         */
        private double price;
        private double creditPrice;
        private int number;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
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

        public String getDisplayImageUrl() {
            return displayImageUrl;
        }

        public void setDisplayImageUrl(String displayImageUrl) {
            this.displayImageUrl = displayImageUrl;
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

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
