/*
 * Outermost bean of the stackable cloud order query. Callers reach the order items through
 * getBUSI_INFO_LIST().getBUSI_INFO() and must null-check both levels.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 可叠加云订购查询
 */

public class SYdscOrdQryBean implements Serializable {

    @JSONField(name = "BUSI_INFO_LIST")
    BUSI_INFOListBean bUSI_INFO_LIST;

    public BUSI_INFOListBean getBUSI_INFO_LIST() {
        return bUSI_INFO_LIST;
    }

    public void setBUSI_INFO_LIST(BUSI_INFOListBean bUSI_INFO_LIST) {
        this.bUSI_INFO_LIST = bUSI_INFO_LIST;
    }
}
