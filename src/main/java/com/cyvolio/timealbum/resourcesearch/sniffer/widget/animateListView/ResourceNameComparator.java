/*
 * Orders SniffingResource items first by FileTypeUtil.compareSuffix on resourceName, then
 * case-insensitively by the name up to its last dot. When lhs is not a SniffingResource, the
 * result is 0.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.widget.animateListView;

import com.cyvolio.thundersniffer.sniff.SniffingResource;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.Comparator;

/**
 * 先比较文件类型，再比较文件名的排序器。
 * 
 */
class ResourceNameComparator implements Comparator {
	final AnimateListAdapter adapter;

	ResourceNameComparator(AnimateListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int fo = 0;
		if (lhs instanceof SniffingResource) {
			SniffingResource l = (SniffingResource) lhs;
			SniffingResource r = (SniffingResource) rhs;
			String ln = l.resourceName;
			String rn = r.resourceName;

			// 比较文件类型
			fo += FileTypeUtil.compareSuffix(ln, rn);

			// 如果文件类型一样，则比较文件名
			if (fo == 0) {
				// Keeps everything up to and including the last dot, so "Clip.MP4" becomes
				// "Clip."; a name without a dot gives lastIndexOf -1 and becomes empty.
				ln = ln.substring(0, ln.lastIndexOf(".") + 1);
				rn = rn.substring(0, rn.lastIndexOf(".") + 1);
				fo += ln.compareToIgnoreCase(rn);
			}
		}
		return fo;
	}

}
