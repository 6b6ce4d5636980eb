/*
 * Stand-in for the maker's member SDK text helper (com.cyvolio.common.encrypt.CharsetConvert),
 * which is not public: reads GBK or UTF-8 bytes, and turns \\uXXXX escapes into the characters they name.
 */
package com.cyvolio.common.encrypt;

import java.io.IOException;

public class CharsetConvert {

	public static String inputStreamToGBK(byte[] content) throws IOException {
		return new String(content, "GBK");
	}

	public static String inputStreamToUTF8(byte[] content) throws IOException {
		return new String(content, "UTF-8");
	}

	public static String unicodeToUtf8(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isHex(String text, int start) {
		if (start + 4 > text.length()) {
			return false;
		}
		for (int i = start; i < start + 4; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
