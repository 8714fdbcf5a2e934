/*
 * Links the owner player to the remote audio service. On connect it stores the service proxy,
 * registers the owner as the service's callback, starts any play request held in pendingUrl, and
 * marks the owner connected. On disconnect it only clears that flag and leaves the proxy reference
 * in place.
 */
package com.lanvezo.app.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.app.sdkservice.ILiveAudioForServer;

final class PlayerServiceConnection implements ServiceConnection {
	final LiveAudioPlayer owner;

	PlayerServiceConnection(LiveAudioPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void onServiceConnected(ComponentName paramComponentName, IBinder binder) {
		owner.audioService = ILiveAudioForServer.Stub.asInterface(binder);
		try {
			owner.audioService.registerCallBack(owner);
			// start a play request that arrived before the service was bound
			if (owner.pendingUrl.length() > 0) {
				owner.audioService.startPlay(owner.pendingUrl);
				// Cleared only after startPlay returns, so a RemoteException leaves the URL
				// pending.
				owner.pendingUrl = "";
			}
		} catch (RemoteException localRemoteException) {
			localRemoteException.printStackTrace();
		}
		// Set even when registration or startPlay threw, so true means bound, not necessarily
		// registered.
		owner.serviceConnected = true;
	}

	@Override
	public final void onServiceDisconnected(ComponentName paramComponentName) {
		owner.serviceConnected = false;
	}
}
