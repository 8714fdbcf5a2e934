package com.lanvezo.app.sdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The live audio service (BestvService) as its clients drive it. The service runs in the app's
 * process: asInterface hands out the service's own binder object.
 */
public interface ILiveAudioForServer extends IInterface {
	void registerCallBack(ILiveAudioCallback callback) throws RemoteException;

	void startPlay(String url) throws RemoteException;

	void pause() throws RemoteException;

	void resume() throws RemoteException;

	void stop() throws RemoteException;

	long getPosition() throws RemoteException;

	abstract class Stub extends Binder implements ILiveAudioForServer {
		static final String DESCRIPTOR = "com.lanvezo.app.sdkservice.ILiveAudioForServer";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The service object behind binder, or null when binder is not one.
		 */
		public static ILiveAudioForServer asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ILiveAudioForServer ? (ILiveAudioForServer) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
