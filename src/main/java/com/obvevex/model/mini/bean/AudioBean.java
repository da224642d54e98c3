package com.obvevex.model.mini.bean;

/**
 * The pack's music.
 */
public class AudioBean {
    private FileBean source;

    public FileBean getSource() {
        return source;
    }
}
