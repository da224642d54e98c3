/*
 * Holds one transition of a pack: its slot, length, start and end times and the shader file it
 * draws with. Only the two times have setters; the other fields have getters alone.
 */
package com.obvevex.model.mini.bean;

/**
 * A transition of the pack: position is the slot it leads into; source is its shader text file.
 */
public class TransBean {
    private int position;
    private long duration;
    /**
     * DownloadTest expects the transition with duration 500 to get start 1500 and end 2000, so the
     * end lies one duration after the start.
     */
    private long startTime;
    private long endTime;
    private FileBean source;

    public int getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public FileBean getSource() {
        return source;
    }
}
