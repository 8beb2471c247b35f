/*
 * Scans the raw pay answer with one regex and keeps only the resultStatus and result values; other
 * keys such as memo are skipped. A key absent from the string leaves its getter returning null.
 */
package gc.meidui.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of PayTask.pay, "resultStatus={9000};memo={...};result={...}", split into its parts.
 * A value runs to the "}" that ends the string or precedes the next "key={", so it may hold braces.
 */
public class PayResult {
    /**
     * Example: "resultStatus={9000};memo={};result={a={b}}" yields 9000, an empty memo, and then
     * "a={b}". The lazy group stops only at a "}" followed by ";key={" or by the end.
     */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        Matcher m = PART.matcher(rawResult);
        while (m.find()) {
            // When a key appears twice, the later match overwrites the earlier value.
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            }
        }
    }

    /** 9000 paid, 8000 awaiting confirmation, anything else not paid (e.g. 6001 cancelled). */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
