/*
 * Parcelable carrier of a backup stop code and a text message, with JSON output from toString via
 * Gson. A static check sorts codes into retryable and not retryable.
 */
package com.cyvolio.timealbum.event.auto_backup;

import com.cyvolio.timealbum.tools.GsonProvider;
import android.os.Parcel;
import android.os.Parcelable;


public class BackupStopCause implements Parcelable {

	/**
	 * True only for CAUSE_NONE, CAUSE_2, CAUSE_3 and CAUSE_7; 4, 5, 6 and any other value give
	 * false.
	 */
	public static boolean isRetryableCause(int cause) {
		return (cause == StopCause.CAUSE_NONE || 
				cause == StopCause.CAUSE_2 || 
				cause == StopCause.CAUSE_3 ||
				cause == StopCause.CAUSE_7);
	}
	
	private int cause = StopCause.CAUSE_NONE;
	private String message;

	public String getMessage() {
		return message;
	}

	public BackupStopCause(int cause) {
		this.cause = cause;
		this.message = "";
	}

	public BackupStopCause(int cause, String message) {
		this.cause = cause;
		this.message = message;
	}
	
	/**
	 * Package-private constructor that fills both fields from a parcel.
	 */
	BackupStopCause(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public String toString() {
		return GsonProvider.getInstance().getGson().toJson(this);
	}

	public int getCode() {
		return cause;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order, int then string, must match readFromParcel.
		dest.writeInt(cause);
		dest.writeString(message);
	}

	public void readFromParcel(Parcel source) {
		cause = source.readInt();
		message = source.readString();
	}

	public static final Creator<BackupStopCause> CREATOR = new BackupStopCauseCreator();
	
	/**
	 * Stop codes; CAUSE_NONE (-1) is the default for the cause field.
	 */
	public interface StopCause {
		public static final int CAUSE_NONE = -1;
		public static final int CAUSE_2 = 2;
		public static final int CAUSE_3 = 3;
		public static final int CAUSE_4 = 4;
		public static final int CAUSE_5 = 5;
		public static final int CAUSE_6 = 6;
		public static final int CAUSE_7 = 7;
	}
}
