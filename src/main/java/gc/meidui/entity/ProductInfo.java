/*
 * Extends BaseInfo with a product id, a second long id, a unit price and a count, each behind a
 * plain getter and setter.
 */
package gc.meidui.entity;

/**
 * @Description:可添加产品信息
 * @Package:gc.meidui.entity
 */
public class ProductInfo extends BaseInfo {

    // 产品id
    private long lPid;

    // 美商产品id
    private long lMsProductId;

    // 产品单价
    private double price;

    // 产品数量
    private int count;

    public ProductInfo() {

    }

    /**
     * Calls BaseInfo's no-argument constructor, so sId and sName stay null and both flags false.
     */
    public ProductInfo(long lPid, long lMsProductId, double price, int count) {
        super();
        this.lPid = lPid;
        this.lMsProductId = lMsProductId;
        this.price = price;
        this.count = count;
    }

    public long getlPid() {
        return lPid;
    }

    public void setlPid(long lPid) {
        this.lPid = lPid;
    }

    public long getlMsProductId() {
        return lMsProductId;
    }

    public void setlMsProductId(long lMsProductId) {
        this.lMsProductId = lMsProductId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
