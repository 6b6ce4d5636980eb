/*
 * Operations that a file-selection host implements: tab visibility and type, the title button
 * text, and the current file selection.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import java.io.File;
import java.util.List;

public interface FileSelectController {
	void setTabShow(boolean isShow);
	//设置选择文件类型
	void setTabType(int type);
	//设置标题栏右侧上传按钮文本
	void setTitleRightText(String str);
	//选择文件变化
	void setSelectFile(List<File> list);
}
