/*
 * Models one directory listing from the device: a path, a dir type, an optional name, and a list
 * of DirTreeNode children whose names arrive URL-encoded. DirTreeNode decodes its name once on
 * demand and caches archive and playlist checks based on that name. NodeComparators.rankOf uses
 * those checks to rank items as folders, playlists, archives, then other files. Several accessors
 * are aliases: getRtn, getResult and getResultCode all read dirType, and the file-name and
 * partition-name accessors all go through getName.
 */
package com.cyvolio.timealbum.dev;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * 表示一个目录的所有子项目列表，同时还包含一些路径之类的属性。
 * 
 */
public class XLDirChildren {

	public interface DirSortOrder {
		int ORDER_ASC = 1;
		int ORDER_DESC = 2;
	}

	/**
	 * 目录树中的一个节点。
	 * 
	 */
	public static final class DirTreeNode implements Parcelable, NodeComparators.FileItem {

		/**
		 * selected, depth and tag are not written to the Parcel, so after a parcel round trip they
		 * come back at their defaults.
		 */
		private boolean selected = false;
		private int depth = 0;

		private String tag = "";

		private String label = "";
		private String encodedName;
		private int type;
		private long size;
		/**
		 * modifiedTime is not parcelled either and comes back as 0.
		 */
		private long modifiedTime;
		/**
		 * These Boolean caches start null, meaning not yet computed.
		 */
		private Boolean archiveFlag;
		private Boolean playlistFlag;

		/**
		 * Cache for getName(); it stays null until the first successful read.
		 */
		private String decodedName;

		public static final Parcelable.Creator<DirTreeNode> CREATOR = new DirTreeNodeCreator();

		/**
		 * Reads the fields in the same order writeToParcel writes them: encodedName, type, size,
		 * label. Changing one side without the other corrupts the node.
		 */
		DirTreeNode(Parcel in) {
			this.encodedName = in.readString();
			this.type = in.readInt();
			this.size = in.readLong();
			this.label = in.readString();
		}

		public DirTreeNode(String encodedName, int type, long size) {
			this.encodedName = encodedName;
			this.type = type;
			this.size = size;
		}

		public DirTreeNode(String encodedName, int type, long size, long modifiedTime) {
			this.encodedName = encodedName;
			this.type = type;
			this.size = size;
			this.modifiedTime = modifiedTime;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getDepth() {
			return depth;
		}

		public void setDepth(int depth) {
			this.depth = depth;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getEncodedName() {
			return encodedName;
		}

		@Override
		public boolean isFolder() {
			// Only type 1 counts as a folder; every other value is treated as a file.
			return this.type == 1;
		}

		@Override
		public boolean isArchive() {
			if (archiveFlag == null) {
				// Computed once from the decoded name and then cached; FileTypeUtil type 2 counts
				// as an archive.
				archiveFlag = new Boolean(FileTypeUtil.getFileType(getName()) == 2);
			}
			return archiveFlag;
		}

		@Override
		public boolean isPlaylist() {
			if (playlistFlag == null) {
				// Same caching as isArchive, with FileTypeUtil type 5 counting as a playlist.
				playlistFlag = new Boolean(FileTypeUtil.getFileType(getName()) == 5);
			}
			return playlistFlag;

		}

		/**
		 * Decodes encodedName as UTF-8 once and caches it; on any decode error it falls back to
		 * the raw encoded name. For example, "my%20photo.jpg" becomes "my photo.jpg", and
		 * URLDecoder also turns '+' into a space. A null encodedName returns null without caching.
		 */
		@Override
		public String getName() {
			if (this.decodedName != null) {
				return this.decodedName;
			}
			if (this.encodedName == null) {
				return null;
			}

			try {
				this.decodedName = URLDecoder.decode(this.encodedName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				XLLog.error("Dir", "getUTF8Name() :" + e.getMessage());
				decodedName = encodedName;
			} catch (Exception e) {
				XLLog.error("Dir", "getUTF8Name() :" + e.getMessage());
				decodedName = encodedName;
			}

			return this.decodedName;
		}

		/**
		 * This does not clear decodedName or the archive and playlist caches, so a node whose name
		 * was already read keeps reporting the old name.
		 */
		public void setEncodedName(String name) {
			this.encodedName = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public long getModifiedTime() {
			return modifiedTime;
		}

		public void setModifiedTime(long modifiedTime) {
			this.modifiedTime = modifiedTime;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order must match the Parcel constructor's read order.
			dest.writeString(this.encodedName);
			dest.writeInt(this.type);
			dest.writeLong(this.size);
			dest.writeString(this.label);
		}
	}

	/**
	 * 目录子项的排序比较器。
	 * 
	 */
	public static class NodeComparators {
		public static final Comparator<FileItem> itemComparator = new DirChildrenComparator();
		public static final Comparator<XLDirChildren.DirTreeNode> dirNodeComparator = new DirTreeNameComparator();
		public static final Comparator<XLDirChildren.DirTreeNode> dirNodeComparatorAlt = new DirTreeNullSafeComparator();

		public interface FileItem {
			boolean isFolder();

			boolean isArchive();

			boolean isPlaylist();

			String getName();
		}

		// 排序等级：目录、播放列表、压缩包、其他文件
		static int rankOf(FileItem item) {

			// The item's name must be non-null here, or endsWith throws.
			if(item.getName().endsWith(".zip")){
				XLLog.debug("test", "test");
			}
			return item.isFolder() ? 1 : (item.isPlaylist() ? 2 : (item.isArchive() ? 3 : (4 + (!FileTypeUtil
					.isUnknownType(item.getName()) ? 1 : 0))));
		}
	}

	/**
	 * 目录子项的过滤条件。
	 * 
	 */
	public static abstract class DirFilter implements Serializable {
		private static final long serialVersionUID = 1L;

		public abstract boolean accept(DirTreeNode node);
	}

	/**
	 * dirType also serves as the reply's rtn code, so setRtn and setDirType overwrite the same
	 * value.
	 */
	private int dirType;
	private String path;
	private ArrayList<DirTreeNode> children = new ArrayList<DirTreeNode>();
	private String name;

	public XLDirChildren() {
	}

	public int getDirType() {
		return dirType;
	}

	public void setDirType(int dirType) {
		this.dirType = dirType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter this listing; getChildrenList
	 * and getNodes return the same list.
	 */
	public ArrayList<DirTreeNode> getChildren() {
		return children;
	}

	public void addChild(DirTreeNode node) {
		children.add(node);
	}

	/**
	 * With no name set, it falls back to the last path segment and caches it; for example, path
	 * "/mnt/sda1/photos" gives "photos". A path without '/' leaves the name null, and a trailing
	 * '/' gives "", which is recomputed on each call.
	 */
	public String getName() {
		if (name == null || name.isEmpty()) {
			String s = getPath();
			if (null != s) {
				int pos = s.lastIndexOf("/");
				if (-1 != pos) {
					this.name = s.substring(pos + 1);
				}
			}
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The reply's rtn code, kept as the dir type. */
	public int getRtn() {
		return dirType;
	}

	public void setRtn(int rtn) {
		this.dirType = rtn;
	}

	public int getResult() {
		return dirType;
	}

	public int getResultCode() {
		return dirType;
	}

	public ArrayList<DirTreeNode> getChildrenList() {
		return children;
	}

	public ArrayList<DirTreeNode> getNodes() {
		return children;
	}

	public String getFileName() {
		return getName();
	}

	public void setFileName(String name) {
		setName(name);
	}

	public String getPartitionName() {
		return getName();
	}

	public void setPartitionName(String name) {
		setName(name);
	}
}
