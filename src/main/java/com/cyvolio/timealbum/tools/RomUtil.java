package com.cyvolio.timealbum.tools;

import java.lang.reflect.Method;

/**
 * Which phone ROM the app runs on. MIUI tells its version in the system property
 * ro.miui.ui.version.name ("V6", "V7", ...).
 */
public class RomUtil {

	/** True on MIUI V6 and later, whose status bar takes dark text through a window flag. */
	public static boolean isMiuiV6() {
		String name = getSystemProperty("ro.miui.ui.version.name");
		if (name == null || !name.startsWith("V")) {
			return false;
		}
		try {
			return Integer.parseInt(name.substring(1)) >= 6;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> properties = Class.forName("android.os.SystemProperties");
			Method get = properties.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
