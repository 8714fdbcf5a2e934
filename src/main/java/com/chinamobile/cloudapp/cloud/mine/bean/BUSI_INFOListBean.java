/*
 * Wraps the BUSI_INFO JSON array so fastjson can turn it into a list of BUSI_INFOItemBean. The
 * list stays null when the key is absent.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 可叠加云订购信息bean
 */
public class BUSI_INFOListBean implements Serializable {

    @JSONField(name = "BUSI_INFO")
    List<BUSI_INFOItemBean> bUSI_INFO;

    public List<BUSI_INFOItemBean> getBUSI_INFO() {
        return bUSI_INFO;
    }

    public void setBUSI_INFO(List<BUSI_INFOItemBean> bUSI_INFO) {
        this.bUSI_INFO = bUSI_INFO;
    }
}
