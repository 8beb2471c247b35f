/*
 * Holds the home page as three lists: banner images, category tiles and product blocks. A LISTBean
 * ties one title image to its products, so the page can be laid out block by block. Every nested
 * bean implements Serializable too, because Java serialization of the page fails on any field
 * whose type does not.
 */
package gc.meidui.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the banner images, the category grid and the product blocks, which
 * HomePageFragment regroups from the TOPn/PROn keys of /home/page into LIST. Serializable with all
 * nested beans, as the page is cached.
 */
public class HomePageBean implements Serializable {
    /**
     * Unlike the other two lists, TOPIMG starts null, so getTOPIMG returns null until it is set.
     */
    private List<TOPIMGBean> TOPIMG;
    /**
     * CATELOG and LIST start empty, so their getters return a list that can be added to before any
     * setter runs.
     */
    private List<CATELOGBean> CATELOG = new ArrayList<>();
    /**
     * Holds the blocks in the order they are added.
     */
    private List<LISTBean> LIST = new ArrayList<>();

    public List<TOPIMGBean> getTOPIMG() {
        return TOPIMG;
    }

    public void setTOPIMG(List<TOPIMGBean> TOPIMG) {
        this.TOPIMG = TOPIMG;
    }

    public List<CATELOGBean> getCATELOG() {
        return CATELOG;
    }

    public void setCATELOG(List<CATELOGBean> CATELOG) {
        this.CATELOG = CATELOG;
    }

    public List<LISTBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<LISTBean> LIST) {
        this.LIST = LIST;
    }

    /**
     * A banner image.
     */
    public static class TOPIMGBean implements Serializable {
        private String logoUrl;

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

    /**
     * A category of the grid; the name is "label|category id".
     */
    public static class CATELOGBean implements Serializable {
        private String logoUrl;
        /**
         * The label and the id are read by splitting at '|': "手机|12" gives the label 手机 and the
         * category id 12.
         */
        private String name;

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A product block: its title image (TOP) and its products (PRO).
     */
    public static class LISTBean implements Serializable {
        private TOPBean TOP;
        /**
         * PRO starts empty while TOP starts null, so a block built without a title image has a
         * null TOP.
         */
        private List<PROBean> PRO = new ArrayList<>();

        public TOPBean getTOP() {
            return TOP;
        }

        public void setTOP(TOPBean TOP) {
            this.TOP = TOP;
        }

        public List<PROBean> getPRO() {
            return PRO;
        }

        public void setPRO(List<PROBean> PRO) {
            this.PRO = PRO;
        }

        /**
         * Same shape as TOPIMGBean, a single logoUrl, but a distinct class.
         */
        public static class TOPBean implements Serializable {
            private String logoUrl;

            public String getLogoUrl() {
                return logoUrl;
            }

            public void setLogoUrl(String logoUrl) {
                this.logoUrl = logoUrl;
            }
        }

        /**
         * price and creditPrice are two separate doubles, each 0.0 when never set.
         */
        public static class PROBean implements Serializable {
            private String id;
            private String displayName;
            private String displayImageUrl;
            private double price;
            private double creditPrice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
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
        }
    }
}
