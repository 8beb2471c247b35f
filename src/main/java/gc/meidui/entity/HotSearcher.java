/*
 * Wraps the value string and leaves splitting at '/' to the reader, e.g. "鞋/包" gives two words.
 */
package gc.meidui.entity;

/**
 * The "result" of /config/get for id "HotKeywords": the hot search words, "/"-separated.
 */
public class HotSearcher {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
