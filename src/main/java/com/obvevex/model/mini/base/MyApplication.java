package com.obvevex.model.mini.base;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.editor.media.MediaEditorUtils;

import java.io.File;

public class MyApplication extends Application {
    public static Context appContext;
    public static FirebaseAnalytics eventLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        eventLogger = FirebaseAnalytics.getInstance(this);
        File drafts = new File(MediaEditorUtils.getCacheDirPath(this), "drafts");
        drafts.mkdirs();
        AppConfig.draftsDir = drafts.getAbsolutePath();
    }
}
