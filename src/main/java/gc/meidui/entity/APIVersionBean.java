/*
 * Wraps the single value string of that config answer, with a getter and a setter.
 */
package gc.meidui.entity;

/**
 * The "result" of /config/get for id "android_api_version": the server's API version, which
 * LauncherActivity swaps into the base URL when it changes.
 */
public class APIVersionBean {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
