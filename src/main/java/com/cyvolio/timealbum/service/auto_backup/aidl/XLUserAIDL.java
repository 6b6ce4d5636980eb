package com.cyvolio.timealbum.service.auto_backup.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * The signed-in user as the backup service sees it: the user id, under which the backed-up files
 * are recorded, and the session.
 */
public class XLUserAIDL implements Parcelable {

	public final String sessionId;
	public final String userId;

	public XLUserAIDL(String sessionId, String userId) {
		this.sessionId = sessionId == null ? "" : sessionId;
		this.userId = userId == null ? "" : userId;
	}

	/**
	 * The user pushed after a logout.
	 */
	public static XLUserAIDL createEmpty() {
		return new XLUserAIDL("", "");
	}

	public boolean isEmptyUser() {
		return TextUtils.isEmpty(userId);
	}

	public boolean isSameUser(XLUserAIDL other) {
		return other != null && userId.equals(other.userId) && sessionId.equals(other.sessionId);
	}

	@Override
	public String toString() {
		return "XLUserAIDL{userId=" + userId + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sessionId);
		dest.writeString(userId);
	}

	public static final Creator<XLUserAIDL> CREATOR = new Creator<XLUserAIDL>() {
		@Override
		public XLUserAIDL createFromParcel(Parcel in) {
			return new XLUserAIDL(in.readString(), in.readString());
		}

		@Override
		public XLUserAIDL[] newArray(int size) {
			return new XLUserAIDL[size];
		}
	};
}
