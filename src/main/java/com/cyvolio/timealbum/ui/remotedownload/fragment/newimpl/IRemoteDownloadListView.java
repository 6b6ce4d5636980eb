/*
 * Declares no members, so implementers gain only the type itself.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

public interface IRemoteDownloadListView {
}
