/*
 * Read-only holder with no setters, so values arrive only through deserialization. Each order owns
 * its list of product lines, and each line carries its own state.
 */
package gc.meidui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One order of the after-sale list, read by Gson from raw/aftersale.json, so the field names are
 * the JSON keys.
 */
public class AfterSaleBean {
    private String id;
    private String time;
    /**
     * Starts as an empty list, so a new bean returns an empty list from getOrderdata rather than
     * null.
     */
    private List<OrderdataBean> orderdata = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public List<OrderdataBean> getOrderdata() {
        return orderdata;
    }

    /**
     * One product of the order. state 0 is a request still in progress, 1 a finished one.
     */
    public static class OrderdataBean {
        private String url;
        private double price;
        private int integral;
        private int count;
        private String content;
        private String goodtype;
        /**
         * An int starting at 0, so a line without a state reads as still in progress.
         */
        private int state;

        public String getUrl() {
            return url;
        }

        public double getPrice() {
            return price;
        }

        public int getIntegral() {
            return integral;
        }

        public int getCount() {
            return count;
        }

        public String getContent() {
            return content;
        }

        public String getGoodtype() {
            return goodtype;
        }

        public int getState() {
            return state;
        }
    }
}
