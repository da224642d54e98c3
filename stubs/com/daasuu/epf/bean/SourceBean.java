// Stand-in for the GL renderer's source bean: file path of an effect's resource.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class SourceBean implements Serializable {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
