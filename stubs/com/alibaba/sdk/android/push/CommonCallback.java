// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry
// serves: the answer to a push-service request.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
