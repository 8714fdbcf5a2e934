/*
 * Holds the Getui push service permission name scoped to this app's package.
 */
package com.chinamobile.cloudapp;

public final class PushPermission {
	public static final class Permission{
		public static final String GETUI_PERMISSION = "getui.permission.GetuiService.com.chinamobile.cloudapp";
	}
}
