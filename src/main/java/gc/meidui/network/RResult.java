/*
 * Turns one request's outcome into a success flag, the parsed body and a message to show. The
 * one-argument constructor serves network failures; the two-argument one parses the body with
 * fastjson and decides success from the HTTP status and error_code. Both are package-private, so
 * only code in this package, such as HttpService, creates results.
 */
package gc.meidui.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * The outcome of one request. The server answers {"error_code":0,"error_message":"","result":...};
 * getJsonContent() is that whole body.
 */
public class RResult {
    /** Shown when the server cannot be reached. */
    static final String NET_ERROR = "网络连接失败，请稍后重试";
    /** Shown when the server answers with an error and no message of its own. */
    static final String SERVER_ERROR = "服务器繁忙，请稍后重试";

    private final boolean success;
    private final JSONObject jsonContent;
    private final String errorMsg;

    /**
     * A request that got no answer.
     */
    RResult(String errorMsg) {
        this.success = false;
        // An empty object rather than null, so callers can read keys without a null check.
        this.jsonContent = new JSONObject();
        this.errorMsg = errorMsg;
    }

    /**
     * An answer: whether the HTTP status was OK, and the body text (null when there is none).
     */
    RResult(boolean httpOk, String body) {
        JSONObject json = null;
        try {
            json = JSON.parseObject(body);
        } catch (JSONException e) {
            // Not a JSON object: treated as an error answer with an empty content.
        }
        this.jsonContent = json != null ? json : new JSONObject();
        // fastjson's getIntValue reads a missing error_code as 0, so HTTP OK with any JSON object
        // that lacks it counts as success; 200 with {"error_code":3} fails, and with no
        // error_message getErrorMsg() then gives SERVER_ERROR.
        this.success = httpOk && json != null && jsonContent.getIntValue("error_code") == 0;
        String msg = jsonContent.getString("error_message");
        if (success) {
            // On success a missing message becomes "", which keeps getErrorMsg() non-null.
            this.errorMsg = msg != null ? msg : "";
        } else {
            this.errorMsg = TextUtils.isEmpty(msg) ? SERVER_ERROR : msg;
        }
    }

    /**
     * HTTP OK and error_code 0.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * The whole response body; an empty object when there was no readable body.
     */
    public JSONObject getJsonContent() {
        return jsonContent;
    }

    /**
     * The server's error_message, or a message of our own when it gave none; never null.
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "RResult{success=" + success + ", errorMsg='" + errorMsg + "', jsonContent=" + jsonContent + "}";
    }
}
