package com.chinamobile.cloudapp.cloud.db.bean;

/**
 * 新闻浏览历史: saved by HistoryNewsImpl in "his_news"; url holds the page content.
 */
public class HistoryNewsBean extends CollectNewsBean {
}
