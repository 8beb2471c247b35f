// Stand-in replacement for the okhttputils library's (com.zhy) FileCallBack: the download target
// dir/fileName and the callbacks the app overrides.
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives a download written to {@code dir/fileName} (dir is created if missing). All three
 * callbacks run on the main thread.
 */
public abstract class FileCallBack {
    private final String dir;
    private final String fileName;

    public FileCallBack(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    /** progress runs from 0 to 1; total is the body length in bytes. */
    public abstract void inProgress(float progress, long total);

    public abstract void onResponse(File response);

    /**
     * Of the library Callback's hooks only these three exist; onBefore and onAfter, which it calls
     * around each request, are not offered.
     */
    public abstract void onError(Call call, Exception e);

    /**
     * Writes the body to the target file on the calling (OkHttp) thread, posting inProgress to
     * {@code main} after each chunk. A body of unknown length reports progress 0 until it ends.
     */
    public File saveFile(Response response, Handler main) throws IOException {
        File folder = new File(dir);
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        final long total = response.body().contentLength();
        long written = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                written += n;
                final float progress = total > 0 ? (float) written / total : 0f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        }
        return file;
    }
}
