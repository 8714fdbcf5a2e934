package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 视频收藏: saved by CollectVideoImpl as JSON in the "video" table, keyed by vid.
 */
public class CollectVideoBean extends CollectItemBean {
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
