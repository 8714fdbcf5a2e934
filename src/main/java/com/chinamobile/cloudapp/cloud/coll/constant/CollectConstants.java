/*
 * Holds one shared public integer limit, set to ten.
 */
package com.chinamobile.cloudapp.cloud.coll.constant;

public class CollectConstants {	
	/** 默认最大条数10 */	
	public static final int MAX_ITEMS = 10;
}
