/*
 * Binder IPC contract with a single call, getBackupStatus(devid), which returns an int status.
 * Stub is the service side: it unpacks incoming transactions and calls the implementation.
 * asInterface returns the local object when caller and service share a process, and otherwise
 * wraps the binder in Proxy, which packs the request, transacts and unpacks the reply. Both sides
 * must write and read the descriptor token, the devid and the result in the same order.
 */
package com.cyvolio.timealbum.helper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAutoBackupService extends IInterface{
	public int getBackupStatus(String devid)  throws RemoteException;
	
	public abstract class Stub extends Binder implements IAutoBackupService {
		/**
		 * The call uses the first code that user transactions may take.
		 */
		static final int TRANSACTION_getBackupStatus = (IBinder.FIRST_CALL_TRANSACTION);

		private static final String DESCRIPTOR = "com.cyvolio.timealbum.helper.IAutoBackupService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAutoBackupService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = (IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// Within the same process, queryLocalInterface finds the Stub itself, so calls skip
			// parceling.
			if (((iin != null) && (iin instanceof IAutoBackupService))) {
				return ((IAutoBackupService) iin);
			}
			return new IAutoBackupService.Stub.Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_getBackupStatus: {
				// enforceInterface rejects a parcel whose token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String devid = data.readString();
				int _result = this.getBackupStatus(devid);
				// The no-exception marker is written before the result, matching readException
				// before readInt in Proxy.
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAutoBackupService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public int getBackupStatus(String devid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(devid);
					mRemote.transact(Stub.TRANSACTION_getBackupStatus, _data, _reply, 0);
					// readException rethrows an exception sent by the service before the result is
					// read.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					// Both parcels go back to the pool in finally, even when transact throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}
	}
}
