/*
 * Orders files with directories before plain files, then by name. Names are lowercased, encoded as
 * GBK, and compared byte by byte using a custom rank per byte. A single shared instance is created
 * lazily on first request.
 */
package com.cyvolio.timealbum.cloud.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;

public class LocalFileComparator implements Comparator<File> {

	private static LocalFileComparator instance = null;

	private LocalFileComparator() {

	}

	public static LocalFileComparator getInstance() {
		if (null == instance) {
			instance = new LocalFileComparator();
		}
		return instance;
	}

	@Override
	public int compare(File lhs, File rhs) {
		// A null argument sorts before the other file.
		if (lhs == null) {
			return -1;
		} else if (rhs == null) {
			return 1;
		} else {
			// Directory maps to 0 and file to 1, so i - j puts directories first.
			int i = lhs.isDirectory() ? 0 : 1;
			int j = rhs.isDirectory() ? 0 : 1;
			if (i == j) {
				return compare(lhs.getName(), rhs.getName(), "GBK");
			} else {
				return i - j;
			}
		}
	}

	public static int compare(String str1, String str2, String charSet) {
		byte[] bstr1 = new byte[0];
		byte[] bstr2 = new byte[0];
		try {
			bstr1 = str1.toLowerCase().getBytes(charSet);
			bstr2 = str2.toLowerCase().getBytes(charSet);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If the charset is unsupported, both arrays stay empty and the names compare equal.
		int len1 = bstr1.length;
		int len2 = bstr2.length;
		int len = Math.min(len1, len2);
		for (int i = 0; i < len; i++) {
			if (bstr1[i] != bstr2[i]) {
				return getSortNum(bstr1[i]) - getSortNum(bstr2[i]);
			}
		}
		// When one name is a byte prefix of the other, the shorter sorts first.
		return len1 - len2;
	}

	// Letters sort first, then digits, then other ASCII, then multi-byte characters
	private static int getSortNum(int source) {
		// Negative bytes rise by 1000, letters fall by 1000 and digits by 500, e.g. 'a' (97) ranks
		// -903, '1' (49) ranks -451 and '_' (95) stays 95.
		if (source < 0) {
			source = source + 1000;
		} else if (source >= 'a' && source <= 'z' || source >= 'A' && source <= 'Z') {
			source = source - 1000;
		} else if (source >= '0' && source <= '9') {
			source = source - 500;
		}
		return source;
	}
}
