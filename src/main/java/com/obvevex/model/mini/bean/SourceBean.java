package com.obvevex.model.mini.bean;

import android.net.Uri;

/**
 * The user's pick for a slot; copyPath is its copy in the drafts folder.
 */
public class SourceBean {
    private String name;
    private String path;
    private String copyPath;
    private Uri uri;
    private int type;

    public SourceBean(String name, String path, String copyPath, Uri uri, int type) {
        this.name = name;
        this.path = path;
        this.copyPath = copyPath;
        this.uri = uri;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getCopyPath() {
        return copyPath;
    }

    public void setCopyPath(String copyPath) {
        this.copyPath = copyPath;
    }

    public Uri getUri() {
        return uri;
    }
}
