package com.obvevex.model.mini.bean;

import java.io.Serializable;

/**
 * A file of the template pack; filePath is relative to AppConfig.resourceRoot.
 */
public class FileBean implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
