/*
 * Binder stub for the StrongService descriptor. onTransact maps transaction 1 to start() and
 * transaction 2 to stop(), each after checking the caller's interface token. It answers the
 * descriptor query and passes any other code to Binder. The constructor attaches this object as
 * the local interface, so queryLocalInterface with that descriptor returns it directly.
 */
package com.lanvezo.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder
    implements ServiceControl
{

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        switch(code)
        {
        // This code equals IBinder.INTERFACE_TRANSACTION, which asks for the interface descriptor.
        case 1598968902:
            reply.writeString("com.lanvezo.app.service.StrongService");
            return true;
        case 1: 
            // enforceInterface throws SecurityException when the parcel was not written with this
            // descriptor, so such a call never reaches start().
            data.enforceInterface("com.lanvezo.app.service.StrongService");
            start();
            reply.writeNoException();
            return true;
        case 2: 
            data.enforceInterface("com.lanvezo.app.service.StrongService");
            stop();
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    public ServiceStub()
    {
        attachInterface(this, "com.lanvezo.app.service.StrongService");
    }

	
}
