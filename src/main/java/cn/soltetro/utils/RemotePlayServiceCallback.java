/*
 * Binder callback through which the play service sends progress and event notifications back to a
 * client, built the same way as RemotePlayService. asInterface picks the local object or a proxy,
 * the proxy marshals the arguments, and the stub's onTransact unmarshals them and calls the
 * abstract methods. Both calls are one-way, so the sender neither waits nor receives a reply or
 * exception.
 */
package cn.soltetro.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemotePlayServiceCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class RemotePlayServiceCallbackStub extends Binder implements RemotePlayServiceCallback
	{
		/**
		 * Must match the token the proxy writes, or enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "cn.soltetro.utils.IRemotePlayServiceCallback";

		/** Construct the stub at attach it to the interface. */
		public RemotePlayServiceCallbackStub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an cn.soltetro.utils.IRemotePlayServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static RemotePlayServiceCallback asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof RemotePlayServiceCallback))) {
				return ((RemotePlayServiceCallback) iin);
			}
			return new RemotePlayServiceCallbackProxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Arguments are read in the same order the proxy writes them; no reply is written
			// because the call is one-way.
			case PlayProgress: {
				data.enforceInterface(DESCRIPTOR);
				int x1 = data.readInt();
				int x3 = data.readInt();
				int x4 = data.readInt();
				this.onPlayProgress(x1, x3, x4);
				return true;
			}
			case PlayEvent: {
				data.enforceInterface(DESCRIPTOR);
				int x1 = data.readInt();
				String x2 = data.readString();
				this.onPlayEvent(x1, x2);
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/** Proxy class */
		private static class RemotePlayServiceCallbackProxy implements RemotePlayServiceCallback
		{
			private IBinder remote;

			RemotePlayServiceCallbackProxy(IBinder remote)
			{
				this.remote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return remote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void onPlayProgress(int x1, int x3, int x4) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(x1);
					_data.writeInt(x3);
					_data.writeInt(x4);
					// FLAG_ONEWAY with a null reply parcel returns once the transaction is sent,
					// so failures inside the receiver never reach the caller.
					remote.transact(RemotePlayServiceCallbackStub.PlayProgress, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void onPlayEvent(int x1, String x2) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(x1);
					_data.writeString(x2);
					remote.transact(RemotePlayServiceCallbackStub.PlayEvent, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

		}

		/**
		 * Shared by stub and proxy; changing one side alone would route calls to the wrong method.
		 */
		static final int PlayProgress = IBinder.FIRST_CALL_TRANSACTION;

		static final int PlayEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
	}

	public void onPlayProgress(int x1, int x3, int x4) throws RemoteException;

	public void onPlayEvent(int x1, String x2) throws RemoteException;

}
