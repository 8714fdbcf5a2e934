package com.lanvezo.app.sdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Events of the live audio service to its client: the stream started, failed (with a code) or
 * ended. The service runs in the app's process, so the binder is used locally.
 */
public interface ILiveAudioCallback extends IInterface {
	void onStarted() throws RemoteException;

	void onError(int code) throws RemoteException;

	void onCompletion() throws RemoteException;

	abstract class Stub extends Binder implements ILiveAudioCallback {
		static final String DESCRIPTOR = "com.lanvezo.app.sdkservice.ILiveAudioCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
