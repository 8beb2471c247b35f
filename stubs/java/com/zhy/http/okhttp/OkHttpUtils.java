// Stand-in replacement for the okhttputils library (com.zhy), which no registry here serves: only the
// GET-to-file download the app calls, done for real through OkHttp.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@code OkHttpUtils.get().url(url).build().execute(callback)}: downloads the URL on OkHttp's threads
 * and posts every callback to the main thread.
 */
public class OkHttpUtils {

    /** The one client every download goes through. */
    public static final OkHttpClient client = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Only url is offered; the library's GetBuilder also takes params, headers and a tag, none of
     * which exist here.
     */
    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    /**
     * Has no cancel(), unlike the library's RequestCall, so a started download always runs until
     * it ends or fails.
     */
    public static class RequestCall {
        private final Request request;

        private RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Starts the download. An HTTP status other than 2xx, a network failure or a failed write
         * ends in onError; otherwise inProgress runs as the file is written, then onResponse.
         */
        public void execute(final FileCallBack callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        final File file = callback.saveFile(response, main);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
