/*
 * Answers every transaction the same way, whatever its code and flags. It copies the first int of
 * the request into the reply, then writes the "openudid" string from the owner's private
 * "openudid_prefs" preferences, or null if unset, and returns true every time.
 */
package com.lanvezo.app.analytics;

import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

final class UdidBinder extends Binder {

	final OpenUDID_service owner;

	UdidBinder(final OpenUDID_service serverInstance) {
		super();
		owner = serverInstance;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		SharedPreferences sharedpreferences = owner.getSharedPreferences("openudid_prefs", 0);
		reply.writeInt(data.readInt());
		reply.writeString(sharedpreferences.getString("openudid", null));
		return true;
	}

}
