/*
 * Holds a scheme and a data string through setters and getters, and unregisters events.
 */
package com.cyvolio.timealbum.ui.mimelaunch;

public interface IOpenMIMEModule {


	void setScheme(String scheme);

	void setData(String data);

	String getScheme();

	String getData();

	void unRegisterEvent();
	
}
