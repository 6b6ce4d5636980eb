/*
 * Carries one public string-to-string map, which stays null until a caller assigns it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.HashMap;

public class CreateTaskStatis extends EmptyHolder {

	public HashMap<String, String> statismap;

}
