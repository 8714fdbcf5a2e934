package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 查询个人账户余额-我的页面
 */
public class QryBalanceOfAccountBean implements Serializable {

    /**
     * 账户余额
     */
    private String prepay_fee = "-1000";

    /**
     * 获取 账户余额 的值。
     *
     * @return 账户余额 的值
     */
    public String getPrepay_fee() {
        // Returns "-1000" until a value is set, and is null only if null is set explicitly.
        return prepay_fee;
    }

    /**
     * 设置 账户余额 的值。
     *
     * @param prepay_fee 账户余额的值
     */
    public void setPrepay_fee(String prepay_fee) {
        this.prepay_fee = prepay_fee;
    }
}
