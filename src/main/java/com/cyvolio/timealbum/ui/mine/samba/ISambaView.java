/*
 * View type passed to SambaPresenter; it declares no methods.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public interface ISambaView {
}
