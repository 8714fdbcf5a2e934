package com.chinamobile.cloudapp.cloud.db.bean;

import java.io.Serializable;

/**
 * 电台收听历史 (tag "radio" or "album"): saved by HistoryRadioImpl in "his_radio"; skipDuration -1 for FM.
 * creatTime is the save time in milliseconds (the "time" column, newest first).
 */
public class HistoryRadioBean implements Serializable {

    /** 编辑模式中是否选中 (list state only: neither stored nor serialized) */
    public transient boolean isSelect;

    private String id;
    private String name;
    private String logo;
    private String url;
    private String intro;
    private String introduction;
    private String play_pic;
    private String tag;
    private String ablumId;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPlay_pic() {
        return play_pic;
    }

    public void setPlay_pic(String play_pic) {
        this.play_pic = play_pic;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAblumId() {
        return ablumId;
    }

    public void setAblumId(String ablumId) {
        this.ablumId = ablumId;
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
