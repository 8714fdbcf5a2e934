package com.chinamobile.cloudapp.cloud.engine.net;

/**
 * 请求参数基类: RequestDispatcher builds the URL from getDomainName() + getAction() and sends the
 * fields declared on the subclass itself (read through their getters) as the parameters.
 */
public abstract class BaseRequest {

    /**
     * 请求域名, e.g. "http://host:port/"
     */
    public abstract String getDomainName();

    /**
     * 请求路径, appended to the domain name
     */
    public abstract String getAction();
}
