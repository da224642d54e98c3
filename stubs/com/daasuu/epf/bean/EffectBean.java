// Stand-in for the GL renderer's effect bean: holds a template-pack effect as Gson reads it.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class EffectBean implements Comparable<EffectBean>, Serializable {
    private int sourceId;
    private String type;
    private String position;
    private int zIndex;
    private long startTime;
    private long endTime;
    private SourceBean source;
    private FontBean font;
    private String tempPath;

    public int getzIndex() {
        return zIndex;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public FontBean getFont() {
        return font;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    @Override
    public int compareTo(EffectBean o) {
        return Integer.compare(zIndex, o.zIndex);
    }
}
