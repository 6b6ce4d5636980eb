/*
 * Carries the progress or stop state of an automatic backup as a Parcelable, so it can be passed
 * through a Parcel. The constructors fill different subsets of fields for plain status, progress,
 * titled updates or errors, and any field left unset keeps its Java default. writeToParcel and
 * readFromParcel must keep the same field order, and BackupStatusCreator restores an instance
 * through the Parcel constructor.
 */
package com.cyvolio.timealbum.event.auto_backup;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

public class BackupStatusEvent implements Parcelable {

    public static final Parcelable.Creator<BackupStatusEvent> CREATOR = new BackupStatusCreator();

    public String url;
    public String path;
    public int status;
    public int count;
    public int total;
    public long size;
    /**
     * Null unless the error constructor or a parcel sets it; toString and isStopped both test it
     * for null before use.
     */
    public UploadErrorCause stopCause = null;

    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public BackupStatusEvent() {

    }

    BackupStatusEvent(Parcel in) {
        readFromParcel(in);
    }

    public BackupStatusEvent(String url, int status) {
        this.url = url;
        this.status = status;
    }

    public BackupStatusEvent(String url, int status, int count, int total, long size, @NonNull final String path) {
        this.url = url;
        this.status = status;
        this.count = count;
        this.total = total;
        this.size = size;
        this.path = path;
    }

    public BackupStatusEvent(String url, int status, int count, int total, @NonNull final String title, @NonNull final String description) {
        this.url = url;
        this.status = status;
        this.count = count;
        this.total = total;
        this.title = title;
        this.description = description;
    }

    /**
     * Error form: status is forced to -2 and only url and stopCause are set, so count, total and
     * size stay zero.
     */
    public BackupStatusEvent(String url, UploadErrorCause cause) {
        this.url = url;
        this.status = -2;
        this.stopCause = cause;
    }

    /**
     * Returns this so the call can be chained straight after a constructor.
     */
    public BackupStatusEvent setTitleAndDescription(String title, String description) {
        this.title = title;
        this.description = description;
        return this;
    }

    @Override
    public String toString() {
        // The JSON comes from the shared Gson instance; a marker line is appended when there is no
        // stop cause, so the null case shows up in logs.
        String json = GsonProvider.getInstance().getGson().toJson(this)
                + (stopCause == null ? "\nmStopCause == null" : "");
        return json;
    }

    public boolean isStopped() {
        // True only when a stop cause exists and its error code is 4; a null cause or any other
        // code counts as not stopped.
        return stopCause != null && stopCause.getErrorCode() == 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeInt(status);
        dest.writeInt(count);
        dest.writeInt(total);
        dest.writeLong(size);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(stopCause, 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either method alone
     * would shift every later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        url = in.readString();
        path = in.readString();
        status = in.readInt();
        count = in.readInt();
        total = in.readInt();
        size = in.readLong();
        title = in.readString();
        description = in.readString();
        // This class's loader is passed so the UploadErrorCause class can be resolved; a cause
        // written as null comes back as null.
        stopCause = in.readParcelable(BackupStatusEvent.class.getClassLoader());
    }
}
