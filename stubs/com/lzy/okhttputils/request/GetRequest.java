// Stand-in for OkHttpUtils (com.lzy.okhttputils), which no registry serves: a GET whose response
// body is saved to a file, reporting progress (at most every 200 ms, and once at the end), the
// file or the error to a FileCallBack on the main thread.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallBack;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GetRequest {
    private static final long REFRESH_MS = 200;

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final FileCallBack callback) {
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request request = new Request.Builder().url(url).tag(tag).get().build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    postError(delivery, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final File file = save(response.body(), callback, delivery);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file);
                        }
                    });
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        postError(delivery, callback, e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static File save(ResponseBody body, final FileCallBack callback, Handler delivery) throws IOException {
        File dir = new File(callback.getDestFileDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, callback.getDestFileName());
        long total = body.contentLength();
        long current = 0;
        long lastTime = System.currentTimeMillis();
        long lastSize = 0;
        byte[] buf = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                current += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= REFRESH_MS) {
                    postProgress(delivery, callback, current, total, (current - lastSize) * 1000 / (now - lastTime));
                    lastTime = now;
                    lastSize = current;
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        long now = System.currentTimeMillis();
        postProgress(delivery, callback, current, total, (current - lastSize) * 1000 / Math.max(1, now - lastTime));
        return file;
    }

    private static void postProgress(Handler delivery, final FileCallBack callback, final long current, final long total, final long speed) {
        final float progress = total > 0 ? current * 1f / total : 0;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.downloadProgress(current, total, progress, speed);
            }
        });
    }

    private static void postError(Handler delivery, final FileCallBack callback, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
