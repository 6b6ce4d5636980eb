/*
 * Holds one directory level of the file manager: its path, index, level, file name and child
 * nodes, plus a display name derived from the path. The nested SortOrder ranks nodes by folder and
 * file type, and ListMode names two list modes.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.ArrayList;
import java.util.Comparator;

public class MineDirInfo
{
	public static class SortOrder
	{
		public static final Comparator<XLDirChildren.DirTreeNode> COMPARATOR = new DirTreeNodeComparator();

		/**
		 * Ranks are 1 for type-1 nodes, 2 for file type 5, 3 for file type 2, 4 for other known
		 * types and 5 for unknown ones; for example, a file whose name FileTypeUtil maps to 2 gets
		 * rank 3.
		 */
		static int rankOf(XLDirChildren.DirTreeNode node)
		{
			if (node.getEncodedName().endsWith(".zip"))
			{
				XLLog.log("test", "test");
			}
			// folders first, then by file type
			if (node.getType() != 1)
			{
				return FileTypeUtil.getFileType(node.getEncodedName()) == 5 ? 2 : FileTypeUtil.getFileType(node.getEncodedName()) == 2 ? 3 : FileTypeUtil.isUnknownType(node.getEncodedName()) ? 5 : 4;
			}
			else
				return 1;
		}
	}

	public static interface ListMode
	{
		public static final int MODE_FIRST = 0x1;
		public static final int MODE_SECOND = 0x2;
	}

	private String path;

	private int index;

	private String fileName;

	private String cachedFileName;

	private int level;

	private ArrayList<XLDirChildren.DirTreeNode> children = new ArrayList<XLDirChildren.DirTreeNode>();

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public ArrayList<XLDirChildren.DirTreeNode> getChildren()
	{
		return children;
	}

	public void addChild(XLDirChildren.DirTreeNode node)
	{
		children.add(node);
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getDisplayName()
	{
		// Derived lazily from the text after the last '/', so "/usb/photos/a.jpg" gives "a.jpg". A
		// path without '/' leaves the result null, and an empty result from a trailing '/' is
		// recomputed on every call.
		if (cachedFileName == null || cachedFileName.isEmpty())
		{
			String path = getPath();
			if (path != null)
			{
				int lastIndex = path.lastIndexOf("/");
				if (lastIndex != -1)
				{
					cachedFileName = path.substring(lastIndex + 1);
				}
			}
		}

		return cachedFileName;
	}

	public void setDisplayName(String displayName)
	{
		// Overrides the derived name; passing null or an empty string lets getDisplayName derive
		// it from the path again.
		cachedFileName = displayName;
	}
	
	
}
