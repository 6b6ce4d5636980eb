/*
 * Empty view type that the presenter holds; it declares no methods.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

public interface DlnaView {

}
