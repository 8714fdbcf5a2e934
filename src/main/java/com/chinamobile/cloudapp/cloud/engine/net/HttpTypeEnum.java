package com.chinamobile.cloudapp.cloud.engine.net;

/**
 * http请求类型
 */
public enum HttpTypeEnum {
    get, post
}
