/*
 * Hand-written binder interface for Google Play's billing service with one call,
 * sendBillingRequest. Stub.asInterface turns a bound IBinder into that interface: it returns the
 * in-process object when there is one, and otherwise a proxy that marshals the Bundle into a
 * Parcel, makes the first transaction code and unmarshals the reply.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Google Play's in-app billing binder interface (its AIDL), written by hand: only the call the
 * project makes.
 */
public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	public static class Stub {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public static IMarketBillingService asInterface(final IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder in the same process hands back its own implementation, so no parcel round
			// trip is needed.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMarketBillingService) {
				return (IMarketBillingService) local;
			}
			return new IMarketBillingService() {
				public IBinder asBinder() {
					return binder;
				}

				public Bundle sendBillingRequest(Bundle bundle) throws RemoteException {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken(DESCRIPTOR);
						// The 1 marks a present bundle ahead of its contents; the reply carries
						// the same kind of flag, which is read back below.
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
						binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
						// Rethrows any exception the remote side wrote into the reply before a
						// result is read.
						reply.readException();
						return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
					} finally {
						// Both parcels go back to the pool whether the transaction returned or
						// threw.
						reply.recycle();
						data.recycle();
					}
				}
			};
		}
	}
}
