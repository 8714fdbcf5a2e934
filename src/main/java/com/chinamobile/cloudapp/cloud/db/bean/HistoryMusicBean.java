package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 单曲收听历史: saved by HistoryMusicImpl in "his_music"; progress and duration in milliseconds.
 */
public class HistoryMusicBean extends CollectMusicBean {
    private int skipDuration;
    private int duration;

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
