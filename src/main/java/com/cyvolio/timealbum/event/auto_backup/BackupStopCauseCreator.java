/*
 * Android calls createFromParcel to rebuild one cause and newArray for arrays of them.
 */
package com.cyvolio.timealbum.event.auto_backup;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a BackupStopCause written by writeToParcel.
 */
class BackupStopCauseCreator implements Parcelable.Creator<BackupStopCause> {

    @Override
    public BackupStopCause createFromParcel(Parcel source) {
        // The Parcel constructor must read fields in the order they were written.
        return new BackupStopCause(source);
    }

    @Override
    public BackupStopCause[] newArray(int size) {
        return new BackupStopCause[size];
    }
}
