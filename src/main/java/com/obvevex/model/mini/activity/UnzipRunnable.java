/*
 * Runs the delayed unzip for a DownloadCallback whose zip was missing, taking directory, fileName,
 * templateKey and handler from it without checking for the file again.
 */
package com.obvevex.model.mini.activity;

import app.editor.media.MediaEditorUtils;

class UnzipRunnable implements Runnable {
    final DownloadCallback callback;

    UnzipRunnable(final DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        //解压
        MediaEditorUtils.unzipAndLoad(callback.directory + callback.fileName + ".zip", callback.directory + callback.fileName, callback.templateKey, callback.handler);
    }
}
