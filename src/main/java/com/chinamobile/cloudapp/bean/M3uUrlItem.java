package com.chinamobile.cloudapp.bean;

/**
 * One playlist entry; weight defaults to 0.
 */
public class M3uUrlItem {
	public String title = "";//标题
	public String url = "";//地址
	public double weight = 0;// 权重
}
