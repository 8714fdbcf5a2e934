package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 单曲收藏: saved by CollectMusicImpl as JSON in the "music" table, keyed by mid.
 */
public class CollectMusicBean extends CollectItemBean {
    private String url;
    private String songer;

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
}
