/*
 * Declares no methods, so implementing it only marks a type.
 */
package com.cyvolio.timealbum.ui.xzb_more.kuainiao;

public interface IKuainiaoQueryView {
}
