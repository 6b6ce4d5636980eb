/*
 * Contract for work that can be started and cancelled.
 */
package com.cyvolio.timealbum.net;

public interface INetInterface {
	public void start();
	public void cancel(); 
}
