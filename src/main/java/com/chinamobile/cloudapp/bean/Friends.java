/*
 * Serializable record of four string fields, each defaulting to empty.
 */
package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

public class Friends implements Serializable
{
	public String id = "";
	public String rtp = "";
	public String rid = "";
	public String fsv = "";
}
