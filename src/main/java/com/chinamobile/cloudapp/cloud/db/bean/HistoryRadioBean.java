package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 电台收听历史 (tag "radio" or "album"): saved by HistoryRadioImpl in "his_radio"; skipDuration -1 for FM.
 */
public class HistoryRadioBean extends CollectRadioBean {
    private String ablumId;
    private int skipDuration;
    private int duration;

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
}
