/*
 * Declares the directory operations a page can request: listing, deleting, counting, attribute
 * setting and downloading files, plus USB info; all return void, so results come back another way.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.Context;

import com.cyvolio.timealbum.dev.XLDirChildren;

import java.util.List;

public interface MineQueryDirModule {

	public void getFileList(String path, String pathToShow);

	void delSelectFile(List<String> delPathList);
	
	public void getFileCnt(List<String> pathList);

	void setFileAttrEx(List<String> pathList, int attr);

	void downloadSelectFileToMobile(Context context, List<XLDirChildren.DirTreeNode> fileList);

	public void getUSBInfo();
}
