package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 新闻收藏: saved by CollectNewsImpl in the "news" table; url holds the page content.
 */
public class CollectNewsBean extends CollectItemBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
