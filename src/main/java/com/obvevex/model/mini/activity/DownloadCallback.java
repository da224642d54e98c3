/*
 * Turns the result of a template zip download into messages and work for FilesActivity's handler.
 * A failure posts message 0x30 with arg1 1, which the activity treats as a template that must be
 * downloaded again. On completion, the zip at directory plus fileName is unzipped through
 * MediaEditorUtils with the same handler. If the file is not visible yet, UnzipRunnable tries the
 * unzip once more 200 ms later.
 */
package com.obvevex.model.mini.activity;

import android.os.Handler;
import android.os.Message;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.editor.app.core.task.TaskScheduler;

import app.editor.media.MediaEditorUtils;

import java.io.File;

class DownloadCallback implements OnDownloadListener {
    final FilesActivity activity;
    final String directory;
    final String fileName;
    final String templateKey;
    final Handler handler;

    DownloadCallback(final FilesActivity activity, final String directory, final String fileName, final String templateKey, final Handler handler) {
        this.activity = activity;
        this.directory = directory;
        this.fileName = fileName;
        this.templateKey = templateKey;
        this.handler = handler;
    }

    @Override
    public void onError(final Error error) {
        final Message message = new Message();
        message.what = 0x30;
        message.arg1 = 1;
        this.handler.sendMessage(message);
    }

    @Override
    public void onDownloadComplete() {
        final File file = new File(this.directory + this.fileName + ".zip");
        if (file.exists()) {
            MediaEditorUtils.unzipAndLoad(this.directory + this.fileName + ".zip", this.directory + this.fileName, this.templateKey, this.handler);
        }
        else {
            TaskScheduler.postDelayed(new UnzipRunnable(this), 200);
        }
    }
}
