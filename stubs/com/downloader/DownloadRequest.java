// Stand-in for PRDownloader's request: downloads url into dirPath/fileName on a background thread,
// writing fileName + ".part" first; callbacks run on the main thread and stop after cancel.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener progressListener;
    private int id;
    private volatile boolean cancelled;
    private boolean paused;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Only a progress listener can be set here; the library also takes start, pause and cancel
     * listeners, and its cancel listener is told when a download is cancelled.
     */
    public DownloadRequest setOnProgressListener(OnProgressListener l) {
        progressListener = l;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        id = PRDownloader.add(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }).start();
        return id;
    }

    synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    private synchronized void waitWhilePaused() throws InterruptedException {
        while (paused && !cancelled) {
            wait();
        }
    }

    private void download(final OnDownloadListener listener) {
        File dir = new File(dirPath);
        dir.mkdirs();
        File part = new File(dir, fileName + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code >= 400) {
                post(listener, new Error(code + " " + conn.getResponseMessage()));
                return;
            }
            final long total = conn.getContentLengthLong();
            long done = 0;
            // The part file is always written from byte zero with no Range request, so unlike the
            // library an interrupted download cannot continue from the bytes already saved.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while (true) {
                    waitWhilePaused();
                    if (cancelled || (n = in.read(buf)) == -1) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        final Progress progress = new Progress(done, total);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    progressListener.onProgress(progress);
                                }
                            }
                        });
                    }
                }
            }
            if (cancelled) {
                part.delete();
                return;
            }
            File file = new File(dir, fileName);
            file.delete();
            if (!part.renameTo(file)) {
                throw new IOException("Cannot rename " + part);
            }
            post(listener, null);
        } catch (IOException | InterruptedException e) {
            part.delete();
            post(listener, new Error(String.valueOf(e.getMessage())));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            PRDownloader.remove(id);
        }
    }

    // Delivers completion (error == null) or the error, unless cancelled by then.
    private void post(final OnDownloadListener listener, final Error error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (error == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
