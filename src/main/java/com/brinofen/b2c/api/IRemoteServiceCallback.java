/*
 * Defines a Binder callback interface with two calls, startActivity and valueChanged, plus the
 * code that carries them across processes. Stub.asInterface returns the local object when the
 * binder is in the same process; otherwise it wraps the binder in RemoteServiceProxy, which packs
 * the arguments into a Parcel and sends them with a transaction code. On the receiving side,
 * Stub.onTransact checks the descriptor token, unpacks the arguments in the same order and calls
 * the implementation. Codes 1 and 2 must match between proxy and stub.
 */
package com.brinofen.b2c.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    void startActivity(String str, String str2, int i, Bundle bundle) throws RemoteException;

    void valueChanged(int i) throws RemoteException;
    abstract class Stub extends Binder implements IRemoteServiceCallback {
        private static final String DESCRIPTOR = "com.brinofen.b2c.api.IRemoteServiceCallback";

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object that the Stub constructor registered through
            // attachInterface, so a caller in the same process skips marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRemoteServiceCallback)) {
                return new RemoteServiceProxy(obj);
            }
            return (IRemoteServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public Stub()
        {
            // Registers this object under DESCRIPTOR; without this, asInterface in the same
            // process would fall back to a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Reads must follow the proxy's write order: interface token, then the package
                    // string, the class string and the int.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    Bundle _arg3 = new Bundle();
                    startActivity(_arg0, _arg1, _arg2, _arg3);
                    if (_arg3 != null) {
                        reply.writeInt(1);
                        _arg3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    valueChanged(data.readInt());
                    return true;
                // Replies with the descriptor string so a caller can learn which interface this
                // binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class RemoteServiceProxy implements IRemoteServiceCallback {
            private IBinder remoteBinder;

            RemoteServiceProxy(IBinder remoteBinder) {
                this.remoteBinder = remoteBinder;
            }

            public IBinder asBinder() {
                return this.remoteBinder;
            }

            public void startActivity(String packageName, String className, int flags, Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(className);
                    _data.writeInt(flags);
                    // Flag 1 with a null reply parcel makes the call one-way, so it returns
                    // without waiting and nothing comes back.
                    this.remoteBinder.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void valueChanged(int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(value);
                    this.remoteBinder.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
