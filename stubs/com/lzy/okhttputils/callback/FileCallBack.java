// Stand-in for OkHttpUtils (com.lzy.okhttputils), which no registry serves: the callback of a file
// download. The file is written to destFileDir/destFileName; every method runs on the main thread.
package com.lzy.okhttputils.callback;

import java.io.File;

public abstract class FileCallBack {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public String getDestFileDir() {
        return destFileDir;
    }

    public String getDestFileName() {
        return destFileName;
    }

    /**
     * @param currentSize  bytes written so far
     * @param totalSize    the length the server gave, or -1 when it gave none
     * @param progress     currentSize / totalSize, from 0 to 1 (0 while the length is unknown)
     * @param networkSpeed bytes per second since the previous report
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public abstract void onSuccess(File file);

    public void onError(Exception e) {
    }
}
