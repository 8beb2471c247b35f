/*
 * Every public method builds an OkHttp POST to fullUrl(path) and hands it to enqueue, which may
 * add a CatLoadingView and then queues the call on the shared client. OkHttp calls onFailure or
 * onResponse on a background thread; each turns the outcome into an RResult and passes it to
 * deliver. deliver posts to the main looper, removes the dialog, then calls doAfter.
 */
package gc.meidui.network;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.alibaba.fastjson.JSON;

import gc.meidui.MeiduiAppManage;
import gc.meidui.widget.loading.CatLoadingView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts to the API base URL (MeiduiAppManage.getAPIVersion()) plus a path. Requests run in the
 * background; HttpCallBack.doAfter always runs on the main thread, also when the request fails.
 * The FragmentManager passed in shows the loading dialog while a request runs (null: no dialog).
 */
public class HttpService {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /** The one client every request goes through. */
    private static final OkHttpClient client = new OkHttpClient();

    public interface HttpCallBack {
        void doAfter(RResult result);
    }

    /**
     * Posts params as JSON, with the loading dialog.
     */
    public static void postJson(FragmentManager fm, String url, Map<String, Object> params, HttpCallBack callBack) {
        enqueue(fm, jsonRequest(url, params), callBack);
    }

    /**
     * Posts params as JSON, without the loading dialog.
     */
    public static void postJsonNoDialog(FragmentManager fm, String url, Map<String, Object> params, HttpCallBack callBack) {
        // fm is ignored: enqueue gets null, so no dialog is added.
        enqueue(null, jsonRequest(url, params), callBack);
    }

    /**
     * For the paths that answer a "data" list or object; posted like postJson.
     */
    public static void postlistJson(FragmentManager fm, String url, Map<String, Object> params, HttpCallBack callBack) {
        // Identical to postJson; the name only marks the expected answer shape.
        postJson(fm, url, params, callBack);
    }

    /**
     * The same; key names the params entry the list is asked by (the page or the shop id), which
     * the body already carries.
     */
    public static void postlistJson(FragmentManager fm, String url, Map<String, Object> params, String key, HttpCallBack callBack) {
        // key is not used; params alone make up the body.
        postJson(fm, url, params, callBack);
    }

    /**
     * Uploads a PNG as multipart form data: the params as fields, the file as part "file".
     */
    public static void postFile(FragmentManager fm, String url, Map<String, Object> params, File file, HttpCallBack callBack, boolean showDialog) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each value is turned into text with String.valueOf, so a number 5 is sent as "5" and a
        // null value as "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The file part is typed image/png whatever its content, and is named by the file's own
        // name.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        Request request = new Request.Builder().url(fullUrl(url)).post(builder.build()).build();
        // With showDialog false no dialog is added, even when fm is given.
        enqueue(showDialog ? fm : null, request, callBack);
    }

    private static String fullUrl(String url) {
        return MeiduiAppManage.getInstance().getAPIVersion() + url;
    }

    private static Request jsonRequest(String url, Map<String, Object> params) {
        // fastjson writes the map as one JSON object, with each key as a top-level field.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(params));
        return new Request.Builder().url(fullUrl(url)).post(body).build();
    }

    private static void enqueue(FragmentManager fm, Request request, final HttpCallBack callBack) {
        // Each request gets its own dialog, so two overlapping requests add two, and each delivery
        // removes only its own.
        final CatLoadingView loading = fm != null ? new CatLoadingView() : null;
        if (loading != null) {
            // Allowing state loss: a request may start or end while the screen is saved or gone.
            fm.beginTransaction().add(loading, "loading").commitAllowingStateLoss();
        }
        // OkHttp calls exactly one of the two callbacks per call, so doAfter runs once per
        // request.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No connection or an I/O failure before any response gives a failed RResult with
                // the network message.
                deliver(loading, callBack, new RResult(RResult.NET_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) {
                RResult result;
                try (ResponseBody body = response.body()) {
                    // A non-2xx status still has its body parsed, so a server message can reach
                    // getErrorMsg(), while RResult marks the result failed.
                    result = new RResult(response.isSuccessful(), body.string());
                } catch (IOException e) {
                    // A body that fails part-way through reading is reported as a network error.
                    result = new RResult(RResult.NET_ERROR);
                }
                deliver(loading, callBack, result);
            }
        });
    }

    /**
     * Hands the result to the main thread: closes the loading dialog, then runs doAfter.
     */
    private static void deliver(final CatLoadingView loading, final HttpCallBack callBack, final RResult result) {
        // OkHttp callbacks run off the main thread, and the dialog and the views doAfter touches
        // may only be changed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // No FragmentManager any more once the dialog's screen is gone.
                if (loading != null && loading.getFragmentManager() != null) {
                    loading.dismissAllowingStateLoss();
                }
                // Runs even when the dialog's screen is gone and the dialog could not be
                // dismissed.
                callBack.doAfter(result);
            }
        });
    }
}
