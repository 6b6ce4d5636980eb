/*
 * Empty marker interface that LocalDeviceSearchFragment implements.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

public interface LocalDeviceSearchView {
}
