/*
 * Carries calls from the app to the backup service over Binder: the interface lists the calls, the
 * stub's onTransact reads each incoming parcel and calls the service's implementation, and Proxy
 * writes each call into a parcel on the client side. Every method has its own transaction code.
 * For each code, Proxy and onTransact must write and read the arguments in the same order. A
 * nullable Parcelable goes as an int flag followed by its body, through writeOptional. Listeners
 * travel as binders, and the service side receives them as AutoBackupServiceListener proxies.
 */
package com.cyvolio.timealbum.service.auto_backup.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;

/**
 * What the app asks of the backup service in process ":AutoBackupService". Devices are keyed by
 * hardware version.
 */
public interface AutoBackupService extends IInterface {

	void registerListener(AutoBackupServiceListener listener) throws RemoteException;

	void unregisterListener(AutoBackupServiceListener listener) throws RemoteException;

	boolean hasBackupTask(String devId) throws RemoteException;

	BackupStatusEvent getBackupStatus(String devId) throws RemoteException;

	void setUser(XLUserAIDL user) throws RemoteException;

	void updateDevice(int opt, XLDevAIDL dev) throws RemoteException;

	void addDevice(XLDevAIDL dev) throws RemoteException;

	void setDeviceConfig(String hardwareVersion, XLDevConfig config) throws RemoteException;

	void retryBackup(String hardwareVersion) throws RemoteException;

	void stopAll() throws RemoteException;

	/**
	 * Binder stub. The service extends it; clients get an instance through asInterface, the
	 * object itself in the same process and a Proxy across processes.
	 */
	abstract class AutoBackupServiceStub extends Binder implements AutoBackupService {
		/**
		 * Proxy writes this token first in every call and enforceInterface checks it.
		 * queryLocalInterface also looks it up, so both processes must use the same string.
		 */
		private static final String DESCRIPTOR = "com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupService";

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION. The range check in onTransact
		 * assumes registerListener is the lowest and stopAll the highest, so a new call needs the
		 * next code after stopAll and that check widened to include it.
		 */
		static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_hasBackupTask = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getBackupStatus = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_setUser = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_updateDevice = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_addDevice = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_setDeviceConfig = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_retryBackup = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_stopAll = IBinder.FIRST_CALL_TRANSACTION + 9;

