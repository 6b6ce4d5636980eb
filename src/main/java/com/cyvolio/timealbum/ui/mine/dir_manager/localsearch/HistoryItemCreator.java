/*
 * Parcelable creator that rebuilds HistoryItem objects from a Parcel and makes typed HistoryItem
 * arrays. The untyped interface methods forward to the typed ones.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.timealbum.resourcesearch.hotsearch.history.HistoryItem;
import android.os.Parcel;
import android.os.Parcelable;

final class HistoryItemCreator implements android.os.Parcelable.Creator{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseItem(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newItemArray(i);
    }

    public HistoryItem parseItem(Parcel parcel)
    {
        return new HistoryItem(parcel);
    }

    public HistoryItem[] newItemArray(int i)
    {
        // The returned array has length i and every slot is null.
        return new HistoryItem[i];
    }

}
