package com.chinamobile.cloudapp.cloud.music.bean;

import java.io.Serializable;

/**
 * One tag of SingerSearchSelectBean's "a|b|c" tag list.
 */
public class SingerSearchSelectItemBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
