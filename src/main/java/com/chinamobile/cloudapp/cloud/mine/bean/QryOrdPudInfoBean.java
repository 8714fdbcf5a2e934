package com.chinamobile.cloudapp.cloud.mine.bean;

/**
 * 已订购产品查询 (qryOrdPudInfo): result code and messages, and the ordered products in outData.
 */
public class QryOrdPudInfoBean extends MainResultBean<SYdscOrdQryBean> {

    private static final long serialVersionUID = 1L;
}
