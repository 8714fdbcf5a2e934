/*
 * Single-method callback interface that receives a name string.
 */
package com.chinamobile.cloudapp;

public interface OnSelectedListener {
	void onSelected(String name);
}
