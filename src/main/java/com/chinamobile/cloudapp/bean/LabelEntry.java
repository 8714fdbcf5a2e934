/*
 * Plain triple of label, value and type strings, each initially empty.
 */
package com.chinamobile.cloudapp.bean;

public class LabelEntry {
	public String label = "";//标签
	public String value = "";
	public String type = "";// 类型
}