		public AutoBackupServiceStub() {
			// Registering this object under the descriptor is what lets asInterface in the same
			// process hand back the object itself instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder whose local interface is this type gives that object,
		 * so its calls run directly with no parceling. Any other binder is wrapped in a new Proxy
		 * on each call.
		 */
		public static AutoBackupService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof AutoBackupService) {
				return (AutoBackupService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// The descriptor query is answered before enforceInterface, because it carries no
			// token.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside this interface's range go to Binder's own handling, unchecked.
			if (code < TRANSACTION_registerListener || code > TRANSACTION_stopAll) {
				return super.onTransact(code, data, reply, flags);
			}
			// Throws SecurityException when the token written by the caller is not this
			// descriptor.
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_registerListener:
				// A null binder becomes a null listener, and the implementation receives it as is.
				registerListener(AutoBackupServiceListener.AutoBackupServiceListenerStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_unregisterListener:
				unregisterListener(AutoBackupServiceListener.AutoBackupServiceListenerStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_hasBackupTask: {
				boolean result = hasBackupTask(data.readString());
				reply.writeNoException();
				// The boolean travels as an int; Proxy treats any nonzero value as true.
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getBackupStatus: {
				BackupStatusEvent result = getBackupStatus(data.readString());
				reply.writeNoException();
				// A null status is sent as the flag 0 alone, so the caller receives null.
				writeOptional(reply, result);
				return true;
			}
			case TRANSACTION_setUser:
				// Flag 0 means null. A nonzero flag means the user's fields follow, in the order
				// XLUserAIDL writes them.
				setUser(data.readInt() != 0 ? XLUserAIDL.CREATOR.createFromParcel(data) : null);
				break;
			case TRANSACTION_updateDevice: {
				// opt must be read before the device flag, because Proxy writes it first.
				int opt = data.readInt();
				updateDevice(opt, data.readInt() != 0 ? XLDevAIDL.CREATOR.createFromParcel(data) : null);
				break;
			}
			case TRANSACTION_addDevice:
				addDevice(data.readInt() != 0 ? XLDevAIDL.CREATOR.createFromParcel(data) : null);
				break;
			case TRANSACTION_setDeviceConfig: {
				String hardwareVersion = data.readString();
				setDeviceConfig(hardwareVersion, data.readInt() != 0 ? XLDevConfig.CREATOR.createFromParcel(data) : null);
				break;
			}
			case TRANSACTION_retryBackup:
				retryBackup(data.readString());
				break;
			case TRANSACTION_stopAll:
				stopAll();
				break;
			}
			// Shared by the void calls. When the implementation throws, this line is not reached.
			reply.writeNoException();
			return true;
		}

		/**
		 * Writes 0 for null, or 1 followed by the object's fields. Readers test the flag with !=
		 * 0, so both sides agree. The listener's proxy also uses this method.
		 */
		static void writeOptional(Parcel parcel, android.os.Parcelable value) {
			if (value == null) {
				parcel.writeInt(0);
			} else {
				parcel.writeInt(1);
				value.writeToParcel(parcel, 0);
			}
		}

		private static class Proxy implements AutoBackupService {
			/**
			 * The service's binder; every call is sent through it.
			 */
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Writes the token and the arguments, runs the call and rethrows what the service threw.
			 * The reply is handed back unread when keepReply is set; the caller recycles it.
			 */
			private Parcel call(int code, Parcel data, boolean keepReply) throws RemoteException {
				// readException rethrows what the service wrote into the reply. The data parcel is
				// recycled on every path. The reply is recycled here on failure or when it is not
				// kept.
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
				if (!keepReply) {
					reply.recycle();
					return null;
				}
				return reply;
			}

			/**
			 * Every call starts with the token; without it, enforceInterface on the service side
			 * rejects the call.
			 */
			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void registerListener(AutoBackupServiceListener listener) throws RemoteException {
				Parcel data = start();
				// A null listener goes as a null binder.
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				call(TRANSACTION_registerListener, data, false);
			}

			@Override
			public void unregisterListener(AutoBackupServiceListener listener) throws RemoteException {
				Parcel data = start();
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				call(TRANSACTION_unregisterListener, data, false);
			}

			@Override
			public boolean hasBackupTask(String devId) throws RemoteException {
				Parcel data = start();
				data.writeString(devId);
				Parcel reply = call(TRANSACTION_hasBackupTask, data, true);
				try {
					// The reply is recycled even if reading it throws.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public BackupStatusEvent getBackupStatus(String devId) throws RemoteException {
				Parcel data = start();
				data.writeString(devId);
				Parcel reply = call(TRANSACTION_getBackupStatus, data, true);
				try {
					return reply.readInt() != 0 ? BackupStatusEvent.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void setUser(XLUserAIDL user) throws RemoteException {
				Parcel data = start();
				writeOptional(data, user);
				call(TRANSACTION_setUser, data, false);
			}

			@Override
			public void updateDevice(int opt, XLDevAIDL dev) throws RemoteException {
				Parcel data = start();
				// opt goes before the device, matching the order onTransact reads them.
				data.writeInt(opt);
				writeOptional(data, dev);
				call(TRANSACTION_updateDevice, data, false);
			}

			@Override
			public void addDevice(XLDevAIDL dev) throws RemoteException {
				Parcel data = start();
				writeOptional(data, dev);
				call(TRANSACTION_addDevice, data, false);
			}

			@Override
			public void setDeviceConfig(String hardwareVersion, XLDevConfig config) throws RemoteException {
				Parcel data = start();
				// The string comes first and the optional config after it, as onTransact reads
				// them.
				data.writeString(hardwareVersion);
				writeOptional(data, config);
				call(TRANSACTION_setDeviceConfig, data, false);
			}

			@Override
			public void retryBackup(String hardwareVersion) throws RemoteException {
				Parcel data = start();
				data.writeString(hardwareVersion);
				call(TRANSACTION_retryBackup, data, false);
			}

			@Override
			public void stopAll() throws RemoteException {
				// Carries no arguments, only the token.
				call(TRANSACTION_stopAll, start(), false);
			}
		}
	}
}
