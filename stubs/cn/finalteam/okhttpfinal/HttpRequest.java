// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// sends a form POST through okhttp3 and reports the outcome to the callback on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This stub can only send form POSTs, while the real OkHttpFinal HttpRequest also has get and
 * other HTTP methods.
 */
public class HttpRequest {
    private static final String TAG = "OkHttpFinal";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(String url, BaseHttpRequestCallback callback) {
        post(url, null, callback);
    }

    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        final OkHttpFinalConfiguration config = OkHttpFinal.getInstance().getConfiguration();
        OkHttpClient client = OkHttpFinal.getInstance().getClient();

        FormBody.Builder form = new FormBody.Builder();
        if (config.commonParams != null) {
            for (Part part : config.commonParams) {
                form.add(part.getKey(), part.getValue());
            }
        }
        if (params != null) {
            for (Part part : params.params) {
                form.add(part.getKey(), part.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(form.build());
        if (config.commonHeaders != null) {
            request.headers(config.commonHeaders);
        }

        final String key = params != null && params.httpCycleContext != null
                ? params.httpCycleContext.getHttpTaskKey() : null;
        final Call call = client.newCall(request.build());
        HttpTaskHandler.getInstance().addTask(key, call);
        if (config.debug) {
            Log.d(TAG, "POST " + url);
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                HttpTaskHandler.getInstance().finishTask(key, c);
                if (config.debug) {
                    Log.d(TAG, "no response: " + e);
                }
                deliver(c, callback, false, BaseHttpRequestCallback.ERROR_RESPONSE_NULL, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                HttpTaskHandler.getInstance().finishTask(key, c);
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliver(c, callback, false, BaseHttpRequestCallback.ERROR_RESPONSE_NULL, String.valueOf(e.getMessage()));
                    return;
                } finally {
                    response.close();
                }
                if (config.debug) {
                    Log.d(TAG, response.code() + " " + body);
                }
                if (response.isSuccessful()) {
                    deliver(c, callback, true, 0, body);
                } else {
                    deliver(c, callback, false, response.code(), response.message());
                }
            }
        });
    }

    /** Cancels every queued or running call to url. */
    public static void cancel(String url) {
        OkHttpClient client = OkHttpFinal.getInstance().getClient();
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (call.request().url().toString().equals(url)) {
                call.cancel();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final Call call, final BaseHttpRequestCallback callback, final boolean success,
                                final int errorCode, final String text) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A cancelled call's owner is gone: it is told nothing more.
                if (call.isCanceled()) {
                    return;
                }
                if (success) {
                    // Here onSuccess always gets the raw body as a String, whatever T is. The real
                    // OkHttpFinal first converts the body into the callback's type parameter,
                    // using Gson for model classes.
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(errorCode, text);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
