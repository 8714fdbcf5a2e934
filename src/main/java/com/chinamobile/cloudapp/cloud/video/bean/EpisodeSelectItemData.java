package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;

/**
 * 剧集列表项, mapped by fastjson from GetEpisodeListProtocol's array: rid is the episode's video id,
 * cid its number in the series.
 */
public class EpisodeSelectItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rid;
    private String cid;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
