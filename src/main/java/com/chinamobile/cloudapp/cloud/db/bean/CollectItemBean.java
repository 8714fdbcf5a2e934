package com.chinamobile.cloudapp.cloud.db.bean;

import java.io.Serializable;

/**
 * What every collection and history row holds (a History bean is its Collect bean plus what a history
 * keeps): id, name, logo and creatTime, the save time in milliseconds (the "time" column, newest
 * first). The DAOs store the whole bean as fastjson.
 */
public abstract class CollectItemBean implements Serializable {

    /** 编辑模式中是否选中 (list state only: neither stored nor serialized) */
    public transient boolean isSelect;

    private String id;
    private String name;
    private String logo;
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

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
