/*
 * Holds one parcel's carrier, tracking number, state code, phone and event list. State gives
 * labels that carry no numbers, so a reader parses the state string to an int and takes the
 * constant at that position. The event list feeds LogiticesAdapter directly.
 */
package gc.meidui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking of an order's parcel, the "result" of /kuaidi/querynum.
 */
public class LogisticesInfo {
    /**
     * 物流公司
     */
    private String comName;
    /**
     * 快递单号
     */
    private String nu;
    /**
     * The state code as a number in a String, "0" to "7"; see State.
     */
    private String state;
    private String tel;
    /**
     * Starts empty, so getData on a new object is not null; setData can still put null in its
     * place.
     */
    private List<DataBean> data = new ArrayList<>();

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One event of the parcel's way: when, and what happened.
     */
    public static class DataBean {
        /**
         * Kept as the string received, and LogiticesAdapter shows it unchanged.
         */
        private String time;
        /**
         * The event text LogiticesAdapter puts into mTvLogisticsContext.
         */
        private String context;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }

    /**
     * The labels of the state codes 0 to 7, in that order.
     */
    public static class State {
        /**
         * "0" is ON_LOAD. Counting down, "3" is HAVE_RECEIVE (已收货) and "7" is SINGLE_RETURN. The
         * mapping is the order of the constants in this class, so reordering them changes every
         * label.
         */
        public static final String ON_LOAD = "运输中";
        public static final String EMBRACE_PARTS = "揽件";
        public static final String HAVE_PROBLEM = "有问题";
        public static final String HAVE_RECEIVE = "已收货";
        public static final String BACK_SIGN = "退货签收";
        public static final String SEND_CITY = "在派件";
        public static final String BACK = "退签";
        public static final String SINGLE_RETURN = "订单退货";
    }
}
