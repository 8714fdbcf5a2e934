package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 观看历史: saved by HistoryVideoImpl in "his_video"; progress and duration in milliseconds.
 */
public class HistoryVideoBean extends CollectVideoBean {
    private String episodeId;
    private int skipDuration;
    private int duration;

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
}
