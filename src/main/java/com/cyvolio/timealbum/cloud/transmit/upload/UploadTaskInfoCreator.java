/*
 * Parcelable factory behind UploadTaskInfo.CREATOR: it rebuilds single tasks through the Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.os.Parcel;
import android.os.Parcelable;

final class UploadTaskInfoCreator implements Parcelable.Creator {
    UploadTaskInfoCreator() {
    }

    @Override
    public UploadTaskInfo createFromParcel(Parcel parcel) {
        return new UploadTaskInfo(parcel);
    }

    @Override
    public UploadTaskInfo[] newArray(int size) {
        return new UploadTaskInfo[size];
    }
}
