/*
 * Associates a string tag with integer start and end values, both zero by default.
 */
package com.chinamobile.cloudapp.bean;

public class TaggedRange
{
	public String tag = "";
	public int start = 0;
	public int end = 0;
}
