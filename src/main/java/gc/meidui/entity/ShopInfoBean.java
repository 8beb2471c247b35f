/*
 * Wraps the response body: the shop fields sit one level down in data, so a reader goes through
 * getData(), which returns null until data is set. DataBean holds the picture, phone, address,
 * main products and name as plain strings with no checks on their form.
 */
package gc.meidui.entity;

/**
 * A shop's details, the whole body of /getShopInfoById.
 */
public class ShopInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The picture is kept as text and nothing here checks its form.
         */
        private String pic;
        private String phone;
        private String bussinessadress;
        private String mainproduct;
        private String shopname;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBussinessadress() {
            return bussinessadress;
        }

        public void setBussinessadress(String bussinessadress) {
            this.bussinessadress = bussinessadress;
        }

        public String getMainproduct() {
            return mainproduct;
        }

        public void setMainproduct(String mainproduct) {
            this.mainproduct = mainproduct;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }
    }
}
