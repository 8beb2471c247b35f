/*
 * Wraps the value string and leaves parsing to callers, e.g. "99" becomes a limit of 99.
 */
package gc.meidui.entity;

/**
 * The "result" of /config/get for id "max_order": the largest quantity one order line may have,
 * as a number in a String.
 */
public class MaxOrder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
