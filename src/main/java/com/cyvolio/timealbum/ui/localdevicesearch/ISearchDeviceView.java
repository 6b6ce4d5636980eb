/*
 * Empty interface for the device search view; it declares no methods.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

public interface ISearchDeviceView {
}
