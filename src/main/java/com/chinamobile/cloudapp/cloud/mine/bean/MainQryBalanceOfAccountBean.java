package com.chinamobile.cloudapp.cloud.mine.bean;

/**
 * 查询个人账户余额: the reply's result code and messages, and its outData.
 */
public class MainQryBalanceOfAccountBean extends MainResultBean<QryBalanceOfAccountBean> {

    private static final long serialVersionUID = 1L;
}
