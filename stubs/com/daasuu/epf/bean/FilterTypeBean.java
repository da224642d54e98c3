// Stand-in for the GL renderer's visual filter bean, read from visual.json.
package com.daasuu.epf.bean;

public class FilterTypeBean implements Comparable<FilterTypeBean> {
    private String type;
    private int zIndex;
    private long startTime;
    private long endTime;

    public int getzIndex() {
        return zIndex;
    }

    @Override
    public int compareTo(FilterTypeBean o) {
        return Integer.compare(zIndex, o.zIndex);
    }
}
