// Stand-in for the GL renderer's screening filter bean, read from screening.json.
package com.daasuu.epf.bean;

public class FilterPngBean {
    private int sourceId;

    public int getSourceId() {
        return sourceId;
    }
}
