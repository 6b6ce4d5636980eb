/*
 * Stand-in for the maker's member SDK text helper (com.cyvolio.common.encrypt.URLCoder), which is
 * not public: form-url encoding in a charset, UTF-8 when none is given. The app's callers handle no
 * checked exception, so an unknown charset comes out as an IllegalArgumentException.
 */
package com.cyvolio.common.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLCoder {

	public static String encode(String text, String charset) {
		try {
			return URLEncoder.encode(text, charset != null ? charset : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static String decode(String text, String charset) {
		try {
			return URLDecoder.decode(text, charset != null ? charset : "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
