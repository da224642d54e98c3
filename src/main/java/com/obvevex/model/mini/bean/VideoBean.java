/*
 * Describes one template video slot: its index, its canvas area, its duration and the pack file
 * behind it. Being Serializable lets it travel through Java serialization.
 */
package com.obvevex.model.mini.bean;

import java.io.Serializable;

/**
 * One video slot of a template; sourceId 0 is filled by the user, else source names the pack's clip.
 */
public class VideoBean implements Serializable {
    private int index;
    /**
     * Two corners as "x,y;x,y", for example "0,0;360,640" for a slot covering a 360 by 640 canvas.
     */
    private String position;
    private int sourceId;
    private long duration;
    private FileBean source;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getSourceId() {
        return sourceId;
    }

    public long getDuration() {
        return duration;
    }

    public FileBean getSource() {
        return source;
    }
}
