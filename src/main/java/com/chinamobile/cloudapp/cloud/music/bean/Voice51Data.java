package com.chinamobile.cloudapp.cloud.music.bean;

import java.io.Serializable;

/**
 * 机顶盒5.1声道频道音频: channel_id, channel_name and play_url of JiDingHe.jsp's reply.
 */
public class Voice51Data implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
