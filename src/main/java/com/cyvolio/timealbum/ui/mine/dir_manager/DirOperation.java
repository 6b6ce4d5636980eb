/*
 * Device file-manager actions: USB info and directory loading, download queuing, and deleting,
 * attribute setting and counting by path, implemented by DirOperationImpl.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;

import com.cyvolio.timealbum.dev.XLDirChildren;

import java.util.List;

public interface DirOperation
{
	public void loadUsbInfo();
	
	public void addDownloadTasks(Context context, List<XLDirChildren.DirTreeNode> selectedDownloads);

	public void loadDir(String path, String name);

	public void deleteFiles(List<String> deletePaths);

	public void setFileAttrs(List<String> encryptPaths, int attr);

	public void countFiles(List<String> paths);
}
