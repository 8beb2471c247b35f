/*
 * A plain id and name pair. The same type serves all three region levels, so nothing in it tells
 * which level an instance belongs to.
 */
package gc.meidui.entity;

/**
 * A province, city or district from /address/district/get.
 */
public class AreaBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
