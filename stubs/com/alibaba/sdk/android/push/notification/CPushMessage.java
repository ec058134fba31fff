// Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), which no registry
// serves: a pushed message (not a notification).
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
