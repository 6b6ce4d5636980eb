/*
 * Marker interface with no methods, serving as the presenter's view type.
 */
package com.cyvolio.timealbum.ui.xzb_more.kuainiao;

public interface KuainiaoQueryView {
}
