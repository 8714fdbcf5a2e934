package com.chinamobile.cloudapp.cloud.db.bean;

import java.io.Serializable;

/**
 * 单曲收听历史: saved by HistoryMusicImpl in "his_music"; progress and duration in milliseconds.
 * creatTime is the save time in milliseconds (the "time" column, newest first).
 */
public class HistoryMusicBean implements Serializable {

    /** 编辑模式中是否选中 (list state only: neither stored nor serialized) */
    public transient boolean isSelect;

    private String id;
    private String name;
    private String logo;
    private String url;
    private String songer;
    private int skipDuration;
    private int duration;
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

    public String getSonger() {
        return songer;
    }

    public void setSonger(String songer) {
        this.songer = songer;
    }

    public int getSkipDuration() {
        return skipDuration;
    }

    public void setSkipDuration(int skipDuration) {
        this.skipDuration = skipDuration;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
