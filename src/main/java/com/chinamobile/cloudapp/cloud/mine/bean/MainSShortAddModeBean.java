package com.chinamobile.cloudapp.cloud.mine.bean;

/**
 * 订购 (sShortAddMode): the reply's result code and messages, and its outData.
 */
public class MainSShortAddModeBean extends MainResultBean<SShortAddModeBean> {

    private static final long serialVersionUID = 1L;
}
