package com.cyvolio.timealbum.cloud.selectfile.util;

import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.tools.FileUtil;

import java.io.File;
import java.util.Comparator;

public class RemoteFileComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareRemoteFiles((RemoteFile) lhs, (RemoteFile) rhs);
	}

	/**
	 * Null sorts first, then lower type code. Folders whose last path segment is a known special
	 * name come first in fixed order; all other folders get 99. Ties go to
	 * FileTypeUtil.compareName.
	 */
	public int compareRemoteFiles(RemoteFile f1, RemoteFile f2) {
		if (f1 == null) {
			return -1;
		} else if (f2 == null) {
			return 1;
		} else if (f1.getType() != f2.getType()) {
			// Type codes are at most 13, so the subtraction cannot overflow.
			return f1.getType() - f2.getType();
		} else {
			if (f1.getType() == RemoteFile.TYPE_FOLDER) {
				// 特殊文件夹优先排序

				try {
					int c1 = categoryOf(f1.getPath());
					int c2 = categoryOf(f2.getPath());

					if (c1 != c2) {
						return c1 - c2;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return FileTypeUtil.compareName(f1.getName(), f2.getName());
		}
	}

	private String lastSegment(String pathname) {
		String seg = null;

		int lastIndex = pathname.lastIndexOf(File.separator);
		if (lastIndex >= 0) {
			seg = pathname.substring(lastIndex + 1, pathname.length());
		} else {
			seg = pathname;
		}

		return seg;
	}

	private int categoryOf(String rPath) {
		String s = lastSegment(FileUtil.normalizeSlashes(rPath));

		return ".private".equals(s) ? 1 : "shared_x9".equals(s) ? 2 : "TDDOWNLOAD".equals(s) ? 3 :

		"SDBackup".equals(s) ? 4 : "xiazaibao".equals(s) ? 5 :

		99;
	}

}
