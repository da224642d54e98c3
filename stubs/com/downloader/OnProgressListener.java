// Stand-in for PRDownloader's progress callback.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
