package com.cyvolio.timealbum.tools.file_uploader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Why an upload stopped: a code the screens switch on (2 network, 3 bad reply, 4 cancelled, 6 disk
 * full, 7 no disk, 8 upload failed...) and a message to show, which may be empty. It crosses from
 * the backup process inside BackupStatusEvent.
 */
public class UploadErrorCause implements Parcelable {
	private final int errorCode;
	private final String errorMessage;

	public UploadErrorCause(int errorCode) {
		this(errorCode, null);
	}

	public UploadErrorCause(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "UploadErrorCause{" + errorCode + ", " + errorMessage + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
		dest.writeString(errorMessage);
	}

	public static final Creator<UploadErrorCause> CREATOR = new Creator<UploadErrorCause>() {
		@Override
		public UploadErrorCause createFromParcel(Parcel in) {
			return new UploadErrorCause(in.readInt(), in.readString());
		}

		@Override
		public UploadErrorCause[] newArray(int size) {
			return new UploadErrorCause[size];
		}
	};
}
