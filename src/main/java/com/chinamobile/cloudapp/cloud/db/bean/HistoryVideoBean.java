package com.chinamobile.cloudapp.cloud.db.bean;

import java.io.Serializable;

/**
 * 观看历史: saved by HistoryVideoImpl in "his_video"; progress and duration in milliseconds.
 * creatTime is the save time in milliseconds (the "time" column, newest first).
 */
public class HistoryVideoBean implements Serializable {

    /** 编辑模式中是否选中 (list state only: neither stored nor serialized) */
    public transient boolean isSelect;

    private String id;
    private String name;
    private String logo;
    private String tag;
    private String episodeId;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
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
