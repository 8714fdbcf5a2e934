package com.chinamobile.cloudapp.cloud.mine.bean;

/**
 * 查询当月通信套餐: the reply's result code and messages, and its outData.
 */
public class MainSFreeMinQryBean extends MainResultBean<SFreeMinQryBean> {

    private static final long serialVersionUID = 1L;
}
