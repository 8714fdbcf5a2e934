/*
 * Holds an application key and secret as public string constants.
 */
package com.chinamobile.cloudapp.cloud.config;

/**
 * API-KEY配置
 */
public class ApiKeys {
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
}
