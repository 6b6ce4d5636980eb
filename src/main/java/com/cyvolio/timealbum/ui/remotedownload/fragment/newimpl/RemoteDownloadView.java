/*
 * A marker interface with no methods, used as the presenter's constructor type.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

public interface RemoteDownloadView {

}
