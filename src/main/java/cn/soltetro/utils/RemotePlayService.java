/*
 * Binder interface in the AIDL pattern for registering and unregistering a
 * RemotePlayServiceCallback with the play service. asInterface returns the in-process object when
 * the binder lives here, or else a proxy. The proxy writes the descriptor token and callback
 * binder into a Parcel and transacts. The stub's onTransact checks the token and calls the
 * abstract methods. Both sides must share DESCRIPTOR and the two transaction codes.
 */
package cn.soltetro.utils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*
 *  播放服务远程调用底层接口
 */
public interface RemotePlayService extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class RemotePlayServiceStub extends Binder implements RemotePlayService
	{
		private static final String DESCRIPTOR = "cn.soltetro.utils.IRemotePlayService";

		/** Construct the stub at attach it to the interface. */
		public RemotePlayServiceStub()
		{
			// Registering the descriptor lets queryLocalInterface hand this object to callers in
			// the same process, skipping marshalling.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an cn.soltetro.utils.IRemotePlayService interface,
		 * generating a proxy if needed.
		 */
		public static RemotePlayService asInterface(IBinder obj)
		{
			if ((obj == null)) {
				return null;
			}
			// A non-null local interface means the binder belongs to this process.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof RemotePlayService))) {
				return ((RemotePlayService) iin);
			}
			return new RemotePlayServiceProxy(obj);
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
			// Answers the framework's descriptor query.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case REGISTER_CODE: {
				data.enforceInterface(DESCRIPTOR);
				// The binder is wrapped by the callback stub's asInterface, so a null binder
				// arrives as a null callback.
				registerCallback(RemotePlayServiceCallback.RemotePlayServiceCallbackStub.asInterface(data.readStrongBinder()));
				// Marks success so the proxy's readException returns normally.
				reply.writeNoException();
				return true;
			}
			case UNREGISTER_CODE: {
				data.enforceInterface(DESCRIPTOR);
				unregisterCallback(RemotePlayServiceCallback.RemotePlayServiceCallbackStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
		}

		/** Proxy class */
		private static class RemotePlayServiceProxy implements RemotePlayService
		{
			private IBinder remote;

			RemotePlayServiceProxy(IBinder remote)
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
			public void registerCallback( RemotePlayServiceCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder.
					_data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					// Flags 0 make the call synchronous: transact waits for the reply, and
					// readException rethrows any exception the service wrote.
					remote.transact(RemotePlayServiceStub.REGISTER_CODE, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels go back to the pool on every path, including a thrown
					// RemoteException.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback( RemotePlayServiceCallback callback) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();

				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((callback != null ? callback.asBinder() : null));
					remote.transact(RemotePlayServiceStub.UNREGISTER_CODE, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION and must be identical on the stub and
		 * proxy sides.
		 */
		static final int REGISTER_CODE = IBinder.FIRST_CALL_TRANSACTION;

		static final int UNREGISTER_CODE = IBinder.FIRST_CALL_TRANSACTION + 1;
	}

	
	/**
	 * 注册接收服务的回调接口
	 * 
	 * @param callback
	 * @throws RemoteException
	 */
	public void registerCallback( RemotePlayServiceCallback callback) throws RemoteException;

	/**
	 * 反注册接收服务的回调
	 * 
	 * @param callback
	 * @throws RemoteException
	 */
	public void unregisterCallback( RemotePlayServiceCallback callback) throws RemoteException;
}
