package com.obvevex.model.mini.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A template of assets/templates.json: its pack's address and its video slots.
 */
public class TemplateBean implements Serializable {
    private String id;
    private String name;
    private String shortCode;
    private String epUrl;
    private long duration;
    private String virkerResolution;
    private List<VideoBean> fastHolder;

    // How many videos (type 1) the list holds.
    public static int countVideos(List<MediaBean> list) {
        int count = 0;
        for (MediaBean bean : list) {
            if (bean.getType() == 1) {
                count++;
            }
        }
        return count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getEpUrl() {
        return epUrl;
    }

    public long getDuration() {
        return duration;
    }

    public String getVirkerResolution() {
        return virkerResolution;
    }

    public List<VideoBean> getFastHolder() {
        return fastHolder;
    }
}
