/*
 * Holds one directory listing: its path, a display path, the child nodes, a return code and a
 * saved position, plus a file name taken from the path on demand. Utils supplies the comparator
 * that orders child nodes by a type weight, then by suffix and name, and FILE_ATTR gives the
 * attribute values that nodes are compared against.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.download.util.FileTypeUtil;

import java.util.ArrayList;
import java.util.Comparator;

public class DirNode {
	private String path = null;
	private String pathToShow = null;
	/**
	 * getChildrenList returns this list itself, so callers that sort or edit it change the node's
	 * children.
	 */
	private ArrayList<XLDirChildren.DirTreeNode> mChildren = new ArrayList<XLDirChildren.DirTreeNode>();
	private int rtn;
	private int curPos;
	
	public DirNode() {
	}
	
	public int getRtn() {
		return rtn;
	}
	public void setRtn(int rtn) {
		this.rtn = rtn;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public ArrayList<XLDirChildren.DirTreeNode> getChildrenList() {
		return mChildren;
	}
	public void addChild(XLDirChildren.DirTreeNode node) {
		this.mChildren.add(node);
	}
	public int getCurPos() {
		return curPos;
	}
	public void setCurPos(int curPos) {
		this.curPos = curPos;
	}

	public String getPathToShow() {
		return pathToShow;
	}

	public void setPathToShow(String pathToShow) {
		this.pathToShow = pathToShow;
	}
	
	private String mFileName;
	public String getFileName() {
		// The name is taken from the path only while unset or empty; a path without a slash leaves
		// it null. "/data/a.jpg" gives "a.jpg", while "/data/" gives an empty name that is rebuilt
		// on every call.
		if (mFileName == null || mFileName.isEmpty()) {
			String tmpPath = getPath();
			if (tmpPath != null) {
				int lastIndexOf = tmpPath.lastIndexOf("/");
				if (lastIndexOf != -1) {
					mFileName = tmpPath.substring(lastIndexOf+1);
				}
			}
		}
		return mFileName;
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public static class Utils {
		
		// 先按类型权重排序，同权重的普通文件按后缀再按名称排序
		public static final Comparator<XLDirChildren.DirTreeNode> TREE_NODE_COMPARATOR = new Comparator<XLDirChildren.DirTreeNode>() {
	        @Override
	        public int compare(XLDirChildren.DirTreeNode s1, XLDirChildren.DirTreeNode s2) {
	            String lhs = s1.getUTF8Name();
	            String rhs = s2.getUTF8Name();
		    	int c = 0;
		    	try {
		    		int power1 = getPowerByAttrAndType(s1);
		    		int power2 = getPowerByAttrAndType(s2);
		    		// The weight decides first: a folder (1) sorts before an image (2) because 1 -
		    		// 2 is negative.
		    		if (power1 != power2) {
		    			c = power1 - power2;
		    		} else {
			    		if (s1.getAttribute() == FILE_ATTR.DIR || s1.isImage() || s1.isVideo()) {
							c = FileTypeUtil.compareName(lhs, rhs);
						} else {
							c = FileTypeUtil.compareSuffix(lhs, rhs);
							if (c == 0) {
								c = FileTypeUtil.compareName(lhs, rhs);
							}
						}
		    		}
					
				} catch (NullPointerException e) {
					// A NullPointerException, such as from a node with a null name, is logged; if
					// it came before c was set, c stays 0 and the pair counts as equal.
					e.printStackTrace();
				}
	            return c;
	        }
	    };

	    // 排序权重：文件夹1，图片2，视频3，其他已知类型4，未知类型5
        static int getPowerByAttrAndType(XLDirChildren.DirTreeNode file) {
        	// Nodes with the DIR attribute keep weight 1; every other attribute is weighed by the
        	// file type lookup.
        	int pow = 1;
        	if (file.getName().endsWith(".zip")) {
				XLLog.t("test", "test");
			}
        	if (file.getAttribute() != FILE_ATTR.DIR) {
				int fileType = FileTypeUtil.getFileType(file.getName());
				if (fileType == 5) {
					pow = 2;
				} else if (fileType == 2) {
					pow = 3;
				} else {
					if (FileTypeUtil.isUnknownType(file.getName())) {
						pow = 5;
					} else {
						pow = 4;
					}
				}
			}
			return pow;
        }
	}

	/**
	 * Values compared with node.getAttribute(); the adapter treats any value other than FILE as a
	 * folder row.
	 */
	public interface FILE_ATTR {
	    public static final int DIR  = 0x01;
	    public static final int FILE = 0x02;
	}
	
}
