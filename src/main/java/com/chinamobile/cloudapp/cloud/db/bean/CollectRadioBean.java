package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 电台收藏 (tag "radio" for FM, "album" for 精品电台): saved by CollectRadioImpl in the "radio" table.
 */
public class CollectRadioBean extends CollectItemBean {
    private String url;
    private String intro;
    private String introduction;
    private String play_pic;
    private String tag;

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
}
