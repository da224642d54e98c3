package com.obvevex.model.mini.bean;

import android.net.Uri;

/**
 * A video (type 1) or image (type 0) of the phone's media library.
 */
public class MediaBean {
    private long id;
    private String name;
    private String path;
    private Uri contentUri;
    private long size;
    private long duration;
    private int type;
    private long addDate;

    public MediaBean(long id, String name, String path, Uri contentUri, long size, long duration, int type) {
        this(name, path, contentUri, size, type);
        this.id = id;
        this.duration = duration;
    }

    public MediaBean(String name, String path, Uri contentUri, long size, int type) {
        this.name = name;
        this.path = path;
        this.contentUri = contentUri;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public long getDuration() {
        return duration;
    }

    public int getType() {
        return type;
    }

    public long getAddDate() {
        return addDate;
    }

    public void setAddDate(long addDate) {
        this.addDate = addDate;
    }
}
