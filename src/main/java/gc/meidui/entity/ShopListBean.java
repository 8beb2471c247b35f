/*
 * Wraps the response body's data list of shops, each DataBean giving a shop's company name, main
 * products, picture and numeric id. data is not initialised, so getData() returns null when
 * nothing was set, where XiaoFeiCategoryBean starts with an empty list.
 */
package gc.meidui.entity;

import java.util.List;

/**
 * A page of nearby shops, the whole body of /getShopList.
 */
public class ShopListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String companyname;
        private String mainproduct;
        private String shoppic;
        /**
         * The shop id.
         */
        private long merchantcode;

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getMainproduct() {
            return mainproduct;
        }

        public void setMainproduct(String mainproduct) {
            this.mainproduct = mainproduct;
        }

        public String getShoppic() {
            return shoppic;
        }

        public void setShoppic(String shoppic) {
            this.shoppic = shoppic;
        }

        public long getMerchantcode() {
            return merchantcode;
        }

        public void setMerchantcode(long merchantcode) {
            this.merchantcode = merchantcode;
        }
    }
}
