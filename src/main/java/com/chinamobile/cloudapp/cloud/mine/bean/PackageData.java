package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 我的移动套餐: one package of the month (name, total and remaining amount, as text).
 */
public class PackageData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String total;
    private String remain;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }
}
