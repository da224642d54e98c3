// Stand-in for the GL renderer's transition bean.
package com.daasuu.epf.bean;

public class TransBean {
    private long duration, startTime, endTime;
    private String type;
    private String transition;
    private String tempPath;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }
}
