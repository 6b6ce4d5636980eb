/*
 * Carries status changes from the backup service back to the app over Binder, using the same stub
 * and proxy pattern: the service holds a Proxy and the app's listener extends the stub. Each
 * change is one transaction whose event travels as a flagged optional Parcelable. The transact
 * call passes flags 0, so the service waits until the app's onStatusChanged returns or throws.
 */
package com.cyvolio.timealbum.service.auto_backup.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;

/**
 * The app's callback that the backup service calls with each status change.
 */
public interface AutoBackupServiceListener extends IInterface {

	void onStatusChanged(BackupStatusEvent event) throws RemoteException;

	abstract class AutoBackupServiceListenerStub extends Binder implements AutoBackupServiceListener {
		/**
		 * Must match on both processes; Proxy writes it and enforceInterface checks it.
		 */
		private static final String DESCRIPTOR = "com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupServiceListener";

		static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;

		public AutoBackupServiceListenerStub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static AutoBackupServiceListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof AutoBackupServiceListener) {
				return (AutoBackupServiceListener) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onStatusChanged:
				data.enforceInterface(DESCRIPTOR);
				// Flag 0 delivers a null event. A nonzero flag means the event's fields follow.
				onStatusChanged(data.readInt() != 0 ? BackupStatusEvent.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			}
			// Codes other than the two handled above fall through to Binder's own handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AutoBackupServiceListener {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onStatusChanged(BackupStatusEvent event) throws RemoteException {
				// Both parcels are recycled in finally, including when transact or readException
				// throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					AutoBackupService.AutoBackupServiceStub.writeOptional(data, event);
					remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
					// Rethrows in the service an exception that the app's listener threw.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
