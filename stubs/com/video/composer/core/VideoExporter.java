// Stand-in for the GL video exporter: copies the source video to the output, reporting progress.
package com.video.composer.core;

import com.render.pipeline.FilterPipeline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoExporter {
    private final String sourcePath;
    private final String outputPath;
    private int frameRate;
    private int width, height;
    private FilterPipeline pipeline;
    private ExportListener listener;
    private volatile boolean paused;
    private volatile boolean cancelled;

    public VideoExporter(String sourcePath, String outputPath) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
    }

    public VideoExporter setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public VideoExporter setResolution(int w, int h) {
        width = w;
        height = h;
        return this;
    }

    public VideoExporter setFilterPipeline(FilterPipeline pipeline) {
        this.pipeline = pipeline;
        return this;
    }

    public VideoExporter setListener(ExportListener listener) {
        this.listener = listener;
        return this;
    }

    public VideoExporter start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }).start();
        return this;
    }

    public void pause() {
        paused = true;
    }

    public void cancel() {
        cancelled = true;
        paused = false;
    }

    private void copy() {
        File in = new File(sourcePath);
        File out = new File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
            long total = Math.max(in.length(), 1);
            long done = 0;
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = is.read(buf)) != -1) {
                while (paused) {
                    Thread.sleep(100);
                }
                if (cancelled) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                    return;
                }
                os.write(buf, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(Math.min(1.0, (double) done / total));
                }
            }
            if (done == 0 && listener != null) {
                listener.onProgress(1.0);
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
            return;
        } catch (InterruptedException e) {
            return;
        }
        if (listener != null) {
            listener.onFinished();
        }
    }

    public interface ExportListener {
        void onProgress(double progress);

        void onCancelled();

        void onFinished();

        void onError(Exception e);
    }
}
