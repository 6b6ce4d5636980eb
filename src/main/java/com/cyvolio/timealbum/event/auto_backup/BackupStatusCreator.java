/*
 * Rebuilds BackupStatusEvent objects from a Parcel and allocates typed arrays for them, serving as
 * the event's CREATOR; each Parcelable callback simply forwards to the matching create overload.
 */
package com.cyvolio.timealbum.event.auto_backup;

import android.os.Parcel;
import android.os.Parcelable;

final class BackupStatusCreator implements Parcelable.Creator<BackupStatusEvent> {
    @Override
    public BackupStatusEvent createFromParcel(Parcel in) {
        return create(in);
    }

    @Override
    public BackupStatusEvent[] newArray(int size) {
        return create(size);
    }

    public BackupStatusEvent create(Parcel in) {
        return new BackupStatusEvent(in);
    }

    public BackupStatusEvent[] create(int size) {
        return new BackupStatusEvent[size];
    }
}
