// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry
// serves: the push channel of this device.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers this device; callback.onSuccess runs on the main thread once the id is known. */
    void register(Context context, CommonCallback callback);

    /** The id the channel gave this device; null before register succeeded. */
    String getDeviceId();
}
