/*
 * Wraps the response body's data list of shop categories, each with a name and a logo URL. data
 * starts as an empty list, so getData() can be iterated before anything is set, until
 * setData(null) is called.
 */
package gc.meidui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop categories, the whole body of /getShopType.
 */
public class XiaoFeiCategoryBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String cname;
        private String logourl;

        public String getCname() {
            return cname;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public String getLogourl() {
            return logourl;
        }

        public void setLogourl(String logourl) {
            this.logourl = logourl;
        }
    }
}
