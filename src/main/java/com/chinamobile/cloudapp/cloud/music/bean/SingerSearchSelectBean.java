/*
 * Splits a "|"-separated tag string into one SingerSearchSelectItemBean per tag; setTags stores
 * the string and rebuilds the items at once.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingerSearchSelectBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<SingerSearchSelectItemBean> itemBean = new ArrayList<SingerSearchSelectItemBean>();
    private String tags;

    public void setTags(String tags) {
        this.tags = tags;
        tagsToObject();
    }

    public String getTags() {

        return tags;
    }

    public void tagsToObject() {
        // A null or empty string keeps the previous items. "A|B|C" gives three items, and because
        // split drops trailing empty parts, "A|B|" gives two, while "A||B" keeps an empty middle
        // title.
        if (!TextUtils.isEmpty(tags)) {
            String[] tagss = tags.split("\\|");
            if (tagss != null && tagss.length > 0) {
                itemBean.clear();
                for (int i = 0; i < tagss.length; i++) {
                    SingerSearchSelectItemBean ss = new SingerSearchSelectItemBean();
                    ss.setTitle(tagss[i]);
                    itemBean.add(ss);
                }
            }
        }
    }

    /**
     * Replaces the items without changing tags.
     */
    public void setItemBean(List<SingerSearchSelectItemBean> itemBean) {
        this.itemBean = itemBean;
    }

    public List<SingerSearchSelectItemBean> getItemBean() {
        return itemBean;
    }

}
