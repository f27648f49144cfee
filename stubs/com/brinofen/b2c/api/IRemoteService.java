/* Stand-in for the CMPay (iPos) SDK's IRemoteService (no registry serves that SDK): the iPos payment service. That
 * service is not installed here, so Stub.asInterface only finds a local one and the app's own code never pays. */
package com.brinofen.b2c.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	String IPay(String order) throws RemoteException;

	abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.brinofen.b2c.api.IRemoteService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind obj when it lives in this process, else null. */
		public static IRemoteService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			return local instanceof IRemoteService ? (IRemoteService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
