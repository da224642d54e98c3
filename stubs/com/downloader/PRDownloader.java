// Stand-in for PRDownloader: starts, cancels, pauses and resumes HTTP downloads by id.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    /**
     * No initialize call is needed first, while the library must be initialized with a context.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    static int add(DownloadRequest request) {
        // Ids come from a counter, so the same url, folder and file get a new id each time; the
        // library derives the id from those three values.
        int id = lastId.incrementAndGet();
        requests.put(id, request);
        return id;
    }

    static void remove(int id) {
        requests.remove(id);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static void cancelAll() {
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.setPaused(true);
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.setPaused(false);
        }
    }
}
