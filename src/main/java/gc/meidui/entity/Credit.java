/*
 * Plain data holder for one statement entry. No method here interprets the type code or parses
 * remarks, so callers do both.
 */
package gc.meidui.entity;

/**
 * One entry of the points statement (/credit/statement, top-level "list").
 */
public class Credit {
    /**
     * E.g. "订单号[123]充值": the order number in brackets, then what happened.
     */
    private String remarks;
    /**
     * 7 is a recharge, 0 a purchase, 1 a deduction.
     */
    private int type;
    /**
     * Kept as the string received; it is not parsed into a date.
     */
    private String date;
    /**
     * An int, so amounts are whole numbers.
     */
    private int qty;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
