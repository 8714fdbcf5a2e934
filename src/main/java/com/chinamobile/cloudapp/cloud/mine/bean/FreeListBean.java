package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 资源列表
 */
public class FreeListBean implements Serializable {


    /**
     * 资源信息
     */
    @JSONField(name = "FEE_INFO")
    List<FreeInfoItemBean> fEE_INFO;

    /**
     * 获取 资源信息 的值。
     *
     * @return 资源信息 的值
     */
    public List<FreeInfoItemBean> getFEE_INFO() {
        // Returns the field as stored, so it is null when FEE_INFO was absent, and changes to the
        // list reach this bean.
        return fEE_INFO;
    }

    /**
     * 设置 资源信息 的值。
     *
     * @param fEE_INFO 资源信息的值
     */
    public void setFEE_INFO(List<FreeInfoItemBean> fEE_INFO) {
        this.fEE_INFO = fEE_INFO;
    }
}
