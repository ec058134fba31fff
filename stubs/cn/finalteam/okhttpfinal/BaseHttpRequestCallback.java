// Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which no registry serves:
// the callback of one request; every method runs on the main thread.
package cn.finalteam.okhttpfinal;

public class BaseHttpRequestCallback<T> {
    /** No response came (connection failed, timed out, ...). */
    public static final int ERROR_RESPONSE_NULL = 1003;

    /** Before the request is sent. */
    public void onStart() {
    }

    /** A 2xx response; the app uses String and gets the response body. */
    protected void onSuccess(T t) {
    }

    /** ERROR_RESPONSE_NULL when no response came, else the HTTP status of a non-2xx response. */
    public void onFailure(int errorCode, String msg) {
    }

    /** After onSuccess or onFailure. */
    public void onFinish() {
    }
}
