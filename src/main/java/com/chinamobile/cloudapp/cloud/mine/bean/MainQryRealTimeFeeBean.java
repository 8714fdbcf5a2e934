package com.chinamobile.cloudapp.cloud.mine.bean;

/**
 * 个人资费实时查询: the reply's result code and messages, and its outData.
 */
public class MainQryRealTimeFeeBean extends MainResultBean<QryRealTimeFeeBean> {

    private static final long serialVersionUID = 1L;
}
