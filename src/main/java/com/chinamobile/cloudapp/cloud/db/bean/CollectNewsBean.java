package com.chinamobile.cloudapp.cloud.db.bean;

import java.io.Serializable;

/**
 * 新闻收藏: saved by CollectNewsImpl in the "news" table; url holds the page content.
 * creatTime is the save time in milliseconds (the "time" column, newest first).
 */
public class CollectNewsBean implements Serializable {

    /** 编辑模式中是否选中 (list state only: neither stored nor serialized) */
    public transient boolean isSelect;

    private String id;
    private String name;
    private String logo;
    private String url;
    private long creatTime;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
