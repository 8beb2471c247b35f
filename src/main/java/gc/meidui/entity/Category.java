/*
 * Holds a category's id and name plus the client-side show flag. The flag defaults to false, so a
 * newly loaded category starts with its children hidden until setShow(true).
 */
package gc.meidui.entity;

/**
 * A product category from /category/tops or /category/children.
 */
public class Category {
    private String id;
    private String name;
    /**
     * Whether the category list shows this category's children; kept on the client only.
     */
    private boolean show;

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

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
