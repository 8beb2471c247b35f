/*
 * Carries a shop's name and id with getters only, so a new instance returns null for both until
 * its fields are filled from outside these methods.
 */
package gc.meidui.entity;

/**
 * The shop header of an order in the confirm-order list.
 */
public class OrderTop {
    private String shopname;
    private String shopid;

    public String getShopname() {
        return shopname;
    }

    public String getShopid() {
        return shopid;
    }
}
