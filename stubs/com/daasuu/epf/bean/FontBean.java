// Stand-in for the GL renderer's font bean: text of a font effect from the template pack.
package com.daasuu.epf.bean;

import java.io.Serializable;

public class FontBean implements Serializable {
    private String text;
    private boolean editable;

    public boolean isEditable() {
        return editable;
    }
}
