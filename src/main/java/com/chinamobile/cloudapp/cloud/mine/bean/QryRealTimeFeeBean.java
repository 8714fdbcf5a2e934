package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 个人资费实时查询-我的页面
 */
public class QryRealTimeFeeBean implements Serializable {

    /**
     * 账单实时数-我的页面
     */
    private String unbill_fee;

    /**
     * 获取 账单实时数-我的页面 的值。
     *
     * @return 账单实时数-我的页面 的值
     */
    public String getUnbill_fee() {
        // Unlike prepay_fee there is no default, so this is null until set, and it holds text
        // rather than a number.
        return unbill_fee;
    }

    /**
     * 设置 账单实时数-我的页面 的值。
     *
     * @param unbill_fee 账单实时数-我的页面的值
     */
    public void setUnbill_fee(String unbill_fee) {
        this.unbill_fee = unbill_fee;
    }
}
